/*
 * Feeds a RecyclerView with coupon rows taken from WrapItemData wrappers. Item type 2 becomes a
 * horizontally paging carousel (MainCouponViewHolder) that has its own MainCouponAdapter and
 * indicator, and every other type becomes a single coupon card drawn by bindCoupon. Callers fill
 * the list through setData or appendData, and set userType and the listener before rows bind,
 * because bindCoupon reads both. Card taps, share, unlock and reminder clicks go out through the
 * CouponItemActions listener. A reminder click records its coupon and holder, so a later
 * toggleSubscribe call can flip that model and redraw the card.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import app.res3.SessionUtils;

import share.ShareInfoV2Api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.base.utils.FoldGridLayoutHelper;
import com.jalsalia.vswxk.base.utils.WebViewHelper;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.ShareController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.model.requestandresponse.MainCouponModel;
import com.jalsalia.vswxk.main.ui.presenter.SurprisedCouponPresenter;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.view.Indicator;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.image.FrescoHelper;

import encoding.Charsets;

public class SurprisedCouponListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    /**
     * Holds WrapItemData elements without a type parameter; getItemViewType and onBindViewHolder
     * cast each element, so an element of any other type fails with a ClassCastException when its
     * row is bound.
     */
    private List dataList;
    /**
     * May stay null; every click path below checks it first and does nothing when it is unset.
     */
    private SurprisedCouponPresenter.CouponItemActions listener;
    /**
     * Read on every bindCoupon call, so a change reaches rows that are already bound only after
     * they are bound again, for example after notifyDataSetChanged.
     */
    private int userType;
    private String entranceInfo;
    private boolean enabled;
    /**
     * Set together with couponHolder, and only by a reminder click on a preShow 1 card while a
     * listener is present; toggleSubscribe reads both later.
     */
    private Object currentData;
    private CouponViewHolder couponHolder;

    public SurprisedCouponListAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList();
    }

    /**
     * Adds to the end and then redraws every row, not just the new range; a null argument makes
     * addAll throw a NullPointerException.
     */
    public void appendData(List l) {
        if(dataList == null) {
            dataList = new ArrayList();
        }
        dataList.addAll(l);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it are not followed by
     * any notify call.
     */
    public List getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        // Guards against a null list so the RecyclerView sees zero rows rather than an exception.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The wrapper's itemType is returned as is: onCreateViewHolder builds a carousel for 2 and
        // a single coupon card for 1 or any other value.
        WrapItemData itemData = (WrapItemData) dataList.get(position);
        return itemData.itemType;
    }

    public void showToast(String msg){
        ToastUtils.showLongToast(msg);
    }

    /**
     * Applies a subscribe toggle to the coupon remembered at the last subscribe click, then
     * redraws the holder captured at that click. It flips subscribe between 0 and 1 and moves
     * subscribeNum by one in step. For example, subscribe 0 with 41 subscribers becomes subscribe
     * 1 with 42. If no click has been recorded, currentData is null and nothing changes. The
     * holder is redrawn only while it still shows that coupon.
     */
    public void toggleSubscribe(){
        if(currentData instanceof ListWxkCouponRspModel.ListItemWxkCouponModel){
            int newVal = ((ListWxkCouponRspModel.ListItemWxkCouponModel)currentData).subscribe == 1 ? 0 : 1;
            ((ListWxkCouponRspModel.ListItemWxkCouponModel)currentData).subscribe = newVal;
            long temp = newVal == 1 ? 1 : -1;
            ((ListWxkCouponRspModel.ListItemWxkCouponModel)currentData).subscribeNum += temp;
            if (couponHolder != null && couponHolder.cardView.getTag() == currentData) {
                bindCoupon(couponHolder, (ListWxkCouponRspModel.ListItemWxkCouponModel)currentData);
            }
        }
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The argument must not be the list that getDataList returns, because clear runs before addAll
     * and would empty the source first, leaving no rows.
     */
    public void setData(List l) {
        if(dataList == null) {
            dataList = new ArrayList();
        }else {
            dataList.clear();
        }
        dataList.addAll(l);
        notifyDataSetChanged();
    }

    public void setEntranceInfo(String entranceInfo) {
        this.entranceInfo = entranceInfo;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setListener(SurprisedCouponPresenter.CouponItemActions listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Called on every bind with true only for type 2, so each bind sets the span value again
        // for whichever item the recycled view now shows.
        FoldGridLayoutHelper.setStaggeredFullSpan(holder.itemView, getItemViewType(position) == 2);
        // The carousel holder binds itself from the wrapper; the single coupon card is drawn by
        // the adapter, because drawing it needs the adapter's context, userType and listener.
        if(holder instanceof MainCouponViewHolder){
            ((MainCouponViewHolder)holder).onBindViewHolder(position, (WrapItemData) dataList.get(position));
        }else if(holder instanceof CouponViewHolder){
            // The wrapper's data field is cast to the coupon model here, so a type 1 or other row
            // whose data is not a ListItemWxkCouponModel throws at bind time.
            bindCoupon((CouponViewHolder)holder, (ListWxkCouponRspModel.ListItemWxkCouponModel) (((WrapItemData) dataList.get(position)).data));
        }
    }

    /**
     * Draws one coupon card in fixed steps: amount area by showType, share count by userType,
     * package panel by couponPackageDesc, then the action area, chosen by isReward and preShow.
     * Each view is set on every path because holders are reused for other coupons.
     */
    private void bindCoupon(CouponViewHolder viewHolderCoupon, ListWxkCouponRspModel.ListItemWxkCouponModel couponModel) {
        if(viewHolderCoupon == null || couponModel == null){
            return;
        }
        // Resets the amount area to its default look first, because showType 3 and 4 hide the unit
        // and shrink the text; without this a reused card would keep the smaller size.
        viewHolderCoupon.unitView.setVisibility(View.VISIBLE);
        viewHolderCoupon.freeShipView.setVisibility(View.GONE);
        viewHolderCoupon.amountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        viewHolderCoupon.amountView.getLayoutParams().height = ScreenUtils.dpToPx(32);
        // For showType 1 and any unknown value, the card shows amount and useCondition; 2 shows
        // the amount with the free shipping badge and an empty condition; 5 shows the amount, a
        // fixed suffix label and the badge.
        switch (couponModel.showType) {
            case 1:
                viewHolderCoupon.amountView.setText(couponModel.amount);
                    viewHolderCoupon.conditionView.setText(couponModel.useCondition);
                break;
            case 2:
                viewHolderCoupon.amountView.setText(couponModel.amount);
                    viewHolderCoupon.conditionView.setText("");
                viewHolderCoupon.freeShipView.setVisibility(View.VISIBLE);
                break;
            // Types 3 and 4 replace the amount with a fixed label at 20dp text in a 28dp tall
            // view, with no unit.
            case 3:
                viewHolderCoupon.unitView.setVisibility(View.GONE);
                viewHolderCoupon.amountView.getLayoutParams().height = ScreenUtils.dpToPx(28);
                viewHolderCoupon.amountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                viewHolderCoupon.amountView.setText("免邮券");
                viewHolderCoupon.conditionView.setText("");
                break;
            // For example, couponNum 3 puts the number 3 between the fixed prefix and suffix in
            // the condition line, and the free shipping badge is shown.
            case 4:
                viewHolderCoupon.unitView.setVisibility(View.GONE);
                viewHolderCoupon.amountView.getLayoutParams().height = ScreenUtils.dpToPx(28);
                viewHolderCoupon.amountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                viewHolderCoupon.amountView.setText("免邮券");
                viewHolderCoupon.conditionView.setText("共" + couponModel.couponNum + "张");
                viewHolderCoupon.freeShipView.setVisibility(View.VISIBLE);
                break;
            case 5:
                viewHolderCoupon.amountView.setText(couponModel.amount);
                viewHolderCoupon.conditionView.setText("+免邮券");
                viewHolderCoupon.freeShipView.setVisibility(View.VISIBLE);
                break;
            default:
                viewHolderCoupon.amountView.setText(couponModel.amount);
                viewHolderCoupon.conditionView.setText(couponModel.useCondition);
                break;
        }
        // Only userType 1 sees the share count, and it is tappable only when sharedNum is at least
        // 1; the tap opens the order tracking page for this coupon.
        if (userType == 1) {
            viewHolderCoupon.shareCountView.setVisibility(View.VISIBLE);
            if (couponModel.sharedNum >= 1) {
                viewHolderCoupon.shareCountView.setTextColor(context.getResources().getColor(ColorRes.share_count_active));
                viewHolderCoupon.shareCountView.setOnClickListener(v ->
                        openOrderTracking(couponModel, v));
            } else {
                viewHolderCoupon.shareCountView.setTextColor(context.getResources().getColor(ColorRes.share_count_inactive));
                // Clears any click handler left on this reused view by an earlier coupon that had
                // shares.
                viewHolderCoupon.shareCountView.setOnClickListener(null);
            }
        } else {
            // INVISIBLE rather than GONE keeps the count's space in the layout for other user
            // types.
            viewHolderCoupon.shareCountView.setVisibility(View.INVISIBLE);
        }

        // With no package description, expand is forced to false on the model, so a later
        // non-empty description starts folded.
        if (TextUtils.isEmpty(couponModel.couponPackageDesc)) {
            couponModel.expand = false;
            viewHolderCoupon.expandIcon.setVisibility(View.GONE);
            viewHolderCoupon.expandPanel.setVisibility(View.GONE);
        } else {
            viewHolderCoupon.packageDescView.setText(couponModel.couponPackageDesc);
            viewHolderCoupon.expandIcon.setVisibility(View.VISIBLE);
            viewHolderCoupon.expandIcon.setImageResource(couponModel.expand ? DrawableRes.guide_icon_up : DrawableRes.guide_icon_down);
            viewHolderCoupon.expandPanel.setVisibility(couponModel.expand ? View.VISIBLE : View.GONE);
            // The toggle changes only this model and these views; no adapter notify is sent.
            viewHolderCoupon.expandIcon.setOnClickListener(v -> toggleExpand(couponModel, viewHolderCoupon, v));
        }
        viewHolderCoupon.nameView.setText(couponModel.name);
        viewHolderCoupon.leftNumView.setTextColor(context.getResources().getColor(ColorRes.text_secondary));
        // A tap on the card body passes the coupon to the listener's onTaskClick.
        viewHolderCoupon.cardView.setOnClickListener(v -> notifyDetailClick(couponModel, v));
        // Made visible again on every bind, because preShow 2 and unknown values hide it and the
        // view may be reused.
        viewHolderCoupon.shareContainer.setVisibility(View.VISIBLE);
        // The unlock button is used only when isReward is 1 and both buttonName and buttonDest are
        // non-empty; otherwise the card falls through to the preShow switch.
        if(couponModel.isReward == 1 && !TextUtils.isEmpty(couponModel.buttonName) && !TextUtils.isEmpty(couponModel.buttonDest)){
            String leftNumWithPrefix = AndroidUtils.formatCount(couponModel.leftNum, 999);
            viewHolderCoupon.leftNumView.setText("剩余" + leftNumWithPrefix + "张");
            viewHolderCoupon.actionButton.setEnabled(true);
            viewHolderCoupon.actionButton.setText(couponModel.buttonName);
            viewHolderCoupon.actionButton.setBackgroundResource(DrawableRes.bg_red_gradient_radius45);
            viewHolderCoupon.actionButton.setTextColor(context.getResources().getColor(ColorRes.button_text));
            viewHolderCoupon.actionButton.setOnClickListener(v -> onUnlockClick(couponModel, v));
        }else{
            // preShow picks the action area: 0 is share, 1 is the reminder toggle, and 2 or any
            // other value hides it.
            switch (couponModel.preShow) {
                case 0:
                    String leftNumWithPrefix = AndroidUtils.formatCount(couponModel.leftNum, 999L);
                    viewHolderCoupon.leftNumView.setText("剩余" + leftNumWithPrefix + "张");
                    viewHolderCoupon.actionButton.setTextColor(context.getResources().getColor(ColorRes.button_text));
                    viewHolderCoupon.actionButton.setBackgroundResource(DrawableRes.bg_red_gradient_radius45);
                    // The share button is enabled only when shareStatus is exactly the string "1";
                    // a null or other value leaves it disabled.
                    viewHolderCoupon.actionButton.setEnabled(TextUtils.equals(couponModel.shareStatus, "1"));
                    // Falls back to a fixed label when shareButtonName is null or empty.
                    viewHolderCoupon.actionButton.setText(TextUtils.isEmpty(couponModel.shareButtonName) ? "立即分享" : couponModel.shareButtonName);
                    viewHolderCoupon.actionButton.setOnClickListener(v -> onShareClick(couponModel, v));
                    break;
                case 1:
                    // Text color, selected state and label all follow subscribe == 1, so a redraw
                    // after toggleSubscribe shows the new state.
                    boolean isSubscribed = couponModel.subscribe == 1;
                    String subscribeNum = AndroidUtils.formatCount(couponModel.subscribeNum, 9999) + "人已订阅";
                    viewHolderCoupon.leftNumView.setText(subscribeNum);
                    if (isSubscribed){
                        viewHolderCoupon.actionButton.setTextColor(context.getResources().getColor(ColorRes.text_secondary));
                    } else {
                        viewHolderCoupon.actionButton.setTextColor(context.getResources().getColor(ColorRes.button_text));
                    }
                    viewHolderCoupon.actionButton.setBackgroundResource(DrawableRes.bg_red_gradient_stroke_radius45);
                    viewHolderCoupon.actionButton.setEnabled(true);
                    viewHolderCoupon.actionButton.setSelected(isSubscribed);
                    viewHolderCoupon.actionButton.setText(isSubscribed ? "取消提醒" : "提醒我");
                    // The click sends the requested value to the listener but does not change the
                    // model; the model changes only when toggleSubscribe runs.
                    viewHolderCoupon.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SurprisedCouponListAdapter.this.listener != null) {
                                int newVal = couponModel.subscribe == 1 ? 0 : 1;
                                SurprisedCouponListAdapter.this.listener.onSubscribeNewsToggle(couponModel.adCode, couponModel.activeId, newVal);
                                // Recorded after the listener call, so toggleSubscribe can find
                                // this coupon and check through the card tag that the holder still
                                // shows it.
                                currentData = couponModel;
                                couponHolder = viewHolderCoupon;
                            }
                        }
                    });

                    break;
                // Cases 2 and default both hide the action area.
                case 2:
                    viewHolderCoupon.shareContainer.setVisibility(View.GONE);
                    break;
                default:
                    viewHolderCoupon.shareContainer.setVisibility(View.GONE);
                    break;
            }
        }

        viewHolderCoupon.shareLimitView.setText(couponModel.shareLimitDesc);
        // The tag lets toggleSubscribe compare identity with currentData and skip a holder that
        // has been reused for a different coupon.
        viewHolderCoupon.cardView.setTag(couponModel);
        if(!TextUtils.isEmpty(couponModel.exclusiveLogo)) {
            viewHolderCoupon.exclusiveLogoView.setText(couponModel.exclusiveLogo);
            viewHolderCoupon.exclusiveLogoView.setVisibility(View.VISIBLE);
        }else {
            viewHolderCoupon.exclusiveLogoView.setVisibility(View.GONE);
        }
        // The logo loads on every bind, so a reused view is filled with this coupon's image.
        FrescoHelper.urlRequest(couponModel.logoPicUrl).into(viewHolderCoupon.logoImage);
    }

    /**
     * Each click forwarder does nothing when no listener is set.
     */
    private void notifyDetailClick(ListWxkCouponRspModel.ListItemWxkCouponModel item, View v) {
        if(listener != null){
            listener.onTaskClick(item);
        }
    }

    /**
     * Passes the destination type and value from the model with the adapter context, leaving the
     * navigation to the listener.
     */
    private void onUnlockClick(ListWxkCouponRspModel.ListItemWxkCouponModel item, View v) {
        if(listener != null){
            listener.onUnLockClick(context, item.adCode, item.activeId, item.buttonDestType, item.buttonDest);
        }
    }

    private void onShareClick(ListWxkCouponRspModel.ListItemWxkCouponModel item, View v) {
        if(listener != null){
            listener.onShareBtnClick(item);
        }
    }

    /**
     * Looks up the card's child views once per holder; binding happens in the adapter's
     * bindCoupon, not in this holder.
     */
    private static class CouponViewHolder extends BaseViewHolder {
        private final TextView exclusiveLogoView;
        private final View cardView;
        private final TextView nameView;
        private final TextView amountView;
        private final View freeShipView;
        private final TextView shareCountView;
        private final TextView conditionView;
        private final TextView packageDescView;
        private final TextView actionButton;
        private final TextView shareLimitView;
        private final ViewGroup shareContainer;
        private final VipImageView logoImage;
        private final TextView unitView;
        private final TextView leftNumView;
        private final View expandPanel;
        private final ImageView expandIcon;
        private final ViewGroup couponPackageLayout;
        private final ViewGroup buttonContainer;
        private final TextView tagView;

        public CouponViewHolder(View itemView) {
            super(itemView);
            exclusiveLogoView = itemView.findViewById(IdRes.tv_exclusive_logo);
            logoImage = itemView.findViewById(IdRes.image_logo);
            unitView = itemView.findViewById(IdRes.tv_unit);
            amountView = itemView.findViewById(IdRes.tv_amount);
            conditionView = itemView.findViewById(IdRes.tv_condition);
            nameView = itemView.findViewById(IdRes.tv_name);
            leftNumView = itemView.findViewById(IdRes.tv_left_num);
            actionButton = itemView.findViewById(IdRes.btn_action);
            shareLimitView = itemView.findViewById(IdRes.tv_share_limit);
            cardView = itemView.findViewById(IdRes.ly_card);
            shareContainer = itemView.findViewById(IdRes.ly_share);
            freeShipView = itemView.findViewById(IdRes.iv_free_freight);
            expandIcon = itemView.findViewById(IdRes.iv_expand);
            expandPanel = itemView.findViewById(IdRes.lly_package_panel);
            packageDescView = itemView.findViewById(IdRes.tv_package_desc);
            couponPackageLayout = itemView.findViewById(IdRes.ll_coupon_package);
            buttonContainer = itemView.findViewById(IdRes.ly_btn);
            tagView = itemView.findViewById(IdRes.tv_tag);
            shareCountView = itemView.findViewById(IdRes.tv_share_count);
        }

        /**
         * Left empty because the adapter never routes coupon cards through this method.
         */
        @Override
        public void onBindViewHolder(int position, WrapItemData itemData) {

        }
    }

    /**
     * Static and driven by the model's expand flag, so the state survives rebinding: bindCoupon
     * reads the same flag to choose the icon and panel visibility.
     */
    private static void toggleExpand(ListWxkCouponRspModel.ListItemWxkCouponModel couponModel, CouponViewHolder couponHolder, View v) {
        // Flips first, so the event name logged below describes the new state, for example open
        // when a folded panel is tapped.
        couponModel.expand = !couponModel.expand;
        JsonObject param = new JsonObject();
        param.addProperty("adcode", couponModel.adCode);
        CpTracker.logEventWithParams(couponModel.expand ? "active_weixiangke_coupon_open" : "active_weixiangke_coupon_fold", param);
        couponHolder.expandIcon.setImageResource(couponModel.expand ? DrawableRes.guide_icon_up : DrawableRes.guide_icon_down);
        couponHolder.expandPanel.setVisibility(couponModel.expand ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes the whole coupon to the order tracking route as one encoded JSON string under the
     * couponItem key; the route is marked as needing login.
     */
    private void openOrderTracking(ListWxkCouponRspModel.ListItemWxkCouponModel model, View l) {
        try {
            String dateString = new Gson().toJson(model);
            // URL encoding keeps the JSON's braces, quotes and spaces intact inside the router's
            // parameter map.
            String itemString = URLEncoder.encode(dateString, Charsets.DEFAULT.name());
            UrlRouterParams params = new UrlRouterParams();
            params.pageUrl =  "wxkrouter://user/order_tracking";
            params.isNeedLogin = true;
            params.getParamMap().put("couponItem", itemString);
            UrlRouterManager.getInstance().startRoute(context, params);
            // Tracking is logged only after startRoute returns without throwing.
            trackDetailClick(model);
        } catch (UnsupportedEncodingException e) {
            // The checked encoding exception is rethrown unchecked, so neither the route nor the
            // tracking runs when it occurs.
            throw new RuntimeException(e);
        }
    }

    /**
     * Shows one aggregated coupon item as a horizontal pager with an indicator and a more button;
     * it keeps what it last bound so repeated binds of the same item skip setup.
     */
    public static class MainCouponViewHolder extends BaseViewHolder
    {
        private final RecyclerView recyclerView;
        private final Indicator indicator;
        private final TextView moreButton;
        private final MainCouponAdapter couponAdapter;
        /**
         * Created at most once per holder, so the pager is never attached to a second snap helper.
         */
        private SnapHelper snapHelper;
        private String adCode;
        /**
         * bound and boundData together decide whether onBindViewHolder must redo setup; identity,
         * not equals, is compared.
         */
        private boolean bound = false;
        private Object boundData;
        /**
         * Starts at 1 so the remainder in the scroll listener is defined before the first bind
         * sets the real count.
         */
        private int couponCount = 1;

        public MainCouponViewHolder(View itemView)
        {
            super(itemView);
            recyclerView = itemView.findViewById(IdRes.rv_coupon);
            indicator = itemView.findViewById(IdRes.indicator);
            moreButton = itemView.findViewById(IdRes.btn_action);
            couponAdapter = new MainCouponAdapter(itemView.getContext());
            // Horizontal and not reversed, so position order matches the indicator order.
            recyclerView.setLayoutManager(new LinearLayoutManager(BaseApplication.getAppContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(couponAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
                {
                    // Only a settled scroll updates the indicator, so one swipe logs at most one
                    // slide event.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    {
                        // Folds the adapter position back to a coupon index; for example, with 3
                        // coupons and last visible position 301, the index is 301 % 3 = 1.
                        int adsId = ViewUtils.getRvLastVisibleItem(recyclerView) % couponCount;
                        if (adsId != -1 && indicator.getCurrentIndex() != adsId)
                        {
                            indicator.setCurrentIndex(adsId);

                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("adcode", adCode);
                            jsonObject.addProperty("ucode", SessionUtils.getUcode());
                            // ads_id is logged one based, so index 1 is sent as 2.
                            jsonObject.addProperty("ads_id", adsId+1);
                            EventTracker.logActivityWithParam("active_weixiangke_coupon_center_slide", jsonObject.toString());
                        }
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(int position, WrapItemData itemData)
        {
            // Setup runs on the first bind of this holder and whenever a different item is bound.
            // Rebinding the same item leaves the carousel, adCode and click handler as they are.
            if (bound == false || boundData != itemData.data)
            {
                // Set before the try block, so if any step inside throws, later binds of the same
                // item do not retry the setup.
                bound = true;
                boundData = itemData.data;
                try{
                    // limit the fling speed so the pager scrolls one coupon at a time
                    Field delayField = recyclerView.getClass().getDeclaredField("mMaxFlingVelocity");
                    delayField.setAccessible(true);
                    delayField.set(recyclerView, 2500);
                    // The wrapper's data must be a CouponCenterAggregation; any other type throws
                    // and is caught below, leaving the pager unchanged.
                    MainCouponModel.CouponCenterAggregation model = (MainCouponModel.CouponCenterAggregation) itemData.data;
                    this.adCode = model.getAdCode();
                    // The count is taken from the list after it is handed to the inner adapter; an
                    // empty list gives a count of 0.
                    couponAdapter.setData(model.getCouponList());
                    couponCount = model.getCouponList().size();
                    if (couponCount > 1)
                    {
                        // Starts at a multiple of the count, far from position 0, so the remainder
                        // mapping above gives index 0 for the first shown coupon; for 3 coupons it
                        // jumps to 300.
                        recyclerView.scrollToPosition(couponCount * 100);
                    }
                    indicator.init(couponCount);
                    // With a single coupon no snap helper is attached, and the null check keeps a
                    // second bind from attaching another one.
                    if (couponAdapter.getItemCount() > 1 && snapHelper == null)
                    {
                        snapHelper = new PagerSnapHelper();
                        snapHelper.attachToRecyclerView(recyclerView);
                    }
                    // Replaced on every setup, so the handler always uses the model and adCode of
                    // the item bound last.
                    moreButton.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("adcode", adCode);
                            jsonObject.addProperty("ucode", SessionUtils.getUcode());
                            EventTracker.logActivityWithParam("active_weixiangke_coupon_center_click", jsonObject.toString());
                            // With no URL the tap only logs the click event; with one, area
                            // parameters are appended before the share info request.
                            if (!TextUtils.isEmpty(model.getUrl())) {
                                final String landUrl = WebViewHelper.appendAreaParams(model.getUrl());
                                ShareInfoV2Api.getInstance().requestShareInfoFull(adCode, "", landUrl, "subject", "", new BaseApiCallback() {
                                    @Override
                                    public void onFailed(Object paramICancelToken, int paramInt, String paramString) {
                                        // Both failure paths dismiss the progress dialog through
                                        // ProgressDialogHelper; the network error path shows a
                                        // toast only when a status object is present.
                                        ProgressDialogHelper.dismissDialog();
                                        ToastUtils.showLongToast(paramString);
                                    }

                                    @Override
                                    public void onNetWorkError(VipAPIStatus paramVipAPIStatus) {
                                        ProgressDialogHelper.dismissDialog();
                                        if (paramVipAPIStatus != null) {
                                            ToastUtils.showLongToast(paramVipAPIStatus.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Object paramObject, int paramInt, String paramString) {
                                        super.onSuccess(paramObject, paramInt, paramString);
                                        // Sharing starts only when the status code is 1 and the
                                        // result is a CommonShareVo; the share parameters repeat
                                        // the values used in the request.
                                        if (paramInt == 1) {
                                            if (paramObject instanceof CommonShareVo) {
                                                ShareInfoV2Param param = new ShareInfoV2Param();
                                                param.adCode = adCode;
                                                param.landUrl = landUrl;
                                                param.shareType = "subject";
                                                param.shareId = "";
                                                param.shareMethod = "";
                                                param.localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString();
                                                // The button's context is cast to Activity, so this
                                                // holder must be inflated with an Activity context
                                                // for the share to start.
                                                ShareController.getInstance().startCommonShare((Activity) moreButton.getContext(), (CommonShareVo) paramObject, param);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }catch(Exception e) {
                    // Any failure in setup, including the reflection and the casts above, is
                    // printed and otherwise ignored.
                    e.printStackTrace();
                }

            }
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        switch (viewType) {
            case 2:
                View view = LayoutInflater.from(context).inflate(LayoutRes.view_item_coupon_banner_wxk, parent, false);
                viewHolder = new MainCouponViewHolder(view);
                break;
            case 1:
                View couponView = LayoutInflater.from(context).inflate(LayoutRes.view_item_simple_coupon, null);
                viewHolder = new CouponViewHolder(couponView);
                break;
            default:
                View defaultView = LayoutInflater.from(context).inflate(LayoutRes.view_item_simple_coupon, null);
                viewHolder = new CouponViewHolder(defaultView);
                break;
        }
        return viewHolder;
    }

    /**
     * Logs the order tracking tap with the coupon's adcode and activity id together with the
     * session ucode.
     */
    private static void trackDetailClick(ListWxkCouponRspModel.ListItemWxkCouponModel model) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("adcode", model.adCode);
        jsonObject.addProperty("ucode", SessionUtils.getUcode());
        jsonObject.addProperty("activityId", model.activeId);
        EventTracker.logActivityWithParam("active_weixiangke_coupon_center_tracking_details_click", jsonObject.toString());
    }

}
