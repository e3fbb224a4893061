/*
 * Backs a list of promotion entries with Android row views and starts login-gated sharing when a
 * row's controls are tapped. Each row is one inflated layout driven by PromptShopViewHolder, which
 * shows the shop block for CommonSpreadEntity items or the app block for AppSpreadEntity items,
 * plus a reward area built from the first rule of the item's CmsSchemeEntity. Clicks go to one
 * shared listener, which reads either the bound entity or the row position from the tapped view's
 * tag and then calls startShare. When SessionState reports mock data, getCount and getItem ignore
 * the list and serve two fixed entities filled in the constructor.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import com.jalsalia.vswxk.promotion.controller.SpreadController;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.customui.widget.LoadingDialog;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogStateCallback;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer;
import com.jalsalia.vswxk.base.utils.ImageUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.promotion.model.entity.AppPackageEntity;
import com.jalsalia.vswxk.promotion.model.entity.AppSpreadEntity;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.promotion.model.entity.BaseWebInfoEntity;
import com.jalsalia.vswxk.promotion.model.entity.CmsRuleEntity;
import com.jalsalia.vswxk.promotion.model.entity.CmsSchemeEntity;
import com.jalsalia.vswxk.promotion.model.entity.CommonSpreadEntity;

import session.SessionState;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The context must be a BaseCommonActivity, since click handling and appShare cast it to that type
 * to ask for login before acting.
 */
public class GeneralPromotionAdapter extends BaseAdapter {
    /**
     * Picks how rows are bound and, in mock mode, which fixed entity getItem returns; getView and
     * getItem handle only the values 1, 3, 4 and 5.
     */
    private int mType;
    private Activity mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Held by reference, so changes made to the caller's list show up here, but only after
     * notifyDataSetChanged is called.
     */
    private List<BaseSpreadEntity> mDataList;

    /**
     * The inflater is taken from the activity, so rows inherit its theme, and it is created once
     * here rather than on every getView call.
     */
    public GeneralPromotionAdapter(Activity context, int type, List<BaseSpreadEntity> dataList) {
        mContext = context;
        mDataList = dataList;
        mType = type;
        mLayoutInflater = LayoutInflater.from(mContext);

        // The two mock entity fields below are declared after the constructor, but Java runs field
        // initializers before the constructor body, so they already exist here.
        if(SessionState.getInstance().useMockData()) {
            // mock data
            mCommonSpreadEntity.cpsUrl = "http://click.promo.example/redirect.php?url=EXAMPLE";
            mCommonSpreadEntity.imgUrl = "http://img.promo.example/2015/04/24/3297/720-2265.jpg";
            // Times are kept in epoch seconds, which is why the millisecond clock is divided by
            // 1000; getActiveTimeStr multiplies back by 1000 before formatting.
            mCommonSpreadEntity.beginTime = System.currentTimeMillis() / 1000;
            // 48 * 3600 = 172,800 s, so the sample runs for two days from now.
            mCommonSpreadEntity.endTime = System.currentTimeMillis() / 1000 + 48 * 3600L;
            mCommonSpreadEntity.name = "示例品牌";
            mCommonSpreadEntity.title = "轻松奢华的生活态度，一个围合设计的文化，不平凡的简单，没有年龄的限制";
            mCommonSpreadEntity.shareTitle = "示例品牌";
            mCommonSpreadEntity.shareImgUrl = "http://cdn.promo.example/upload/actpics/cps/0/2015/05/06/130/7xuz0rjm32lb8aj.png";
            mCommonSpreadEntity.description = "轻松奢华的生活态度，一个围合设计的文化，不平凡的简单，没有年龄的限制";
            mCommonSpreadEntity.schemeCode = "6c3ba955";
            mCommonSpreadEntity.scheme = new CmsSchemeEntity();
            mCommonSpreadEntity.scheme.type = 1;
            mCommonSpreadEntity.scheme.ruleList = new ArrayList<CmsRuleEntity>();
            // The same rule object is added eight times, so every entry in ruleList refers to one
            // instance; bind and startShare read only element 0, which gives a reward of 10 for
            // new and 5 for returning customers with the sign "%".
            CmsRuleEntity rule = new CmsRuleEntity();
            rule.newcustValue = 10.f;
            rule.oldcustValue = 5.f;
            rule.sign = "%";
            mCommonSpreadEntity.scheme.ruleList.add(rule);
            mCommonSpreadEntity.scheme.ruleList.add(rule);
            mCommonSpreadEntity.scheme.ruleList.add(rule);
            mCommonSpreadEntity.scheme.ruleList.add(rule);
            mCommonSpreadEntity.scheme.ruleList.add(rule);
            mCommonSpreadEntity.scheme.ruleList.add(rule);
            mCommonSpreadEntity.scheme.ruleList.add(rule);
            mCommonSpreadEntity.scheme.ruleList.add(rule);

            mAppSpreadEntity.proDesc = "一家专门做特卖的网站，正品大牌一折起。数千名专业买手精选品牌商品，提供1折起的深度折扣，有了示例商城，从此再也不用担心买不起正品大牌啦";
            mAppSpreadEntity.appName = "示例商城";
            mAppSpreadEntity.appVersion = "1.0.0";
            mAppSpreadEntity.downloadUrl = null;
            // The app entity shares the scheme object of the shop entity, so any change to one
            // scheme shows up in both.
            mAppSpreadEntity.scheme = mCommonSpreadEntity.scheme;
            mAppSpreadEntity.logoUrl = "http://cdn.promo.example/upload/actpics/cps/0/2015/05/06/130/7xuz0rjm32lb8aj.png";
        }
    }

    /**
     * Only read when mock data is on; getItem then returns this one instance for every position
     * with type 1, 3 or 4.
     */
    private CommonSpreadEntity mCommonSpreadEntity = new CommonSpreadEntity();
    private AppSpreadEntity mAppSpreadEntity = new AppSpreadEntity();

    /**
     * In mock mode the count is fixed at 30 rows, each backed by the same mock entity, whatever
     * mDataList holds.
     */
    @Override
    public int getCount() {
        if(SessionState.getInstance().useMockData()){
            //模拟数据
            return 30;
        }
        // A null list counts as empty, so the ListView shows no rows instead of throwing.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Callers cast the result to BaseSpreadEntity or one of its subclasses, so the mock branch
     * must return an entity that matches the type the row expects.
     */
    @Override
    public Object getItem(int position) {
        if(SessionState.getInstance().useMockData()) {
            //模拟数据
            switch (mType) {
                case 1:
                case 3:
                case 4:
                    return mCommonSpreadEntity;
                case 5:
                    return mAppSpreadEntity;
            }
            // With mock data on and any type other than 1, 3, 4 or 5, there is no entity, and bind
            // then hides both content blocks.
            return null;
        }else {
            // Relies on the ListView asking only for positions below getCount, so a position
            // outside the list throws.
            return mDataList != null ? mDataList.get(position) : null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Hands out the live list, not a copy.
     */
    public List<BaseSpreadEntity> getDataList() {
        return mDataList;
    }

    /**
     * Replaces the list without refreshing; call notifyDataSetChanged afterwards so the ListView
     * re-reads the count and rows.
     */
    public void setDataList(List<BaseSpreadEntity> list) {
        mDataList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PromptShopViewHolder holder;
        // The item is looked up before the recycle check, so a new and a recycled row are bound
        // the same way.
        BaseSpreadEntity item = (BaseSpreadEntity) getItem(position);
        // Rows are inflated with a null parent, so layout params on the root of
        // item_promotion_shop are not applied from the list.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_promotion_shop, null);
            holder = new PromptShopViewHolder(convertView);
            convertView.setTag(holder);
        }
        // The holder is re-read from the tag on both paths, so a recycled view reuses the child
        // views found when it was first inflated.
        holder = (PromptShopViewHolder) convertView.getTag();

        // Types 1, 3, 4 and 5 all call the same bind, and bind picks the layout from the runtime
        // class of the item; for any other type a recycled row keeps whatever it showed before.
        switch (mType) {
            case 1:
            case 3:
            case 4:
                holder.bind(item, convertView, position, parent);
                break;
            case 5:
                holder.bind(item, convertView, position, parent);
                break;
        }

        return convertView;
    }

    /**
     * Asks for confirmation and then fetches the app's download URL, storing it on the entity at
     * the given position and redrawing the list.
     */
    private void applyAppPackage(final AppSpreadEntity appEntity, final int position) {
        String tips = String.format(mContext.getString(R.string.tips_apply_app_downloadurl), appEntity.appName);
        String leftBtn = mContext.getString(R.string.btn_ok);
        String rightBtn = mContext.getString(R.string.btn_cancel);

        // The left button is OK and the right button is Cancel, matching the isLeftBtn and
        // isRightBtn flags passed to onDialogClick.
        DialogViewer viewer = new DialogViewer(mContext, null, -1, tips, leftBtn, rightBtn,
                new DialogStateCallback() {
                    @Override
                    public void onDialogClick(Dialog dialog, boolean isLeftBtn, boolean isRightBtn) {
                        dialog.dismiss();
                        // The dialog is dismissed before this check, so both buttons close it;
                        // only Cancel skips the request.
                        if (isRightBtn) {
                            return;
                        }
                        else {
                            // The loading dialog is shown before the request, and each callback
                            // below dismisses it, so none of them leaves it on screen.
                            LoadingDialog.show(mContext);
                            SpreadController.loadAppPackageUrl(appEntity, new VipAPICallback() {

                                @Override
                                public void onNetWorkError(VipAPIStatus paramVipAPIStatus) {
                                    super.onNetWorkError(paramVipAPIStatus);
                                    LoadingDialog.dismiss();
                                }

                                @Override
                                public void onSuccess(Object paramObject) {
                                    super.onSuccess(paramObject);
                                    LoadingDialog.dismiss();

                                    // The URL is written to whatever getItem returns now for that
                                    // position, so in mock mode it lands on the shared
                                    // mAppSpreadEntity.
                                    AppPackageEntity result = (AppPackageEntity) paramObject;
                                    ((AppSpreadEntity) GeneralPromotionAdapter.this.getItem(position)).downloadUrl = result.downloadUrl;
                                    if (mDataList.size() < 0) {
                                        return;
                                    }
                                    GeneralPromotionAdapter.this.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailed(VipAPIStatus status) {
                                    LoadingDialog.dismiss();
                                    int errorCode = status.getCode();
                                    // Codes -7, -1, -5, -4 and -3 show the server's message; any
                                    // other code shows the local apply-failed text, so for example
                                    // -2 gives the resource string.
                                    String msg = null;
                                    // these codes show the server's own message
                                    if(errorCode == -7 || errorCode == -1 ||
                                            errorCode == -5 || errorCode == -4
                                            || errorCode == -3) {
                                        msg = status.getMessage();
                                    }
                                    else {
                                        msg = mContext.getString(R.string.toast_apply_app_fail);
                                    }

                                    // The local string branch never leaves msg null, so this
                                    // fallback only matters when one of the listed codes comes
                                    // with no message.
                                    if(msg == null) {
                                        msg = status.getMessage();
                                    }

                                    ToastUtils.showToast(msg);
                                }
                            });
                        }
                    }
                });
        viewer.setMessageGravity(Gravity.CENTER);
        viewer.show();
    }

    /**
     * Both arguments are epoch seconds and are formatted as yyyy-MM-dd in the device's default
     * time zone, then placed into the format_activetime string as begin and end.
     */
    private String getActiveTimeStr(Context context, long begin, long end) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // The values are multiplied by 1000 as longs, so a value such as 1,430,000,000 becomes
        // 1,430,000,000,000 ms without int overflow.
        Date beginDate = new Date(begin * 1000);
        Date endDate = new Date(end * 1000);
        return String.format(context.getResources().getString(R.string.format_activetime), df.format(beginDate), df.format(endDate));
    }

    /**
     * One listener serves every row, so it cannot hold row state; it finds the row through the tag
     * that bind or bindShop set on the tapped view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                // The brand image's tag is the CommonSpreadEntity set by bindShop, and it is read
                // only after login succeeds, so it reflects whichever row the view shows by then.
                case R.id.iv_brand_image:
                    ((BaseCommonActivity)mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                        @Override
                        public void onLoginSucceed(Context activity) {
                            // The web page is opened with the shop's name as title and its cpsUrl,
                            // scheme and the entity itself.
                            CommonSpreadEntity entity = (CommonSpreadEntity) view.getTag();
                            SpreadController.startWebSpreadActivity(mContext, new BaseWebInfoEntity(entity.name,
                                    entity.cpsUrl, entity.scheme, entity));
                        }
                    });
                    break;
                case R.id.btn_promotion_active:
                case R.id.btn_promotion_apply:
                    // Both buttons carry the row position as an Integer tag, set in bind, so the
                    // entity is looked up again from the adapter after login rather than captured
                    // now.
                    final int position = (Integer) view.getTag();

                    ((BaseCommonActivity)mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                        @Override
                        public void onLoginSucceed(Context activity) {
                            BaseSpreadEntity item = (BaseSpreadEntity) getItem(position);
                            startShare(mContext, item);

                        }
                    });

                    break;
            }
        }
    };

    /**
     * Shares the first entry of mDataList after login, using the same path as the row buttons; it
     * reads the real list even when mock data is on.
     */
    public void appShare() {
        ((BaseCommonActivity)mContext).requestLoginForCallback(new MainController.ILoginCallback() {
            @Override
            public void onLoginSucceed(Context activity) {
                // A null or empty list means nothing to share, so the login callback returns
                // without starting anything.
                if(mDataList == null || mDataList.size() <= 0) {
                    return;
                }

                BaseSpreadEntity entity = mDataList.get(0);
                startShare(mContext, entity);
            }
        });
    }

    /**
     * Shares the app's download URL at once when it is already known; otherwise it fetches the URL
     * first and shares once the request returns.
     */
    private void shareAppSpreadUrl(AppSpreadEntity entity, final int position) {
        // A non-empty downloadUrl is reused, so only the first share of an entity needs a network
        // request.
        if(!Utils.isEmpty(entity.downloadUrl)) {
            SpreadController.startShare(mContext, entity, entity.downloadUrl);
        }
        else {
            // The loading dialog covers the wait for the URL and is dismissed on success, failure
            // and network error.
            LoadingDialog.show(mContext);
            SpreadController.loadAppPackageUrl(entity, new VipAPICallback() {

                @Override
                public void onNetWorkError(VipAPIStatus paramVipAPIStatus) {
                    super.onNetWorkError(paramVipAPIStatus);
                    LoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(Object paramObject) {
                    super.onSuccess(paramObject);
                    LoadingDialog.dismiss();
                    AppPackageEntity result = (AppPackageEntity) paramObject;
                    // The fetched URL is cached on the item at this position before sharing, so a
                    // later call takes the direct branch above.
                    AppSpreadEntity item = (AppSpreadEntity) GeneralPromotionAdapter.this.getItem(position);
                    item.downloadUrl = result.downloadUrl;
                    SpreadController.startShare(mContext, item, item.downloadUrl);
                }

                @Override
                public void onFailed(VipAPIStatus status) {
                    super.onFailed(status);
                    LoadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Fills the share fields the target needs and calls SpreadController.startShare; a null item
     * or a subclass other than the two handled here does nothing.
     */
    protected void startShare(Activity activity, BaseSpreadEntity item) {
        if (item == null) {
            return;
        }

        // Shop items always share their cpsUrl; the rebate is set only when the scheme has at
        // least one non-null first rule, otherwise rebateData keeps its prior value.
        if (item instanceof CommonSpreadEntity) {
            CommonSpreadEntity entity = (CommonSpreadEntity) item;

            //fill rebate data
            CmsSchemeEntity scheme = entity.scheme;
            if (scheme != null) {
                List<CmsRuleEntity> ruleList = scheme.ruleList;
                if(ruleList != null && !ruleList.isEmpty()) {
                    // Only the first rule feeds the rebate, which matches the single rule
                    // bindReward shows in the row.
                    CmsRuleEntity rule = ruleList.get(0);

                    if(rule != null) {
                        item.rebateData = new ShareStartEntity.RebateData(rule.sign, rule.newcustValue, rule.oldcustValue);
                    }
                }
            }

            // The URL is entity.cpsUrl even when the rebate step was skipped.
            SpreadController.startShare(activity, item, entity.cpsUrl);

        } else if (item instanceof AppSpreadEntity) {
            // App items are shared only when pageUrl is non-empty; with an empty pageUrl the tap
            // does nothing at all.
            AppSpreadEntity entity = (AppSpreadEntity) item;
            if (!TextUtils.isEmpty(entity.pageUrl)) {
                // The appName value "shop_android" is replaced with a display name before it is
                // copied into the share title, and the entity keeps the new name afterwards.
                if(TextUtils.equals(entity.appName, "shop_android")){
                    entity.appName = "示例商城";
                }
                // The share title, image and description are taken from the app's name, logo and
                // product description.
                item.shareTitle = entity.appName;
                item.shareImgUrl = entity.logoUrl;
                item.description = entity.proDesc;

                CmsSchemeEntity scheme = entity.scheme;
                if (scheme != null && scheme.ruleList != null && !scheme.ruleList.isEmpty()) {
                    CmsRuleEntity rule = scheme.ruleList.get(0);
                    if (rule != null) {
                        item.rebateData = new ShareStartEntity.RebateData(rule.sign, rule.newcustValue, rule.oldcustValue);
                    }
                }

                // App shares use pageUrl, unlike shareAppSpreadUrl, which uses downloadUrl.
                SpreadController.startShare(activity, item, entity.pageUrl);
            }
        }
    }

    /**
     * Holds the views of one row so a recycled row needs no new findViewById calls; bind switches
     * between the shop and app blocks of the same layout.
     */
    public class PromptShopViewHolder {
        public ViewGroup vgShop, vgApp, vgPmApply, vgPmActive, vgCommisionDetail; // 【商店（品牌）推广】、【APP推广】、【营销计划】--未申请、【营销计划】--已申请
        public View itemView;
        /**
         * The entity most recently bound to this row, replaced on every bind call.
         */
        public BaseSpreadEntity item;

        //shop
        private TextView tvHeadline, tvRecommend, tvActiveTime, tvBrandDesc, tvBrandCategoryDesc;
        private ViewGroup pmActiveLeft, pmActiveRight;
        private ImageView ivBrandImage;
        private ViewGroup vgCategory;

        //app
        private ImageView ivAppLogo;
        private TextView tvAppName, tvAppVersion, tvAppOs, tvAppDesc;

        //apply
        private TextView tvNewerReward, tvOlderReward, btnApply;

        //commission
        private CpsCommissionAdapter cpsCommissionAdapter;
        private ListView cpsCommissionList;

        //active
        private ViewGroup vgCpsCmsPoint;
        private TextView tvCpsCmsPoint;
        private TextView btnActive;

        /**
         * All view groups and child views are looked up here once per inflated row, and listeners
         * are attached in the init methods.
         */
        public PromptShopViewHolder(View view) {
            itemView = view;
            vgShop = (ViewGroup) view.findViewById(R.id.vg_shop_ll);
            vgApp = (ViewGroup) view.findViewById(R.id.vg_app_rl);
            vgPmApply = (ViewGroup) view.findViewById(R.id.vg_pm_apply_rl);
            vgPmActive = (ViewGroup) view.findViewById(R.id.vg_pm_active_rl);
            vgCommisionDetail = (ViewGroup) view.findViewById(R.id.vg_commision_detail_ll);
            initShopViews(view);
            initAppViews(view);
            initApplyViews(view);
            initActiveViews(view);
            initCommissionViews(view);
        }

        /**
         * Both this group's listener and the shared clickListener are attached here; the arrow row
         * toggles the commission detail area.
         */
        private void initActiveViews(View root) {
            vgCpsCmsPoint = (ViewGroup) root.findViewById(R.id.vg_cps_cms_point);
            tvCpsCmsPoint = (TextView) root.findViewById(R.id.tv_cps_cms_point);
            btnActive = (TextView) root.findViewById(R.id.btn_promotion_active);
            pmActiveLeft = (ViewGroup) root.findViewById(R.id.vg_pm_active_left);
            pmActiveRight = (ViewGroup) root.findViewById(R.id.vg_pm_active_right);
            btnActive.setOnClickListener(clickListener);

            vgCpsCmsPoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The argument is true when the detail is visible, and setExpanded(true) hides
                    // it, so each tap flips the state; for example, visible detail becomes GONE
                    // after one tap.
                    setExpanded(vgCommisionDetail.getVisibility() == View.VISIBLE ? true : false);
                }
            });
        }

        private void initAppViews(View root) {
            ivAppLogo = (ImageView) root.findViewById(R.id.iv_app_logo);
            tvAppName = (TextView) root.findViewById(R.id.tv_app_name);
            tvAppVersion = (TextView) root.findViewById(R.id.tv_app_version);
            tvAppOs = (TextView) root.findViewById(R.id.tv_app_os);
            tvAppDesc = (TextView) root.findViewById(R.id.tv_app_desc);
        }

        private void initApplyViews(View root) {
            tvNewerReward = (TextView) root.findViewById(R.id.tv_newer_cms_reward);
            tvOlderReward = (TextView) root.findViewById(R.id.tv_older_cms_reward);
            btnApply = (TextView) root.findViewById(R.id.btn_promotion_apply);
            btnApply.setOnClickListener(clickListener);
        }

        private void initCommissionViews(View root) {
            cpsCommissionList = (ListView) root.findViewById(R.id.lv_cps_commission);
            // The commission list starts with a null data source; nothing in this class fills it
            // later.
            cpsCommissionAdapter = new CpsCommissionAdapter(mContext, null);
            cpsCommissionList.setAdapter(cpsCommissionAdapter);
        }

        /**
         * The brand image gets the shared clickListener, which expects a CommonSpreadEntity tag
         * that bindShop sets.
         */
        private void initShopViews(View root) {
            tvHeadline = (TextView) root.findViewById(R.id.tv_headline);
            tvRecommend = (TextView) root.findViewById(R.id.tv_recommend);
            tvActiveTime = (TextView) root.findViewById(R.id.tv_activetime_content);
            ivBrandImage = (ImageView) root.findViewById(R.id.iv_brand_image);
            tvBrandDesc = (TextView) root.findViewById(R.id.tv_brand_desc);
            vgCategory = (ViewGroup) root.findViewById(R.id.vg_category_ll);
            tvBrandCategoryDesc = (TextView) root.findViewById(R.id.tv_brand_category_desc);
            ivBrandImage.setOnClickListener(clickListener);
        }

        /**
         * Here parent is the row view and listContainer is the ListView; AQuery uses both to
         * decide whether to delay the image while the list scrolls.
         */
        private void bindShop(CommonSpreadEntity shop, View parent, int position, ViewGroup listContainer) {

            tvHeadline.setText(shop.name);
            // Only the exact value "Y" counts; null or any other value clears the selected state,
            // so a recycled row does not keep an earlier row's state.
            if (shop.isRed != null && shop.isRed.equals("Y")) {
                tvHeadline.setSelected(true);
            } else {
                tvHeadline.setSelected(false);
            }
            if (shop.isRecommend != null && shop.isRecommend.equals("Y")) {
                tvRecommend.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the tag's space in the layout, so headlines line up whether or
                // not a row is recommended.
                tvRecommend.setVisibility(View.INVISIBLE);
            }
            // beginTime and endTime are epoch seconds and are shown as a date range.
            tvActiveTime.setText(getActiveTimeStr(mContext, shop.beginTime, shop.endTime));
            tvBrandDesc.setText(shop.title);
            vgCategory.setVisibility(View.GONE);

            // A new AQuery bound to the row view is made on every bind, and aq.id selects the
            // image view that the next image call targets.
            AQuery aq = new AQuery(itemView);

            String url = shop.imgUrl;
            aq.id(ivBrandImage);

            // The placeholder's intrinsic width is used as the target width, so downloaded images
            // are scaled to about the size of the default logo.
            int picWidth = mContext.getResources().getDrawable(R.drawable.default_bg_logo).getIntrinsicWidth();
            // An image is loaded directly only for a non-empty URL that passes Utils.isUrl and
            // that AQuery does not ask to delay; any other case goes through ImageUtils.loadImage
            // with the same placeholder.
            if (!Utils.isEmpty(url) && Utils.isUrl(url)
                    && !aq.shouldDelay(position, parent, listContainer, url)) {
                aq.image(url, true, true, picWidth, R.drawable.default_bg_logo);
            } else {
                ImageUtils.loadImage(aq, url, R.drawable.default_bg_logo);
            }

            // The entity is stored on the image so the shared listener knows which shop was
            // tapped.
            ivBrandImage.setTag(shop);
        }

        /**
         * Fills the app block and loads the logo the same way as bindShop, but it sets no tag on
         * the logo.
         */
        private void bindApp(AppSpreadEntity app, View parent, int position, ViewGroup listContainer) {
            tvAppDesc.setText(app.proDesc);
            // A description that starts with the given literal makes that literal the shown name
            // instead of appName.
            if (app.proDesc != null && app.proDesc.startsWith("示例商城")) {
                tvAppName.setText("示例商城");
            } else {
                tvAppName.setText(app.appName);
            }
            tvAppOs.setVisibility(View.GONE);

            // The version text is built from the format_spread_app_version string with appVersion;
            // a null version is formatted as the text "null".
            tvAppVersion.setText(String.format(mContext.getString(R.string.format_spread_app_version), app.appVersion));
            AQuery aq = new AQuery(itemView);
            String url = app.logoUrl;
            aq.id(ivAppLogo);

            int picWidth = mContext.getResources().getDrawable(R.drawable.default_bg_logo).getIntrinsicWidth();
            if (!Utils.isEmpty(url) && Utils.isUrl(url) && !aq.shouldDelay(position, parent, listContainer, url)) {
                aq.image(url, true, true, picWidth, R.drawable.default_bg_logo);
            } else {
                ImageUtils.loadImage(aq, url, R.drawable.default_bg_logo);
            }
        }

        /**
         * Passing true collapses the detail area and shows the down arrow; passing false shows the
         * area and the up arrow with the split borders.
         */
        public void setExpanded(boolean bExpanded) { //隐藏或显示佣金明细
            // All channels are zero, which gives fully transparent, the same value as
            // Color.TRANSPARENT.
            int colorTransparent = Color.argb(0x00, 0x00, 0x00, 0x00); //transparent
            Drawable draw = null;
            if (bExpanded) {
                pmActiveLeft.setBackgroundColor(colorTransparent);
                pmActiveRight.setBackgroundColor(colorTransparent);
                draw = tvCpsCmsPoint.getResources().getDrawable(R.drawable.icon_arrow_down_normal);
                tvCpsCmsPoint.setCompoundDrawablesWithIntrinsicBounds(null, null, draw, null);
                vgCpsCmsPoint.setBackgroundResource(R.drawable.bg_boder_rect);
                vgCommisionDetail.setVisibility(View.GONE);
            } else {
                pmActiveLeft.setBackgroundResource(R.drawable.bg_border_half_left_up);
                pmActiveRight.setBackgroundResource(R.drawable.bg_border_half_left_down);
                draw = tvCpsCmsPoint.getResources().getDrawable(R.drawable.icon_arrow_up_normal);
                tvCpsCmsPoint.setCompoundDrawablesWithIntrinsicBounds(null, null, draw, null);
                vgCpsCmsPoint.setBackgroundColor(colorTransparent);
                vgCommisionDetail.setVisibility(View.VISIBLE);
            }
            // Padding is set again after every background change, because setting a background
            // drawable can replace the view's padding with the drawable's own padding.
            int padding_10 = Utils.dip2px(mContext, 10);
            int padding_8 = Utils.dip2px(mContext, 8);
            vgCpsCmsPoint.setPadding(padding_10, padding_8, padding_10, padding_8);
        }


        /**
         * A null rule or one with no sign hides both reward texts but keeps their space, so the
         * apply area keeps its height.
         */
        public void bindReward(CmsRuleEntity data) {
            if (data == null || data.sign == null) {
                tvNewerReward.setVisibility(View.INVISIBLE);
                tvOlderReward.setVisibility(View.INVISIBLE);
                return;
            }
            tvNewerReward.setVisibility(View.VISIBLE);
            tvOlderReward.setVisibility(View.VISIBLE);

            String newReward = null;
            String oldReward = null;
            // The sign "%" puts the number before the sign, as in 10.0 then "%", and any other
            // sign, such as a currency mark, comes before the number; each order has its own
            // string resource.
            if (data.sign.equals("%")) {
                newReward = String.format(mContext.getString(R.string.newer_commission_profit_percent), data.newcustValue, data.sign);
                oldReward = String.format(mContext.getString(R.string.older_commission_profit_percent), data.oldcustValue, data.sign);
            } else {
                newReward = String.format(mContext.getString(R.string.newer_commission_profit_money), data.sign, data.newcustValue);
                oldReward = String.format(mContext.getString(R.string.older_commission_profit_money), data.sign, data.oldcustValue);
            }

            // The format strings may carry HTML markup, so the result is parsed with Html.fromHtml
            // rather than set as plain text.
            tvNewerReward.setText(Html.fromHtml(newReward));
            tvOlderReward.setText(Html.fromHtml(oldReward));
        }

        /**
         * Chooses the visible block from the item's runtime class, hides the plan and commission
         * areas, and then fills the reward area from the scheme's first rule.
         */
        public void bind(BaseSpreadEntity data, View parent, int position, ViewGroup listContainer) {
            item = data;
            // Both buttons get the row position as their tag every time, so a recycled row reports
            // its current position to the shared click listener.
            btnActive.setTag(position);
            btnApply.setTag(position); //for handle button click event
            CmsSchemeEntity scheme = null;
            // Shop rows and app rows both set the same button label, so the type changes only
            // which content block is shown.
            if (data instanceof CommonSpreadEntity) {
                btnActive.setText(R.string.btn_promotion_active);
                btnApply.setText(R.string.btn_promotion_active);
                CommonSpreadEntity shop = (CommonSpreadEntity) data;
                bindShop(shop, parent, position, listContainer);
                vgShop.setVisibility(View.VISIBLE);
                vgApp.setVisibility(View.GONE);
                scheme = shop.scheme;
                vgPmApply.setVisibility(View.GONE);
                vgPmActive.setVisibility(View.GONE);
                vgCommisionDetail.setVisibility(View.GONE);
            } else if (data instanceof AppSpreadEntity) {
                // The app logo gets the shared listener, which reads the tag and decides what to
                // do based on the view's id.
                ivAppLogo.setOnClickListener(clickListener);
                AppSpreadEntity app = (AppSpreadEntity) data;
                bindApp(app, parent, position, listContainer);
                vgShop.setVisibility(View.GONE);
                vgApp.setVisibility(View.VISIBLE);
                vgPmApply.setVisibility(View.GONE);
                vgPmActive.setVisibility(View.GONE);
                vgCommisionDetail.setVisibility(View.GONE);

                // Both branches set the same labels, so an empty pageUrl does not change the
                // buttons here; it only matters later in startShare.
                if (Utils.isEmpty(app.pageUrl)) {
                    btnActive.setText(R.string.btn_promotion_active);
                    btnApply.setText(R.string.btn_promotion_active);
                } else {
                    btnActive.setText(R.string.btn_promotion_active);
                    btnApply.setText(R.string.btn_promotion_active);
                }
                scheme = app.scheme;
            } else {
                // An item of another type, or null, shows neither content block, and the scheme
                // stays null, so only the empty reward area is shown.
                vgShop.setVisibility(View.GONE);
                vgApp.setVisibility(View.GONE);
                vgPmApply.setVisibility(View.GONE);
                vgPmActive.setVisibility(View.GONE);
                vgCommisionDetail.setVisibility(View.GONE);
            }

            // The apply area is shown in both cases; with no rules, bindReward(null) hides the two
            // reward texts, and otherwise only the first rule is shown.
            if (scheme == null || scheme.ruleList == null || scheme.ruleList.size() == 0) {
                vgPmApply.setVisibility(View.VISIBLE);
                bindReward(null);
            } else {
                vgPmApply.setVisibility(View.VISIBLE);
                bindReward(scheme.ruleList.get(0));
            }
        }
    }
}
