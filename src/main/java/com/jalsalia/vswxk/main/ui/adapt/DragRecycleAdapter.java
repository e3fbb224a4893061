/*
 * Shows a list of selected goods rows with image, name, coupon badge, labels, styled price,
 * struck-through market price, commission and commission ratio, plus a control area that is
 * visible only in edit mode. Rows carry their item or position in view tags under TAG_KEY, and one
 * shared click listener reads those tags back. The click actions never change the adapter's list.
 * Delete, after a confirmation dialog, sends a local broadcast with the item id. Top sends the
 * row's current layout position, and both actions log a tracking event. Outside edit mode, tapping
 * a row opens the product detail page through the URL router, carrying adCode and entranceInfo.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import res.Drawables;
import res.Ids;
import res.Layouts;

import app.broadcast.BroadcastActions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.JingXuanListItem;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;

import app.image.FrescoHelper;

import java.util.List;
import java.util.Map;

import broadcast.LocalBroadcastHelper;

import palette.Colors;

public class DragRecycleAdapter extends RecyclerView.Adapter<DragRecycleAdapter.RecycleViewHolder> {
    private List<JingXuanListItem> items;
    private Context context;
    private LayoutInflater inflater;
    private boolean editable;

    private String adCode;
    private String entranceInfo;

    /**
     * The single key used with setTag and getTag on row views. container and deleteButton store
     * the JingXuanListItem under it, while checkboxLayout stores the bound position as an Integer.
     */
    public static final int TAG_KEY = 747804969;

    public DragRecycleAdapter(List<JingXuanListItem> items, Context context,
                              boolean editable, String adcode) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.editable = editable;
        this.adCode = adcode;
    }

    /**
     * Non-empty content gets the 赚 and ¥ prefixes, so "3.5" becomes "赚¥3.5". Null or empty content
     * gives "".
     */
    public static String formatCommission(String content) {
        if (!TextUtils.isEmpty(content)) {
            return "赚" + "¥" + content;
        }
        return "";
    }

    /**
     * Returns null for a null view or for any tag that is not a JingXuanListItem, such as the
     * Integer position on checkboxLayout.
     */
    private JingXuanListItem getItemFromTag(View view) {
        if (view != null && view.getTag(TAG_KEY) instanceof JingXuanListItem) {
            return (JingXuanListItem) view.getTag(TAG_KEY);
        }
        return null;
    }

    /**
     * Every 元 is stripped from the commission and ¥ is put in front. The whole string is 12sp with
     * the digits before the decimal point at 14sp, all bold. For "12.50元" the text becomes
     * "¥12.50": start is 1 and end is 3, so "12" gets 14sp. The result is 赚 at 12sp, a 2-unit
     * spacer, then that text. When commission is empty it is still 赚 plus the spacer, which is
     * non-empty, so onBindViewHolder keeps the view visible.
     */
    private CharSequence buildCommissionText(JingXuanListItem data) {
        String bare = data.commission;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(bare)) {
            String txt = "¥" + bare.replace("元", "");
            sb.append(txt);
            sb.setSpan(new AbsoluteSizeSpan(12, true), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = txt.indexOf("¥") + 1;
            int end = txt.indexOf('.');
            if (end == -1) {
                end = txt.length();
            }
            if (start != 0) {
                sb.setSpan(new AbsoluteSizeSpan(14, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            final StyleSpan span = new StyleSpan(android.graphics.Typeface.BOLD);
            sb.setSpan(span, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String earnPrefix = "赚";

        final SpannableStringBuilder earn = new SpannableStringBuilder(earnPrefix);
        earn.setSpan(new AbsoluteSizeSpan(12, true), 0, earn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return earn.append(ViewUtils.createSpecifyDistance(2)).append(sb);

    }

    /**
     * Returns an empty builder when vipPrice is empty, which hides priceText. For "99.90" the text
     * "¥99.90" is coloured and bold throughout. The ¥ is 12sp and the digits 18sp, then from the
     * '.' at index 3 onward ".90" drops back to 12sp, so only the integer part is large.
     */
    private CharSequence buildPriceText(JingXuanListItem data) {
        int highlight = context.getResources().getColor(Colors.vip_price_color);
        SpannableStringBuilder content = new SpannableStringBuilder();
        String price = data.vipPrice;
        if (!TextUtils.isEmpty(price)) {
            String vp = "¥" + price;
            SpannableString ss = new SpannableString(vp);
            ss.setSpan(new ForegroundColorSpan(highlight), 0, vp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            final StyleSpan span = new StyleSpan(android.graphics.Typeface.BOLD); // Span to make text bold
            ss.setSpan(span, 0, vp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(12, true),
                    0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(18, true),
                    1, vp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            int index = vp.indexOf('.');
            if (index != -1) {
                ss.setSpan(new AbsoluteSizeSpan(12, true), index, vp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            content.append(ss);
        }
        return content;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public List<JingXuanListItem> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(final RecycleViewHolder holder, int position) {
        // A null list or a null item returns before any view is touched, so the recycled holder
        // keeps whatever it showed last.
        if (items == null) {
            return;
        }

        final JingXuanListItem data = items.get(position);
        if (data == null) {
            return;
        }
        FrescoHelper.urlRequest(data.smallImage).into(holder.image);
        holder.nameText.setText(data.name);
        int showCount = 0;
        // Prefixes are matched in order and each is cut by its own length: 1 for 券, 3 for 福利券 and
        // 专属券. "福利券 满100减10" shows the welfare icon with "满100减10". An unknown prefix hides the
        // icon but shows the full text. Any exception hides both icon and text.
        String text = data.pmsCouponDesc;
        if (!TextUtils.isEmpty(text)) {
            try {
                int resourceId = 0;
                if (text.startsWith("券")) {
                    resourceId = Drawables.ic_coupon;
                    text = text.substring(1).trim();
                } else if (text.startsWith("福利券")) {
                    resourceId = Drawables.ic_welfare;
                    text = text.substring(3).trim();
                } else if (text.startsWith("专属券")) {
                    resourceId = Drawables.ic_special;
                    text = text.substring(3).trim();
                }

                if (resourceId != 0) {
                    holder.couponIcon.setImageResource(resourceId);
                    holder.couponIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.couponIcon.setVisibility(View.GONE);
                }
                holder.couponText.setText(text);
                holder.couponText.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                holder.couponIcon.setVisibility(View.GONE);
                holder.couponText.setVisibility(View.GONE);
            }
        } else {
            holder.couponIcon.setVisibility(View.GONE);
            holder.couponText.setVisibility(View.GONE);
        }

        // showCount is 1 only when coupon text is shown. It is wrapped in a one-element int array,
        // the form setLabel takes.
        if (holder.couponText.getVisibility() == View.VISIBLE) {
            showCount++;
        }
        final int[] temp = {showCount};
        ViewUtils.INSTANCE.setLabel(data.tagList, holder.labelContainer, temp);
        ViewUtils.INSTANCE.setActivityInfo(data.goodsActInfoResult, holder.activityText);

        CharSequence priceText = buildPriceText(data);
        if (!TextUtils.isEmpty(priceText)) {
            holder.priceText.setVisibility(View.VISIBLE);
            holder.priceText.setText(priceText);
        } else {
            holder.priceText.setVisibility(View.GONE);
        }

        // The strikethrough comes from the paint flags set in the holder constructor; a missing
        // market price clears the text but keeps the view.
        if (!TextUtils.isEmpty(data.marketPrice)) {
            holder.marketPriceText.setText("¥" + data.marketPrice);
        } else {
            holder.marketPriceText.setText("");
        }

        final CharSequence commissionText = buildCommissionText(data);
        if (!TextUtils.isEmpty(commissionText)) {
            holder.commissionText.setText(commissionText);
            holder.commissionText.setVisibility(View.VISIBLE);
        } else {
            holder.commissionText.setVisibility(View.GONE);
        }

        // The ratio is inserted between a fixed label and a % sign, so "10" shows as "佣金比例 10%".
        if (!TextUtils.isEmpty(data.commissionRatio)) {
            holder.commissionRatioText.setVisibility(View.VISIBLE);
            holder.commissionRatioText.setText("佣金比例 " + data.commissionRatio + "%");
        } else {
            holder.commissionRatioText.setVisibility(View.GONE);
        }

        // The position tag is the adapter position at bind time.
        holder.checkboxLayout.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.checkboxLayout.setTag(TAG_KEY, position);

        holder.deleteButton.setTag(TAG_KEY, data);
        holder.deleteButton.setOnClickListener(clickListener);
        // A new listener is attached on each bind. It reads getLayoutPosition at click time, so it
        // sends the row's current place rather than the bound one. Under the same extra key, this
        // broadcast carries that int position while delete carries the item's long id.
        holder.topButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                int position = holder.getLayoutPosition();
                Intent intent = new Intent();
                intent.putExtra("KEY_OPERATER_TARGETID", position);
                intent.setAction(BroadcastActions.topQdByTargetIdAction);
                LocalBroadcastHelper.sendLocal(intent);

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("qd_id", data.listId);
                jsonObject.addProperty("product_id", data.targetId);
                EventTracker.logActivityWithParam("active_weixiangke_qd_detail_edit_top", jsonObject.toString());
            }
        });
        // clickListener dispatches on view id, and an id without a case in its switch does
        // nothing.
        holder.checkIcon.setOnClickListener(clickListener);
        holder.container.setTag(TAG_KEY, data);
        holder.container.setOnClickListener(clickListener);
        holder.commissionText.setOnClickListener(clickListener);
    }

    /**
     * One listener instance is shared by all rows. It finds the item from the clicked view's
     * TAG_KEY tag rather than from a position, so it depends on the tags set in onBindViewHolder.
     */
    private final OnMultiClickListener clickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            switch (v.getId()) {
                case Ids.image_delete: {
                    // Only the right-hand 确认 button acts. It reads the item from the delete
                    // button's tag, broadcasts its id and logs the event, leaving this adapter's
                    // list as it is.
                    new GeneralCommonDialog(context, "确定删除商品吗？", "取消", "确认", new GeneralCommonDialog.GeneralDialogListener() {
                        @Override
                        public void onLeftClick(View view) {
                        }

                        @Override
                        public void onRightClick(View view) {
                            JingXuanListItem data = getItemFromTag(v);
                            long targetId = data.id;
                            Intent intent = new Intent();
                            intent.putExtra("KEY_OPERATER_TARGETID", targetId);
                            intent.setAction(BroadcastActions.deleteQdByTargetIdAction);
                            LocalBroadcastHelper.sendLocal(intent);

                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("qd_id", data.listId);
                            jsonObject.addProperty("product_id", data.targetId);
                            EventTracker.logActivityWithParam("active_weixiangke_qd_detail_edit_delete", jsonObject.toString());
                        }

                        @Override
                        public void onSubmitClick(View view) {
                        }
                    }).show();
                    break;
                }
                // Tapping the check icon is consumed here without any action.
                case Ids.image_check: {
                    break;
                }
                // In edit mode a row tap does nothing. Otherwise editable, adCode and entranceInfo
                // are all read at click time, so setters called after binding still apply.
                case Ids.root_view: {
                    if (editable) {
                        return;
                    }
                    MainJumpEntity entity = new MainJumpEntity();
                    JingXuanListItem data = getItemFromTag(v);
                    entity.productId = data.targetId;
                    entity.destUrl = data.detailUrlApp;
                    entity.destUrlType = 1;
                    entity.adCode = adCode;
                    entity.originid = "40";
                    entity.pageOrigin = "qd";
                    entity.entranceInfo = entranceInfo;
                    UrlRouterParams params = new UrlRouterParams();
                    params.pageUrl = "wxkrouter://shopping/product_detail";
                    Map map = params.getParamMap();
                    map.put("jump_params", entity);
                    UrlRouterManager.getInstance().startRoute(context, params);
                    break;
                }
            }
        }
    };

    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout.
        View root = inflater.inflate(Layouts.item_drag_qd, parent, false);
        return new RecycleViewHolder(root);
    }


    /**
     * Rows already bound keep their control area visibility until they are rebound, while the
     * row-tap check sees the new value at once.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setEntranceInfo(String entranceInfo) {
        this.entranceInfo = entranceInfo;
    }


    /**
     * Caches each row's child views, looked up once by id when the row is inflated.
     */
    public static class RecycleViewHolder extends RecyclerView.ViewHolder {
        public VipImageView image;
        public TextView nameText;
        public TextView priceText;
        public TextView marketPriceText;
        public TextView commissionText;
        public RelativeLayout checkboxLayout;
        public TextView deleteButton;
        public TextView topButton;
        public TextView couponText;
        public ImageView checkIcon;
        public LinearLayout container;
        public TextView commissionRatioText;
        public ImageView couponIcon;
        public ViewGroup labelContainer;
        public TextView activityText;

        public RecycleViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(Ids.root_view);
            image = (VipImageView) itemView.findViewById(Ids.image);
            nameText = (TextView) itemView.findViewById(Ids.name_view);
            priceText = (TextView) itemView.findViewById(Ids.price_view);
            marketPriceText = (TextView) itemView.findViewById(Ids.market_price_view);
            // setFlags replaces all existing paint flags with just strikethrough and
            // anti-aliasing.
            marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            commissionText = (TextView) itemView.findViewById(Ids.commission_view);
            checkboxLayout = (RelativeLayout) itemView.findViewById(Ids.checkbox_layout);
            deleteButton = (TextView) itemView.findViewById(Ids.image_delete);
            topButton = (TextView) itemView.findViewById(Ids.image_top);
            couponText = (TextView) itemView.findViewById(Ids.coupon_span);
            checkIcon = (ImageView) itemView.findViewById(Ids.image_check);
            commissionRatioText = (TextView) itemView.findViewById(Ids.tv_commission_ratio);
            couponIcon = (ImageView) itemView.findViewById(Ids.discount_tag);
            labelContainer = (ViewGroup) itemView.findViewById(Ids.tags);
            activityText = (TextView) itemView.findViewById(Ids.act_info_span);
        }
    }
}
