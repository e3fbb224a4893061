/*
 * Fills the text and action part of a goods card: name, prices, commission, coupon and tags,
 * activity label, brand logo and the share button with its allowance area. initView looks up every
 * child view once and styles fonts and the overlay. initData stores the model, and displayView
 * writes the model into the views and may log an exposure event. applyAllowanceLayout switches the
 * card between an allowance layout, with countdown and bonus text, and a plain one. It runs again
 * when the countdown ends.
 */
package com.jalsalia.vswxk.productitem.panel;

import app.product.action.ProductActionListener;
import app.res3.DimenRes;
import app.res2.ColorRes;
import app.res2.ResourceIds;
import app.res2.ResourceIds2;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.FontManager;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.view.TimingView;
import com.jalsalia.vswxk.productitem.ItemSourceType;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel;
import com.jalsalia.vswxk.utils.QDUtil;

import kotlin.Unit;

/**
 * detail
 */
public class ProductItemDetailPanel implements ProductItemPanel {
    /**
     * Fixed per panel. It is passed to the activity-label helper and excludes QD cards from the
     * allowance bar.
     */
    private final ItemSourceType sourceType;
    private ProductItemPanelModel panelModel;
    private View rootView;
    private TextView nameView;
    private TextView priceView;
    private TextView oldPriceView;
    private TextView commissionView;
    private TextView couponView;
    private ImageView couponTagView;
    private TextView shareBtn;
    private ViewGroup tagListView;
    private ViewGroup allowanceView;
    private TextView activityView;
    private VipImageView imageView;
    private ViewGroup brandContainer;
    private ImageView imageLabelView;
    private GoodsListQueryEntity.GoodsListItemVo itemVo;
    private ProductItemCommonParams commonParams;
    /**
     * Chooses between name and verticalName in displayView; values 1 and 3 always use name.
     */
    private int viewType;
    public TimingView timingView;
    public ViewGroup allowanceTagContainer;
    //补贴
    public TextView allowanceText;
    public View clickArea;
    public View allowanceBar;


    /**
     * The source type is the only constructor input; views and data arrive later through initView
     * and initData.
     */
    public ProductItemDetailPanel(ItemSourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void initView(View rootView, int viewType, ProductActionListener productActionListener) {
        this.rootView = rootView;
        this.viewType = viewType;
        this.nameView = rootView.findViewById(ResourceIds2.product_name);
        this.priceView = rootView.findViewById(ResourceIds2.vip_price);
        this.oldPriceView = rootView.findViewById(ResourceIds2.old_price);
        // setFlags replaces all paint flags, so anti-aliasing is set together with the
        // strike-through rather than lost.
        this.oldPriceView.getPaint().setFlags(
                Paint.ANTI_ALIAS_FLAG |
                        Paint.STRIKE_THRU_TEXT_FLAG);
        this.commissionView = rootView.findViewById(ResourceIds2.commission_ratio);
        this.couponView = rootView.findViewById(ResourceIds2.coupon_text);
        this.couponTagView = rootView.findViewById(ResourceIds2.coupon_icon);
        this.shareBtn = rootView.findViewById(ResourceIds2.share_button);
        this.tagListView = rootView.findViewById(ResourceIds2.tag_container);
        this.allowanceView = rootView.findViewById(ResourceIds2.share_layout);
        this.activityView = rootView.findViewById(ResourceIds2.activity_text);
        this.imageView = rootView.findViewById(ResourceIds2.brand_logo);
        this.brandContainer = rootView.findViewById(ResourceIds2.brand_logo_container);
        this.imageLabelView = rootView.findViewById(ResourceIds2.activity_image);
        this.timingView = rootView.findViewById(ResourceIds2.allowance_timing);
        this.allowanceTagContainer = rootView.findViewById(ResourceIds2.allowance_tag_container);
        this.allowanceText = rootView.findViewById(ResourceIds2.allowance_text);
        this.clickArea = rootView.findViewById(ResourceIds2.qd_click_area);
        this.allowanceBar = rootView.findViewById(ResourceIds2.qd_bar);

        // 设置覆盖色
        VipImageView overlayImage = rootView.findViewById(ResourceIds2.overlay_image);
        if (overlayImage != null) {
            GenericDraweeHierarchy hierarchy = overlayImage.getHierarchy();
            RoundingParams params = hierarchy.getRoundingParams();
            // A hierarchy without rounding params gets a default RoundingParams object, which is
            // set back before the overlay colour is added.
            if (params == null) {
                params = new RoundingParams();
            }
            hierarchy.setRoundingParams(params);
            int colorFilter = 0xE6FFFFFF;
            hierarchy.setOverlayImage(new ColorDrawable(colorFilter));
        }

        // A null typeface from FontManager leaves every view on its layout font.
        Typeface typeface = FontManager.getInstance().getTypeface();
        if (allowanceText != null) {
            // A thin stroke drawn on top of the fill makes the allowance text look bolder without
            // changing its typeface.
            allowanceText.getPaint().setStrokeWidth(0.8f);
            allowanceText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            if (typeface != null) {
                allowanceText.setTypeface(typeface);
            }
        }
        if (typeface != null) {
            priceView.setTypeface(typeface);
            oldPriceView.setTypeface(typeface);
            commissionView.setTypeface(typeface);
            shareBtn.setTypeface(typeface);
            couponView.setTypeface(typeface);
            activityView.setTypeface(typeface);
        }
    }

    @Override
    public void initData(ProductItemPanelModel panelModel, String itemSource) {
        this.panelModel = panelModel;
        this.itemVo = panelModel.vipProductModel;
        this.commonParams = panelModel.commonParams;
    }

    @Override
    public void displayView() {
        ViewUtils.INSTANCE.showBrandLogo(itemVo, imageView, brandContainer);

        if (viewType == 1 || viewType == 3) {
            nameView.setText(itemVo.name);
        } else {
            // Other view types prefer verticalName and fall back to name when it is empty.
            nameView.setText(TextUtils.isEmpty(itemVo.verticalName) ? itemVo.name : itemVo.verticalName);
        }

        // 渲染标签
        int[] showTagSize = new int[]{0};
        // The one-element array is handed to both tag helpers and read back afterwards. The
        // divider stays visible only if the value ends above zero.
        ViewUtils.INSTANCE.setCoupon(itemVo, showTagSize, couponTagView, couponView);
        ViewUtils.setLabel(itemVo.tagList, tagListView, showTagSize);
        View resultLine = rootView.findViewById(ResourceIds2.tag_divider);
        if (null != resultLine) {
            if (showTagSize[0] <= 0) {
                resultLine.setVisibility(View.GONE);
            } else {
                resultLine.setVisibility(View.VISIBLE);
            }
        }

        priceView.setText(ViewUtils.getVipPriceTextStyle1(itemVo));
        ViewUtils.INSTANCE.setOldPrice(itemVo, oldPriceView);
        ViewUtils.INSTANCE.setCommissionRatio(itemVo, commissionView);

        // 设置图片的左上角标
        ViewUtils.INSTANCE.setActivityOrCreativeInfo(
                itemVo.goodsActInfoResult,
                itemVo.creativeInfo,
                itemVo.productPriceTag,
                activityView,
                imageLabelView,
                itemVo.adCode,
                itemVo.targetId,
                sourceType
        );

        // An empty commission hides the whole allowance area; a non-empty one sets the share
        // button text and background style and shows the area.
        if (!TextUtils.isEmpty(itemVo.commission)) {
            CharSequence shareBtnText = ViewUtils.getShareBtnText(itemVo, 2);
            shareBtn.setText(shareBtnText);
            shareBtn.setVisibility(View.VISIBLE);
            ViewUtils.setAllowanceStyleAndShareBtnBg(false, allowanceView, itemVo);
            allowanceView.setVisibility(View.VISIBLE);
        } else {
            allowanceView.setVisibility(View.GONE);
        }

        // Exposure is logged only for list type 1 with non-null common params, and once per
        // displayView call, so binding the same item again logs again.
        if (commonParams != null && commonParams.listType == 1) {
            reportExpose();
        }

        // Runs last because it repositions the share button, whose text and visibility were set
        // just above.
        applyAllowanceLayout();
    }

    private void reportExpose() {
        JsonObject jo = new JsonObject();
        jo.addProperty("ad_code",itemVo.adCode);
        jo.addProperty("goodsId",itemVo.targetId);
        // The index is 1-based: the item at position 0 is logged with index 1.
        jo.addProperty("index",panelModel.position + 1);

        EventTracker.logActivityWithParam("active_weixiangke_detail_xstj_expose",jo.toString());
    }

    /**
     * Each call reinstalls the click listener and applies the share button's constraints. The two
     * branches set the same constraints, margins, line limits and timer state to opposite values,
     * so calling it again after the item's state changes moves the card cleanly from one layout to
     * the other.
     */
    private void applyAllowanceLayout() {
        // 整体样式
        ConstraintLayout.LayoutParams shareBtnParams = (ConstraintLayout.LayoutParams) this.shareBtn.getLayoutParams();
        ConstraintLayout.LayoutParams allowanceBarLP = (ConstraintLayout.LayoutParams) allowanceBar.getLayoutParams();
        if (itemVo.isAllowanceGoods()) {
            // The allowance layout stretches the share button across the full parent width at the
            // bottom. It also limits the name to one line to make room for the allowance line.
            shareBtnParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            shareBtnParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            shareBtnParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            shareBtnParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            allowanceText.setVisibility(View.VISIBLE);
            nameView.setMaxLines(1);

            // The countdown gets the end time and extra amount, and is given
            // onAllowanceCountdownEnd as its callback.
            timingView.startCountDownIfNeed(itemVo.allowanceEndTime, itemVo.extAllowanceAmount, false,
                    true, 1296000000L, this::onAllowanceCountdownEnd);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The text is built from up to three coloured parts. For rawCommission 5,
            // originAllowanceAmount 3 and extAllowanceAmount 2 it reads 佣金5+补3+加补2. With an empty
            // or non-positive extra amount it reads 佣金5+补贴3, and an empty origin amount drops the
            // middle part.
            String allowanceCommissionStr = "佣金" + itemVo.rawCommission;
            SpannableString spannableString = new SpannableString(allowanceCommissionStr);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(allowanceText.getContext(), ColorRes.allowance_text_color)), 0, allowanceCommissionStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);

            if (!TextUtils.isEmpty(itemVo.originAllowanceAmount)) {
                // The short prefix is used only when the extra part will also be appended, which
                // is decided by the same test further down.
                String allowanceStr = !TextUtils.isEmpty(itemVo.extAllowanceAmount) && NumberUtils.parseAmount(itemVo.extAllowanceAmount) > 0
                        ? "+补" : "+补贴";
                allowanceStr += itemVo.originAllowanceAmount;
                SpannableString spannableAllowance = new SpannableString(allowanceStr);
                spannableAllowance.setSpan(new ForegroundColorSpan(ContextCompat.getColor(allowanceText.getContext(), ColorRes.allowance_text_color)), 0, allowanceStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableAllowance);
            }

            if (!TextUtils.isEmpty(itemVo.extAllowanceAmount) && NumberUtils.parseAmount(itemVo.extAllowanceAmount) > 0) {
                String extAllowanceStr = "+加补" + itemVo.extAllowanceAmount;
                SpannableString spannableExtAllowance = new SpannableString(extAllowanceStr);
                int color = DimenRes.dimenLowerY;
                spannableExtAllowance.setSpan(new ForegroundColorSpan(ContextCompat.getColor(allowanceText.getContext(), color)), 0, extAllowanceStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableExtAllowance);
            }

            allowanceText.setText(builder);
            int[] tagCount = new int[]{0};
            // A fresh counter is used here, so these special tags do not affect the tag divider
            // counted in displayView.
            ViewUtils.setLabel(itemVo.specialTagList, allowanceTagContainer, tagCount);

            // The bar, and the 30dp left margin for the share button, appear only when switch 3645
            // is on and the card is not from the QD source.
            if (AppGlobalConfig.isSwitch3645On() && sourceType != ItemSourceType.QD) {
                int leftMargin = ScreenUtils.dpToPx(30.0f);
                shareBtnParams.leftMargin = leftMargin;

                allowanceBar.setVisibility(View.VISIBLE);
            } else {
                shareBtnParams.leftMargin = 0;
                allowanceBar.setVisibility(View.GONE);
            }

            int bgRes = ResourceIds.allowance_bar_bg;
            allowanceBar.setBackgroundResource(bgRes);
            // Background and right margin are set whichever way the switch goes; the plain branch
            // clears the background and uses -24dp.
            allowanceBarLP.rightMargin = ScreenUtils.dpToPx(-30.0f);
        } else {
            allowanceBar.setBackgroundResource(0);
            allowanceBarLP.rightMargin = ScreenUtils.dpToPx(-24.0f);

            allowanceText.setVisibility(View.GONE);
            nameView.setMaxLines(2);
            timingView.stop();
            timingView.setVisibility(View.GONE);
            allowanceTagContainer.setVisibility(View.GONE);
            // The plain layout clears the start constraint and wraps content, so the button sits
            // at the bottom end instead of spanning the width.
            shareBtnParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
            shareBtnParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            shareBtnParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            shareBtnParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Without allowance, the bar depends only on the switch; the QD source makes no
            // difference here.
            if (AppGlobalConfig.isSwitch3645On()) {
                allowanceBar.setVisibility(View.VISIBLE);
            } else {
                allowanceBar.setVisibility(View.GONE);
            }
            shareBtnParams.leftMargin = 0;
        }

        // The listener reads panelModel and itemVo when clicked, so it always uses the item bound
        // most recently.
        clickArea.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                QDUtil.INSTANCE.addQDWithOptions(panelModel.context,
                        itemVo.targetId,itemVo.adCode,itemVo.__tid,
                        true, true, true, itemVo._tabName);
            }
        });

        // Applies the edited constraints, widths and margins to the share button; the changes
        // above are only on the params object until this call.
        shareBtn.setLayoutParams(shareBtnParams);
    }

    /**
     * Marks the item as no longer allowance goods and reapplies the layout, so the card switches
     * to the plain layout when the countdown ends.
     */
    private Unit onAllowanceCountdownEnd() {
        itemVo.isAllowanceGoods = "0";
        applyAllowanceLayout();

        return null;
    }
}
