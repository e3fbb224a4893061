/*
 * Feeds a list of rebate tasks from one GetTaskSuperRebateEntity: an optional banner row first,
 * then one row per list entry, drawn as a product card or a brand card according to each entry's
 * type. getCount, getItemViewType and the row builders each test for a non-empty banner URL, and
 * the builders subtract one from the position when it is present, so these checks must stay in
 * step. The binding, holder setup and purchase-routing helpers are public static and take their
 * context and resources as arguments. Every tap first passes a fast-click guard and a login
 * request on the hosting activity. Only then does buy choose between the detail screen, a
 * confirmation dialog and the spread page. showTip separately shows a one-time highlight tip over
 * a view.
 */
package com.jalsalia.vswxk.rebate.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.UrlUtils;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogStateCallback;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer;
import com.jalsalia.vswxk.base.ui.widget.highlight.HighLight;
import com.jalsalia.vswxk.base.utils.ButtonUtils;
import com.jalsalia.vswxk.base.utils.DateHelper;
import com.jalsalia.vswxk.base.utils.TipUtils;
import com.jalsalia.vswxk.base.utils.DateUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.rebate.controller.RebateController;
import com.jalsalia.vswxk.rebate.model.entity.GetTaskSuperRebateEntity;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateEntity;
import com.jalsalia.vswxk.rebate.model.entity.TaskSuperRebateBannerEntity;
import com.jalsalia.vswxk.rebate.ui.activity.TaskSuperRebateDetailActivity;

import image.ImageLoader;

/**
 * 超级返利适配类
 */
public class TaskRebateAdapter extends BaseAdapter {

    /**
     * View type returned for row 0 when a banner is present; getView sends types 1 to 3 from each
     * entry's own type field to the card builders, and any other value gets a placeholder view.
     */
    final int TYPE_BANNER = 0;//任务返利头
    /**
     * Same value as the product case in getView.
     */
    final int TYPE_TASK = 1;//考虑其他类型,
    /**
     * Set once showTip has posted its highlight, so this adapter instance shows the tip at most
     * once even if TipUtils would still allow it.
     */
    private boolean isShow = false;
    /**
     * Read on every getCount, getItemViewType and row bind, so the list and banner seen by the
     * ListView are whatever this object holds at that moment; it must not be null.
     */
    public GetTaskSuperRebateEntity mTaskSuperRebateData;

    /**
     * Hosting activity; every click handler casts it to BaseCommonActivity to request login, so it
     * must be one.
     */
    public Activity mContext;
    public LayoutInflater inflater;
    private Resources mRs;

    /**
     * Caches the inflater and resources once so row binding does not look them up per row.
     */
    public TaskRebateAdapter(Activity context, GetTaskSuperRebateEntity taskSuperRebateEntity) {
        this.mTaskSuperRebateData = taskSuperRebateEntity;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mRs = mContext.getResources();
    }

    @Override
    public int getCount() {
        // Without a usable banner (null entity or empty URL) or without list items, the count is
        // just the list size, and 0 for a null or empty list. With both, the banner adds one row.
        // Example: banner URL set and 4 entries gives 5, while banner URL set and an empty list
        // gives 0, so a banner is never shown alone.
        if (mTaskSuperRebateData.list == null || mTaskSuperRebateData.list.size() <= 0
                || mTaskSuperRebateData.taskSuperRebateBanner == null
                || TextUtils.isEmpty(mTaskSuperRebateData.taskSuperRebateBanner.taskSuperRebateBannerUrl))
            return mTaskSuperRebateData.list == null || mTaskSuperRebateData.list.isEmpty() ? 0 : mTaskSuperRebateData.list.size();
        return mTaskSuperRebateData.list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions double as items and ids; the row builders fetch their entity straight from
        // mTaskSuperRebateData.list instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView expects getItemViewType to return values from 0 to this count minus one, so
        // this covers the banner (0) plus entry types 1 to 3; a larger entry type would need this
        // raised.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // No banner: the position is the list index and the entry's type field picks the view.
        if (mTaskSuperRebateData.taskSuperRebateBanner == null || TextUtils.isEmpty(mTaskSuperRebateData.taskSuperRebateBanner.taskSuperRebateBannerUrl)) {
            return mTaskSuperRebateData.list.get(position).type;
        }
        // With a banner, row 0 is the banner and row n shows list entry n-1; for example position
        // 3 reads the type of index 2.
        if (position == 0) {
            return TYPE_BANNER;
        }
        return mTaskSuperRebateData.list.get(position - 1).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // Recycled convertView always comes from the same view type, so the holder cast in each
        // builder matches the layout that builder inflated; types 2 and 3 share the brand layout.
        switch (getItemViewType(position)) {
            case TYPE_BANNER:
                v = getBannerView(position, convertView, parent);
                break;
            case 1:
                v = getProductView(position, convertView, parent);
                break;
            case 2:
                v = getBrandView(position, convertView, parent);
                break;
            case 3:
                v = getBrandView(position, convertView, parent);
                break;
            default:
                // Unknown types get the recycled view or an empty View, so they render nothing.
                v = getDefaultView(convertView);
                break;
        }
        return v;
    }

    /**
     * 商品
     */
    public View getProductView(int position, View convertView, ViewGroup parent) {
        // Builds a type 1 product card: reuses the recycled view and its holder, rebinds all
        // fields with the time row shown, then attaches share and content listeners that capture
        // this row's entity.
        ProductViewHolder productViewHolder;
        View v;
        // 有banner时列表数据下标要减去banner占的一项
        TaskSuperRebateBannerEntity banner = mTaskSuperRebateData.taskSuperRebateBanner;
        boolean hasBanner = banner != null && !TextUtils.isEmpty(banner.taskSuperRebateBannerUrl);
        // Same banner test as getCount and getItemViewType; if they disagree the index is off by
        // one and the last row would read past the list.
        final SuperRebateEntity superRebateEntity = mTaskSuperRebateData.list.get(hasBanner ? position - 1 : position);
        if (convertView == null) {
            productViewHolder = new ProductViewHolder();
            // Inflated with a null parent, so the layout root's own layout params are not resolved
            // against the list.
            v = inflater.inflate(R.layout.item_rebate_task_2, null);
            initProductViewHolder(productViewHolder, v);
            // The holder is kept in the tag so a recycled view skips the findViewById calls.
            v.setTag(productViewHolder);
        } else {
            v = convertView;
            productViewHolder = (ProductViewHolder) v.getTag();
        }
        // isShowTimeLayout is true, so the image and buy listeners set inside the bind call buy
        // with isShowDialog false.
        productViewHolderBindData(productViewHolder, superRebateEntity, mContext, mRs, false, true);
        // The image is only requested when the URL is non-empty and passes UrlUtils.isValidUrl.
        loadImage(position, v, parent, productViewHolder.productImage, superRebateEntity.imgUrl);

        // Listeners are set again on every bind so a recycled view acts on this row's entity, not
        // the one it showed before.
        productViewHolder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps are dropped before any login prompt appears.
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context context) {
                        // The share tap opens the detail activity with the entity's scheme code
                        // whatever the task status.
                        startInfo(superRebateEntity);
                    }
                });
            }
        });
        productViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context context) {
                        // With isShowDialog and isShare false, buy sends a finished main task
                        // (mainTaskStatus 1) to the spread page and any other to the detail page.
                        buy(superRebateEntity, mRs, mContext, false, false);
                    }
                });
            }
        });
        if (superRebateEntity.mainTaskStatus == 1) {
            productViewHolder.taskStatusImage.setImageResource(R.drawable.icon_task_finish);
        } else {
            productViewHolder.taskStatusImage.setImageResource(R.drawable.icon_task_not_finish);
        }
        // Runs after the bind, so it overrides the share selection the bind set from status 3; for
        // example status 3 with mainTaskStatus 0 and isExceedMaxGoodNum 0 ends up not selected.
        if (superRebateEntity.mainTaskStatus == 1 || superRebateEntity.isExceedMaxGoodNum == 1)
            productViewHolder.shareView.setSelected(true);
        else
            productViewHolder.shareView.setSelected(false);

        return v;

    }

    /**
     * 品牌
     */
    public View getBrandView(int position, View convertView, ViewGroup parent) {
        // Builds a brand card for entry types 2 and 3, following the same recycle, bind and
        // listener steps as getProductView with the brand layout and holder.
        BrandViewHolder brandViewHolder;
        View v;
        // 有banner时列表数据下标要减去banner占的一项
        TaskSuperRebateBannerEntity banner = mTaskSuperRebateData.taskSuperRebateBanner;
        boolean hasBanner = banner != null && !TextUtils.isEmpty(banner.taskSuperRebateBannerUrl);
        // Index shifts by one when a banner is present, matching getItemViewType.
        final SuperRebateEntity superRebateEntity = mTaskSuperRebateData.list.get(hasBanner ? position - 1 : position);
        if (convertView == null) {
            brandViewHolder = new BrandViewHolder();
            v = inflater.inflate(R.layout.item_rebate_task_1, null);
            initBrandViewHolder(brandViewHolder, v);
            v.setTag(brandViewHolder);
        } else {
            v = convertView;
            brandViewHolder = (BrandViewHolder) v.getTag();
        }
        // isShowTimeLayout true shows the time row and makes the image and buy taps call buy
        // without the dialog flag.
        BrandViewHolderBindData(brandViewHolder, superRebateEntity, mContext, mRs, true);
        loadImage(position, v, parent, brandViewHolder.brandImage, superRebateEntity.imgUrl);
        brandViewHolder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context context) {
                        startInfo(superRebateEntity);
                    }
                });
            }
        });
        brandViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context context) {
                        buy(superRebateEntity, mRs, mContext, false, false);
                    }
                });
            }
        });
        if (superRebateEntity.mainTaskStatus == 1) {
            brandViewHolder.taskStatusImage.setImageResource(R.drawable.icon_task_finish);
        } else {
            brandViewHolder.taskStatusImage.setImageResource(R.drawable.icon_task_not_finish);
        }

        // Overrides the share selection set by the bind, as in getProductView.
        if (superRebateEntity.mainTaskStatus == 1 || superRebateEntity.isExceedMaxGoodNum == 1)
            brandViewHolder.shareView.setSelected(true);
        else
            brandViewHolder.shareView.setSelected(false);
        return v;
    }

    /**
     * banner
     */
    public View getBannerView(int position, View convertView, ViewGroup parent) {
        // A new banner view is inflated on every call; convertView is only passed through to
        // loadImage.
        View v = inflater.inflate(R.layout.item_task_banner, null);
        VipImageView superRebateImage = (VipImageView) v.findViewById(R.id.banner_image);
        // The aspect ratio is set before the image is requested.
        setBannerViewParamsByDensity(superRebateImage);
        // The banner entity is non-null whenever getItemViewType returned the banner type for
        // position 0.
        loadImage(position, convertView, parent, superRebateImage, mTaskSuperRebateData.taskSuperRebateBanner.taskSuperRebateBannerUrl);
        return v;
    }

    /**
     * Placeholder for unknown view types; a recycled view is returned unchanged.
     */
    private View getDefaultView(View convertView) {
        View v;
        if (convertView != null) {
            v = convertView;
        } else {
            // Built on the application context rather than the hosting activity.
            v = new View(BaseApplication.getAppContext());
        }
        return v;
    }

    /**
     * Only the image view and URL are used to load; empty or invalid URLs leave the view as it
     * was.
     */
    public void loadImage(int i, View view, ViewGroup parent, VipImageView imageView, String url) {
        if (!TextUtils.isEmpty(url) && UrlUtils.isValidUrl(url)) {
            ImageLoader.load(url).into(imageView);
        }
    }

    public void startInfo(SuperRebateEntity entity) {
        // Builds the intent itself, unlike goToTaskSuperRebateDetailActivity, which asks
        // JumpIntentController; the extras carry the scheme code and false under the two keys
        // below.
        Intent intent = new Intent(mContext, TaskSuperRebateDetailActivity.class);
        intent.putExtra(SUPERREBATE_KEY, entity.schemeCode);
        intent.putExtra(SUPERREBATE_FROM, false);
        mContext.startActivity(intent);
    }

    /**
     * Plain-string extra keys, so the receiving screen must read the same literals.
     */
    private static final String SUPERREBATE_KEY = "SUPERREBATE_KEY";
    private static final String SUPERREBATE_FROM = "SUPERREBATE_FROM";

    /**
     * Only position 1 shows anything; other positions return at once.
     */
    public void showTip(int position, View view) {
        switch (position) {
            case 1:
                if (isShow)
                    return;
                // Persistent check keyed by this string, so the tip can stay hidden across
                // launches once TipUtils says it was shown.
                boolean b = TipUtils.shouldShowTip(mContext, "KEY_LAUNCH_TASK");
                if (!b) {
                    return;
                }
                // Set before posting so a second call made before the runnable runs does not queue
                // another tip.
                isShow = true;
                // Posting defers building the highlight to a later turn of the UI thread, after
                // the view has been attached and placed.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        new HighLight(mContext).addHighLight(view, R.layout.tip_get_task, new HighLight.PositionCallback() {
                            @Override
                            public void onPosition(float left, float top, RectF rectF, HighLight.MarginInfo marginInfo) {
                                // Anchors the tip at the horizontal centre of the highlighted
                                // rect, just below it; for example left 40, width 200, top 100,
                                // height 60 gives margins 140 and 160.
                                marginInfo.leftMargin = left + rectF.width() / 2;
                                marginInfo.topMargin = top + rectF.height();
                            }
                        }).show();
                    }
                });
                break;
        }
    }


    /**
     * 购买
     */
    public static void buy(SuperRebateEntity superRebateEntity, Resources r, Context context, boolean isShowDialog, boolean isShare) {
        // Routing: with isShowDialog, a finished main task goes straight to the spread page and
        // any other goes through the dialog. Without it, a finished main task goes straight to the
        // spread page, a share tap on an unfinished one goes through the dialog, and all else
        // opens the detail page. Example: mainTaskStatus 0, isShowDialog false, isShare true shows
        // the dialog.
        if (superRebateEntity == null) {
            return;
        }
        if (isShowDialog) {
            if (superRebateEntity.mainTaskStatus == 1) {
                goToWebSpreadActivity(superRebateEntity, r, context, false);
            } else {
                goToWebSpreadActivity(superRebateEntity, r, context, true);
            }
        } else if (superRebateEntity.mainTaskStatus == 1) {
            goToWebSpreadActivity(superRebateEntity, r, context, false);
        } else if (isShare) {
            goToWebSpreadActivity(superRebateEntity, r, context, true);
        } else {
            goToTaskSuperRebateDetailActivity(superRebateEntity, context);
        }
    }

    /**
     * 商品任务进入阅读详情页
     */
    public static void goToTaskSuperRebateDetailActivity(SuperRebateEntity superRebateEntity, Context context) {
        // Assumes a non-null entity; buy has already returned on null.
        Intent intent = JumpIntentController.getTaskSuperRebateDetailActivityIntent(context, superRebateEntity.schemeCode);
        context.startActivity(intent);
    }

    /**
     * 进入webSpread页面
     */
    public static void goToWebSpreadActivity(SuperRebateEntity superRebateEntity, Resources r, Context context, boolean isShowDialog) {
        // Without the dialog flag the spread page opens at once.
        if (!isShowDialog) {
            RebateController.startWebSpreadActivity(context, superRebateEntity);
        } else {
            // buy passes the flag only when mainTaskStatus is not 1, so calls from buy always show
            // the dialog with the not-finished text; the exceeded text needs a caller passing a
            // finished, over-limit task. A finished task within its limit with the flag set gets
            // neither dialog nor navigation.
            if (superRebateEntity.mainTaskStatus != 1 || superRebateEntity.isExceedMaxGoodNum == 1) {
                Spanned spanned;
                if (superRebateEntity.mainTaskStatus == 1) {
                    spanned = Html.fromHtml(r.getString(R.string.tip_isExceedMaxGoodNum));
                } else {
                    spanned = Html.fromHtml(r.getString(R.string.tip_not_finish));
                }
                final DialogViewer dialogViewer = new DialogViewer(context, "", 2, null, spanned, r.getString(R.string.dialog_yes), false, r.getString(R.string.dialog_no), true, null, false, null);
                dialogViewer.setListener(new DialogStateCallback() {
                    @Override
                    public void onDialogClick(Dialog alertDialog, boolean isSelected, boolean isOperate1) {
                        // isOperate1 true only closes the dialog; the other button opens the
                        // spread page and then closes it.
                        if (isOperate1) {
                            dialogViewer.dismiss();
                        } else {
                            RebateController.startWebSpreadActivity(context, superRebateEntity);
                            dialogViewer.dismiss();
                        }

                    }
                });
                dialogViewer.show();
            }
        }

    }

    /**
     * Resets the buy area on every bind so a recycled card drops earlier text and drawables. Both
     * callers pass shareTextView as rightImg and buyTextView as rightText.
     */
    public static void changeUI(View rightView, TextView rightImg, TextView rightText, Resources r) {
        rightImg.setText(r.getString(R.string.get_task_text));
        rightImg.setCompoundDrawables(null, null, null, null);
        rightView.setBackgroundResource(R.drawable.base_btn_selector);
        ColorStateList csl = r.getColorStateList(R.color.buy_text_white_color);
        if (csl != null)
            rightText.setTextColor(csl);
        Drawable drawable = r.getDrawable(R.drawable.cart_img_white_selector);
        // setCompoundDrawables draws using the drawable's bounds, so they must be set first or the
        // icon has no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightText.setCompoundDrawables(drawable, null, null, null);
    }

    // 初始化brandViewHolder
    public static void initBrandViewHolder(TaskRebateAdapter.BrandViewHolder brandViewHolder, View view) {
        // Brand and product layouts share these view ids, so both holders read the same id set
        // apart from name, image and discount views.
        brandViewHolder.contentView = (ViewGroup) view.findViewById(R.id.content);
        brandViewHolder.brandImage = (VipImageView) view.findViewById(R.id.brand_image);
        brandViewHolder.brandName = (TextView) view.findViewById(R.id.brand_name);
        brandViewHolder.saleStartTime = (TextView) view.findViewById(R.id.product_sale_start_time_tv);
        brandViewHolder.rebateView = (TextView) view.findViewById(R.id.rebate_view);
        brandViewHolder.discountView = (TextView) view.findViewById(R.id.brand_sale_discount);
        brandViewHolder.shareView = (ViewGroup) view.findViewById(R.id.share_view);
        brandViewHolder.buyView = (ViewGroup) view.findViewById(R.id.buy_view);
        brandViewHolder.shareTextView = (TextView) view.findViewById(R.id.share_text_view);
        brandViewHolder.buyTextView = (TextView) view.findViewById(R.id.buy_text_view);
        brandViewHolder.limitView = (TextView) view.findViewById(R.id.limit);
        brandViewHolder.taskStatusImage = (ImageView) view.findViewById(R.id.task_status);
        brandViewHolder.timeLayout = (LinearLayout) view.findViewById(R.id.ll_time);
        brandViewHolder.timeView = (TextView) view.findViewById(R.id.tv_time);
        // Hidden until a bind call decides whether the time row is shown.
        brandViewHolder.timeLayout.setVisibility(View.GONE);
    }

    // 初始化productViewHolder
    public static void initProductViewHolder(TaskRebateAdapter.ProductViewHolder productViewHolder, View view) {
        productViewHolder.contentView = (ViewGroup) view.findViewById(R.id.content);
        productViewHolder.productName = (TextView) view.findViewById(R.id.product_name);
        productViewHolder.productImage = (VipImageView) view.findViewById(R.id.product_image);
        productViewHolder.discountPrice = (TextView) view.findViewById(R.id.product_discount_price);
        productViewHolder.saleStartTime = (TextView) view.findViewById(R.id.product_sale_start_time_tv);
        productViewHolder.rebatePrice = (TextView) view.findViewById(R.id.product_rebate_price);
        productViewHolder.buyView = (ViewGroup) view.findViewById(R.id.buy_view);
        productViewHolder.buyTextView = (TextView) view.findViewById(R.id.buy_text_view);
        productViewHolder.shareView = (ViewGroup) view.findViewById(R.id.share_view);
        productViewHolder.shareTextView = (TextView) view.findViewById(R.id.share_text_view);
        productViewHolder.limitView = (TextView) view.findViewById(R.id.limit);
        productViewHolder.taskStatusImage = (ImageView) view.findViewById(R.id.task_status);
        productViewHolder.timeLayout = (LinearLayout) view.findViewById(R.id.ll_time);
        productViewHolder.timeView = (TextView) view.findViewById(R.id.tv_time);
        productViewHolder.timeLayout.setVisibility(View.GONE);
    }

    // 初始化BrandViewHolder数据
    public static void BrandViewHolderBindData(TaskRebateAdapter.BrandViewHolder brandViewHolder, SuperRebateEntity superRebateEntity, Context context, Resources r, boolean isShowTimeLayout) {
        // Binds every brand field and sets both the visible and hidden states on each branch, so a
        // recycled view keeps nothing from its previous row.
        changeUI(brandViewHolder.buyView, brandViewHolder.shareTextView, brandViewHolder.buyTextView, r);
        brandViewHolder.taskStatusImage.setVisibility(View.VISIBLE);
        // A positive limit shows the badge and pushes the name 5dp right, converted to pixels,
        // e.g. 15px at density 3; otherwise the badge is hidden and the margin reset to 0. The
        // name's parent must be a LinearLayout for this cast.
        if (superRebateEntity.maxGoodNum > 0) {
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
            brandViewHolder.limitView.setVisibility(View.VISIBLE);
            brandViewHolder.limitView.setText(String.format(r.getString(R.string.limit_buy_text), String.valueOf(superRebateEntity.maxGoodNum)));
            ((LinearLayout.LayoutParams) brandViewHolder.brandName.getLayoutParams()).leftMargin = margin;
        } else {
            brandViewHolder.limitView.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) brandViewHolder.brandName.getLayoutParams()).leftMargin = 0;
        }
        // Time row text comes from beginTime and endTime through DateUtils.formatTimeRange.
        if (isShowTimeLayout) {
            brandViewHolder.timeLayout.setVisibility(View.VISIBLE);
            brandViewHolder.timeView.setText(DateUtils.formatTimeRange(context, superRebateEntity.beginTime, superRebateEntity.endTime));
        } else {
            brandViewHolder.timeLayout.setVisibility(View.GONE);
        }
        // Percent signs follow the number and yuan signs lead it, both behind the max prefix; for
        // example rebate 12.5 gives 12.50% or ¥12.50 after the prefix. A zero rebate or empty sign
        // hides the view.
        if (superRebateEntity.rebate > 0 && !TextUtils.isEmpty(superRebateEntity.sign)) {
            if (superRebateEntity.sign.equals("%")) {
                brandViewHolder.rebateView.setText(new StringBuffer(r.getString(R.string.max))
                        .append(String.format("%.2f", superRebateEntity.rebate)).append(superRebateEntity.sign).toString());
            } else if (superRebateEntity.sign.equals("¥")) {
                brandViewHolder.rebateView.setText(new StringBuffer(r.getString(R.string.max)).append(superRebateEntity.sign)
                        .append(String.format("%.2f", superRebateEntity.rebate)).toString());
            }
            brandViewHolder.rebateView.setVisibility(View.VISIBLE);
        } else {
            brandViewHolder.rebateView.setVisibility(View.GONE);
        }
        if (superRebateEntity.discount > 0) {
            brandViewHolder.discountView.setVisibility(View.VISIBLE);
            // Appends the discount string resource to the discount value's default string form.
            brandViewHolder.discountView.setText(superRebateEntity.discount + r.getString(R.string.discount));
        } else {
            brandViewHolder.discountView.setVisibility(View.GONE);
        }
        brandViewHolder.brandName.setText(superRebateEntity.name);
        // Status 1 disables content, share and buy and shows the sale start time. sellTimeFrom
        // must hold a number, since Long.parseLong throws on anything else.
        if (superRebateEntity.status == 1) {
            if (brandViewHolder.contentView != null)
                brandViewHolder.contentView.setEnabled(false);
            brandViewHolder.shareView.setEnabled(false);
            brandViewHolder.buyView.setEnabled(false);
            if (!TextUtils.isEmpty(superRebateEntity.sellTimeFrom)) {
                // Passes false here where the product bind passes true, and the suffix comes from
                // R.string.start.
                String startTime = DateHelper.getTimeRange(Long.parseLong(superRebateEntity.sellTimeFrom), false);
                if (!TextUtils.isEmpty(startTime)) {
                    brandViewHolder.saleStartTime.setVisibility(View.VISIBLE);
                    brandViewHolder.saleStartTime.setText(startTime + r.getString(R.string.start));
                } else {
                    brandViewHolder.saleStartTime.setVisibility(View.GONE);
                }
            } else {
                brandViewHolder.saleStartTime.setVisibility(View.GONE);
            }

        } else {
            if (brandViewHolder.contentView != null)
                brandViewHolder.contentView.setEnabled(true);
            brandViewHolder.shareView.setEnabled(true);
            brandViewHolder.buyView.setEnabled(true);
            // Status 3 stays tappable but shows the sold-out label and marks share selected.
            if (superRebateEntity.status == 3) {
                brandViewHolder.saleStartTime.setText(r.getString(R.string.sell_out));
                brandViewHolder.saleStartTime.setVisibility(View.VISIBLE);
                brandViewHolder.shareView.setSelected(true);
            } else {
                brandViewHolder.saleStartTime.setVisibility(View.GONE);
                brandViewHolder.shareView.setSelected(false);
            }
        }
        // Buy is unselected only for a finished main task still under its limit; every other
        // combination marks it selected.
        if (superRebateEntity.mainTaskStatus == 1 && superRebateEntity.isExceedMaxGoodNum == 0) {
            brandViewHolder.buyView.setSelected(false);
        } else {
            brandViewHolder.buyView.setSelected(true);
        }
        // The limit badge turns grey only when the main task is finished and the limit exceeded,
        // otherwise it is red.
        if (superRebateEntity.mainTaskStatus == 1 && superRebateEntity.isExceedMaxGoodNum == 1) {
            brandViewHolder.limitView.setTextColor(r.getColor(R.color.c4));
            brandViewHolder.limitView.setBackgroundResource(R.drawable.bg_gray_task_count);
        } else {
            brandViewHolder.limitView.setTextColor(r.getColor(R.color.c_red));
            brandViewHolder.limitView.setBackgroundResource(R.drawable.bg_task_count);
        }

        // isShowDialog is the inverse of isShowTimeLayout, so the adapter's cards (time shown)
        // route without the dialog flag; isShare false here sends unfinished tasks to the detail
        // page.
        brandViewHolder.brandImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastClick())
                    return;
                ((BaseCommonActivity) context).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context loginContext) {
                        buy(superRebateEntity, r, context, !isShowTimeLayout, false);
                    }
                });

            }
        });
        // isShare true sends an unfinished main task through the dialog instead of the detail
        // page.
        brandViewHolder.buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastClick())
                    return;
                ((BaseCommonActivity) context).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context loginContext) {
                        buy(superRebateEntity, r, context, !isShowTimeLayout, true);
                    }
                });

            }
        });
        // The image ratio is reapplied on every bind.
        setBrandViewParamsByDensity(brandViewHolder.brandImage);
    }

    /**
     * Product counterpart of BrandViewHolderBindData; isShowBrandLayout is not read in this body.
     */
    public static void productViewHolderBindData(TaskRebateAdapter.ProductViewHolder productViewHolder, SuperRebateEntity superRebateEntity,
                                                 Context context, Resources r, boolean isShowBrandLayout, boolean isShowTimeLayout) {
        changeUI(productViewHolder.buyView, productViewHolder.shareTextView, productViewHolder.buyTextView, r);
        productViewHolder.taskStatusImage.setVisibility(View.VISIBLE);
        if (superRebateEntity.maxGoodNum > 0) {
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
            productViewHolder.limitView.setVisibility(View.VISIBLE);
            productViewHolder.limitView.setText(String.format(r.getString(R.string.limit_buy_text), String.valueOf(superRebateEntity.maxGoodNum)));
            ((LinearLayout.LayoutParams) productViewHolder.productName.getLayoutParams()).leftMargin = margin;
        } else {
            productViewHolder.limitView.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) productViewHolder.productName.getLayoutParams()).leftMargin = 0;
        }
        if (isShowTimeLayout) {
            productViewHolder.timeLayout.setVisibility(View.VISIBLE);
            productViewHolder.timeView.setText(DateUtils.formatTimeRange(context, superRebateEntity.beginTime, superRebateEntity.endTime));
        } else {
            productViewHolder.timeLayout.setVisibility(View.GONE);
        }
        productViewHolder.productName.setText(superRebateEntity.name);
        // Positive prices go through the discount_price_text format, and anything else clears the
        // text so a recycled card shows no stale price.
        if (superRebateEntity.price > 0) {
            productViewHolder.discountPrice.setText(String.format(r.getString(R.string.discount_price_text), superRebateEntity.price));
        } else {
            productViewHolder.discountPrice.setText("");
        }
        // Same sign placement as the brand card but without the max prefix; no rebate clears the
        // text.
        if (superRebateEntity.rebate > 0 && !TextUtils.isEmpty(superRebateEntity.sign)) {
            if (superRebateEntity.sign.equals("%")) {
                productViewHolder.rebatePrice.setText(new StringBuffer().append(String.format("%.2f", superRebateEntity.rebate)).append(superRebateEntity.sign).toString());
            } else if (superRebateEntity.sign.equals("¥")) {
                productViewHolder.rebatePrice.setText(new StringBuffer().append(superRebateEntity.sign).append(String.format("%.2f", superRebateEntity.rebate)).toString());
            }
        } else {
            productViewHolder.rebatePrice.setText("");
        }

        if (superRebateEntity.status == 1) {
            if (productViewHolder.contentView != null)
                productViewHolder.contentView.setEnabled(false);
            productViewHolder.shareView.setEnabled(false);
            productViewHolder.buyView.setEnabled(false);
            if (!TextUtils.isEmpty(superRebateEntity.sellTimeFrom)) {
                // Passes true to getTimeRange and appends a literal line break plus suffix instead
                // of a string resource.
                String startTime = DateHelper.getTimeRange(Long.parseLong(superRebateEntity.sellTimeFrom), true);
                if (!TextUtils.isEmpty(startTime)) {
                    productViewHolder.saleStartTime.setVisibility(View.VISIBLE);
                    productViewHolder.saleStartTime.setText(startTime + "\n开始");
                } else {
                    productViewHolder.saleStartTime.setVisibility(View.GONE);
                }
            } else {
                productViewHolder.saleStartTime.setVisibility(View.GONE);
            }

        } else {
            if (productViewHolder.contentView != null)
                productViewHolder.contentView.setEnabled(true);
            productViewHolder.shareView.setEnabled(true);
            productViewHolder.buyView.setEnabled(true);

            // Status 3 shows the sold-out label and selects share while leaving the card enabled.
            if (superRebateEntity.status == 3) {
                productViewHolder.saleStartTime.setText(r.getString(R.string.sell_out));
                productViewHolder.saleStartTime.setVisibility(View.VISIBLE);
                productViewHolder.shareView.setSelected(true);
            } else {
                productViewHolder.saleStartTime.setVisibility(View.GONE);
                productViewHolder.shareView.setSelected(false);
            }

        }
        // The image ratio is set on every bind, before the selection states below.
        setProductParamsByDensity(productViewHolder.productImage);

        // Same buy selection and badge colour rules as the brand bind.
        if (superRebateEntity.mainTaskStatus == 1 && superRebateEntity.isExceedMaxGoodNum == 0) {
            productViewHolder.buyView.setSelected(false);
        } else {
            productViewHolder.buyView.setSelected(true);
        }
        if (superRebateEntity.mainTaskStatus == 1 && superRebateEntity.isExceedMaxGoodNum == 1) {
            productViewHolder.limitView.setTextColor(r.getColor(R.color.c4));
            productViewHolder.limitView.setBackgroundResource(R.drawable.bg_gray_task_count);
        } else {
            productViewHolder.limitView.setTextColor(r.getColor(R.color.c_red));
            productViewHolder.limitView.setBackgroundResource(R.drawable.bg_task_count);
        }


        // Image tap uses the same routing as the brand image, with isShare false.
        productViewHolder.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastClick())
                    return;
                ((BaseCommonActivity) context).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context loginContext) {
                        buy(superRebateEntity, r, context, !isShowTimeLayout, false);
                    }
                });

            }
        });
        productViewHolder.buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastClick())
                    return;
                ((BaseCommonActivity) context).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context loginContext) {
                        buy(superRebateEntity, r, context, !isShowTimeLayout, true);
                    }
                });
            }
        });

    }

    /**
     * 设置banner比例
     */
    private void setBannerViewParamsByDensity(VipImageView superRebateImage) {
        // Fixed ratio for the banner image, independent of the row data.
        superRebateImage.setAspectRatio(3.7777777F);
    }

    /**
     * 设置品牌vipimageview比例
     */
    public static void setBrandViewParamsByDensity(VipImageView brandImage) {
        // Fixed ratio applied to every brand image on bind.
        brandImage.setAspectRatio(2.0923078F);
    }

    /**
     * 设置产品vipimageview比例
     */
    public static void setProductParamsByDensity(VipImageView productImage) {
        // 155F makes this float division, about 0.748; written with two integers it would be
        // integer division and give 0.
        productImage.setAspectRatio(116/155F);

    }


    /**
     * Caches a brand card's views; filled by initBrandViewHolder and stored in the row view's tag.
     */
    public static class BrandViewHolder {
        /**
         * 内容
         */
        public ViewGroup contentView;
        /**
         * 商品图标
         */
        public VipImageView brandImage;
        /**
         * 商品售卖时间
         */
        public TextView saleStartTime;
        /**
         * 商品名称
         */
        public TextView brandName;
        /**
         * 品牌打折比例
         */
        public TextView discountView;
        /**
         * 最多反利
         */
        public TextView rebateView;
        /**
         * 分享布局
         */
        public ViewGroup shareView;
        /**
         * 购买classname
         */
        public ViewGroup buyView;
        /**
         * 购买&任务
         */
        public TextView shareTextView;
        /**
         * 购买&分享
         */
        public TextView buyTextView;
        /**
         * 最多购物件数
         */
        public TextView limitView;
        /**
         * 任务完成状态
         */
        public ImageView taskStatusImage;
        /**
         * Hidden at init and toggled by the bind's isShowTimeLayout flag; timeView holds the
         * formatted begin and end time range.
         */
        public LinearLayout timeLayout;
        public TextView timeView;
    }

    /**
     * Caches a product card's views; filled by initProductViewHolder and stored in the row view's
     * tag.
     */
    public static class ProductViewHolder {
        /**
         * 内容
         */
        public ViewGroup contentView;
        /**
         * 商品图片
         */
        public VipImageView productImage;
        /**
         * 商品售卖时间
         */
        public TextView saleStartTime;
        /**
         * 商品名称
         */
        public TextView productName;
        /**
         * 商品折扣
         */
        public TextView discountPrice;
        /**
         * 商品反利金额
         */
        public TextView rebatePrice;
        /**
         * 购买classname
         */
        public ViewGroup buyView;
        /**
         * 分享布局
         */
        public ViewGroup shareView;

        /**
         * 最多购物件数
         */
        public TextView limitView;

        /**
         * 购买&任务
         */
        public TextView buyTextView;
        /**
         * 任务完成状态
         */
        public ImageView taskStatusImage;
        /**
         * 购买&分享
         */
        public TextView shareTextView;
        /**
         * Hidden at init and toggled by the bind's isShowTimeLayout flag; timeView holds the
         * formatted time range.
         */
        public LinearLayout timeLayout;
        public TextView timeView;
    }
}
