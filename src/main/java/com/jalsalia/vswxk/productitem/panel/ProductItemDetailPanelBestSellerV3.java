/*
 * Binds one best-seller product card in a list from a panel model: initView looks up the child
 * views, initData stores the model, product and common params, and displayView fills every view
 * from them, so the three must be called in that order. displayView first sets the brand, name and
 * price, then the commission row and the sales tip. The sales tip's result, kept in hasSalesTip,
 * decides whether the ranking, coupon and tag row is shown. The info line takes the first
 * non-empty source from an ordered chain of promotional fields; one branch completes later, in an
 * image-load callback. Views are reused across products, so each branch resets the visibility,
 * text and styling an earlier bind may have left.
 */
package com.jalsalia.vswxk.productitem.panel;

import app.res2.ColorRes;
import res.DrawableRes;
import app.res2.ResourceIds2;

import app.product.action.ProductActionListener;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.FontManager;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.PromoteGoodsModel;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;

import app.res3.DimenRes;

import toast.ToastHelper;

/**
 * @Description: 爆款组件
 */
public class ProductItemDetailPanelBestSellerV3 implements ProductItemPanel {
    private TextView nameView;
    private TextView priceView;
    private TextView oldPriceView;
    private TextView shareTextView;
    private TextView infoView;
    private View shareTagView;
    /**
     * Holds the list position; updateSalesTip and shouldShowCommissionRatio read it to limit tips
     * to the first cards.
     */
    private ProductItemPanelModel panelModel;
    /**
     * The product being shown; the async feature-icon callbacks compare their captured item
     * against this field to detect that the panel was rebound meanwhile.
     */
    private GoodsListQueryEntity.GoodsListItemVo productItem;
    private TextView rankingView;
    private TextView allowanceView;
    private ViewGroup extraContainer;
    private TextView salesView;
    private TextView productIconView;
    private ViewGroup brandContainer;
    private VipImageView brandLogoView;
    private View dividerView;
    private TextView couponView;
    private TextView commissionView;
    private View backgroundView;
    /**
     * Public and possibly absent from the layout; updateStatusAndShareViews null-checks it before
     * use.
     */
    public TextView effectView;
    /**
     * Like effectView, this may be null and is only touched after a null check.
     */
    public TextView statusView;
    private ViewGroup tagContainer;
    private ProductItemCommonParams commonParams;
    private ProductActionListener callback;
    /**
     * Written by updateSalesTip and read straight after it in displayView to choose between the
     * sales tip and the ranking/coupon/tag row.
     */
    boolean hasSalesTip = false;

    @Override
    public void initView(View itemView, int position, ProductActionListener callback) {
        nameView = (TextView) itemView.findViewById(ResourceIds2.product_name);
        priceView = (TextView) itemView.findViewById(ResourceIds2.vip_price);
        oldPriceView = (TextView) itemView.findViewById(ResourceIds2.old_price);
        // Replaces the paint's flags rather than adding to them, leaving strike-through plus
        // anti-aliasing as the only flags set.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        shareTextView = (TextView) itemView.findViewById(ResourceIds2.share_text);
        dividerView = itemView.findViewById(ResourceIds2.sales_divider);
        commissionView = itemView.findViewById(ResourceIds2.commission_text);
        couponView = itemView.findViewById(ResourceIds2.coupon_text);
        backgroundView = itemView.findViewById(ResourceIds2.share_background);
        tagContainer = (ViewGroup) itemView.findViewById(ResourceIds2.tag_container);
        brandLogoView = (VipImageView) itemView.findViewById(ResourceIds2.brand_logo);
        brandContainer = itemView.findViewById(ResourceIds2.brand_container);
        infoView = itemView.findViewById(ResourceIds2.info_text);
        rankingView = itemView.findViewById(ResourceIds2.ranking_text);
        allowanceView = itemView.findViewById(ResourceIds2.allowance_text);
        extraContainer = itemView.findViewById(ResourceIds2.extra_container);
        salesView = itemView.findViewById(ResourceIds2.sales_tip);
        productIconView = itemView.findViewById(ResourceIds2.product_icon);
        shareTagView = itemView.findViewById(ResourceIds2.share_tag);
        effectView = (TextView) itemView.findViewById(ResourceIds2.effect_text);
        statusView = (TextView) itemView.findViewById(ResourceIds2.status_text);
        //设置字体，没有的话忽略
        Typeface medium = FontManager.getInstance().getTypeface();
        // When the shared font manager has no typeface, the views keep their layout font.
        if (medium != null) {
            priceView.setTypeface(medium);
            shareTextView.setTypeface(medium);
            if (allowanceView != null)
                allowanceView.setTypeface(medium);
            couponView.setTypeface(medium);
        }
        // A fill-and-stroke style with a 0.8 stroke width thickens the coupon glyphs without
        // switching to a bold font.
        couponView.getPaint().setStrokeWidth(0.8f);
        couponView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        this.callback = callback;
    }

    @Override
    public void initData(ProductItemPanelModel panelModel, String productCode) {
        this.panelModel = panelModel;
        this.productItem = panelModel.vipProductModel;
        this.commonParams = panelModel.commonParams;
    }

    @Override
    public void displayView() {
        //2.显示品牌信息
        if (commonParams.listType == 5 && productIconView != null) {
            ViewUtils.INSTANCE.showProductIconV2(panelModel.position, productIconView);
        } else {
            ViewUtils.INSTANCE.showBrandLogo(productItem, brandLogoView, brandContainer);
        }

        // The brand store name is merged into the name only when both strings are non-empty;
        // otherwise the raw name is shown, possibly null.
        if (!TextUtils.isEmpty(productItem.name)
                && !TextUtils.isEmpty(productItem.brandStoreName)) {
            nameView.setText(ViewUtils.getProductName(productItem.name, productItem.brandStoreName));
        } else {
            nameView.setText(productItem.name);
        }
        CharSequence vipPriceTextStyle2 = ViewUtils.getVipPriceTextStyle2(productItem, 22);
        priceView.setText(vipPriceTextStyle2);
        // The commission row runs first so the old-price view is shown or hidden before the tip
        // logic runs; updateSalesTip must run before the hasSalesTip check below.
        updateCommissionViews();
        updateSalesTip();
        // A visible sales tip takes the slot, so the ranking, coupon and tag row are hidden
        // together.
        if (hasSalesTip) {
            rankingView.setVisibility(View.GONE);
            couponView.setVisibility(View.GONE);
            tagContainer.setVisibility(View.GONE);
        } else {
            // The counter is a one-element array so setLabel can read and change it in place; the
            // coupon branch bumps it to 1 before the call.
            int[] labelCount = new int[]{0};
            if (!TextUtils.isEmpty(productItem.pmsCouponDesc)) {
                rankingView.setVisibility(View.GONE);
                couponView.setVisibility(View.VISIBLE);
                // Spaces are stripped from the coupon text, so "10 off 100" shows as "10off100"; a
                // coupon also hides the ranking view.
                couponView.setText(productItem.pmsCouponDesc.replaceAll(" ", ""));
                labelCount[0]++;
                ViewUtils.setLabel(productItem.tagList, tagContainer, labelCount, 3, ScreenUtils.dpToPx(15.0f), true, null);
            } else {
                couponView.setVisibility(View.GONE);
                // Without a coupon, ranking info wins over tags: when it binds, the tag container
                // is emptied instead of filled.
                if (!bindRankingInfo(productItem.creativeInfo)) {
                    ViewUtils.setLabel(productItem.tagList, tagContainer, labelCount, 3, ScreenUtils.dpToPx(15.0f), true, null);
                } else {
                    tagContainer.removeAllViews();
                }
            }
            // The container is made visible even after removeAllViews, so it may show empty.
            tagContainer.setVisibility(View.VISIBLE);
        }
        // The allowance view appears only for allowance goods with a non-empty amount; every other
        // case hides it so a reused view doesn't keep an old value.
        if (productItem.isAllowanceGoods()) {
            if (!TextUtils.isEmpty(productItem.totalAllowanceAmount)) {
                allowanceView.setVisibility(View.VISIBLE);
                SpannableStringBuilder sbr = new SpannableStringBuilder();
                SpannableString priceStyle = new SpannableString("补");
                // Only the one-character prefix is sized to 11dp; the amount after it keeps the
                // view's own text size.
                priceStyle.setSpan(new AbsoluteSizeSpan(11, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sbr.append(priceStyle);
                sbr.append(new SpannableString(productItem.totalAllowanceAmount));
                allowanceView.setText(sbr);
            } else {
                allowanceView.setVisibility(View.GONE);
            }
        } else {
            allowanceView.setVisibility(View.GONE);
        }
        // The info line checks these sources in order and uses the first non-empty one: activity
        // description, government subsidy, state subsidy, list feature, super price-down, price
        // tag, low-price tag, creative text, buyer praise; when none applies, it hides the line.
        GoodsDetailModel.GoodsActInfoResult goodsActInfoResult = productItem.goodsActInfoResult;
        GoodsListQueryEntity.CreativeInfo creativeInfo = productItem.creativeInfo;
        GoodsListQueryEntity.GoodsListFeature goodsListFeature = productItem.goodsListFeature;
        if (goodsActInfoResult != null && !TextUtils.isEmpty(goodsActInfoResult.goodsActDesc)) {
            SpannableStringBuilder sbr = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(goodsActInfoResult.goodsActDesc);
            int color = 0;
            // Status 2 uses the subsidy colour; every other status falls back to the price-down
            // colour.
            if (goodsActInfoResult.goodsActStatus == 2) {
                color = ContextCompat.getColor(infoView.getContext(), ColorRes.subsidy_tag);
            } else {
                color = ContextCompat.getColor(infoView.getContext(), DimenRes.price_down);
            }
            spannableString.setSpan(new ForegroundColorSpan(color), 0, goodsActInfoResult.goodsActDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbr.append(spannableString);
            //满减价比超返比多个时候优先满减价比
            if (!TextUtils.isEmpty(productItem.superPriceDownDesc)) {
                appendSuperPriceDown(sbr);
            } else {
                appendSatisfactionRate(sbr);
            }
            infoView.setText(sbr);
            infoView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(productItem.govSubsidyTagDesc)) {
            SpannableStringBuilder sbr = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(productItem.govSubsidyTagDesc);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(infoView.getContext(), ColorRes.subsidy_tag)), 0, productItem.govSubsidyTagDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbr.append(spannableString);
            appendSatisfactionRate(sbr);
            infoView.setText(sbr);
            infoView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(productItem.stateSubsidyTagDesc)) {
            SpannableStringBuilder sbr = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(productItem.stateSubsidyTagDesc);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(infoView.getContext(), ColorRes.subsidy_tag)), 0, productItem.stateSubsidyTagDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbr.append(spannableString);
            appendSatisfactionRate(sbr);
            infoView.setText(sbr);
            infoView.setVisibility(View.VISIBLE);
        } else if (goodsListFeature != null && !TextUtils.isEmpty(goodsListFeature.text)
                && TextUtils.equals("1", productItem._hasGoodsListFeature)) {
            // The builder is final because the load listener captures it. In this branch the view
            // stays hidden until the callbacks set the text and visibility, on success or failure.
            final SpannableStringBuilder sbr = new SpannableStringBuilder();
            // Captured so each callback can tell whether displayView has since bound another
            // product to this panel and its result is stale.
            final GoodsListQueryEntity.GoodsListItemVo boundItem = productItem;
            if (!TextUtils.isEmpty(goodsListFeature.icon)) {
                // Hidden while the icon loads, so the old text from a reused view isn't shown in
                // the meantime.
                infoView.setVisibility(View.GONE);
                // The icon is requested at 12x12 but drawn below as a 14x14 image span.
                FrescoHelper.urlRequest(goodsListFeature.icon)
                        .options()
                        .resize(12, 12)
                        .done()
                        .asBitmap()
                        .setListener(new ImageSuccessListener() {
                            @Override
                            public void onSuccess(ImageLoadListener.ImageResult result) {
                                if (boundItem != productItem) {
                                    return;
                                }
                                // A missing or zero-sized bitmap skips the icon, and the text is
                                // still shown without it.
                                if (result.getBitmap() != null && result.getWidth() > 0 && result.getHeight() > 0) {
                                    // The span draws from a new mutable ARGB_8888 copy instead of
                                    // the bitmap object handed to the listener.
                                    Bitmap bitmap = result.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                                    BitmapDrawable bitmapDrawable = new BitmapDrawable(infoView.getContext().getResources(), bitmap);
                                    sbr.append(ViewUtils.createImageSpan(bitmapDrawable, 14, 14));
                                    sbr.append(ViewUtils.createSpecifyDistance(2));
                                }
                                // Runs on success whether or not an icon was added, so the feature
                                // text always appears once loading ends.
                                showFeatureText(goodsListFeature, sbr);
                            }

                            @Override
                            public void onFailure() {
                                if (boundItem != productItem) {
                                    return;
                                }
                                // On a failed load the feature text is still shown, only without
                                // the icon.
                                showFeatureText(goodsListFeature, sbr);
                            }
                        }).build().load();
            } else {
                // Without an icon URL the text is set at once, with no wait on a callback.
                showFeatureText(goodsListFeature, sbr);
            }
        } else if (!TextUtils.isEmpty(productItem.superPriceDownDesc)) {
            // Reached only when no activity description exists; otherwise this text would already
            // have been appended in the first branch.
            SpannableStringBuilder sbr = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(productItem.superPriceDownDesc);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(infoView.getContext(), DimenRes.price_down)), 0, productItem.superPriceDownDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbr.append(spannableString);
            appendSatisfactionRate(sbr);
            infoView.setText(sbr);
            infoView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(productItem.productPriceTag)) {
            SpannableStringBuilder sbr = new SpannableStringBuilder();
            // The price tag gets a fixed 12x12 icon and a 2-unit spacer before its text.
            sbr.append(ViewUtils.createImageSpan(ContextCompat.getDrawable(infoView.getContext(), DrawableRes.iv_super_price_down), 12, 12));
            sbr.append(ViewUtils.createSpecifyDistance(2));
            SpannableString spannableString = new SpannableString(productItem.productPriceTag);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(infoView.getContext(), DimenRes.price_down)), 0, productItem.productPriceTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbr.append(spannableString);
            appendSatisfactionRate(sbr);
            infoView.setText(sbr);
            infoView.setVisibility(View.VISIBLE);
            // Posted so the expose check runs after this frame's layout, when the view's
            // visibility on screen can be measured.
            infoView.post(() -> reportExpose());
        } else if (!TextUtils.isEmpty(productItem.lowPriceTag)) {
            SpannableStringBuilder sbr = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(productItem.lowPriceTag);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(infoView.getContext(), ColorRes.low_price_tag)), 0, productItem.lowPriceTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbr.append(spannableString);
            appendSatisfactionRate(sbr);
            infoView.setText(sbr);
            infoView.setVisibility(View.VISIBLE);
        } else if (creativeInfo != null && !TextUtils.isEmpty(creativeInfo.creativeText)) {
            SpannableStringBuilder sbr = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(creativeInfo.creativeText);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(infoView.getContext(), ColorRes.creative_text)), 0, creativeInfo.creativeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbr.append(spannableString);
            appendSatisfactionRate(sbr);
            infoView.setText(sbr);
            infoView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(productItem.buyerPraise) && !TextUtils.equals("MUSH_SHARE", productItem._dsType)) {
            SpannableStringBuilder sbr = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(productItem.buyerPraise);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(infoView.getContext(), ColorRes.low_price_tag)), 0, productItem.buyerPraise.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbr.append(spannableString);
            infoView.setText(sbr);
            infoView.setVisibility(View.VISIBLE);
        } else {
            infoView.setVisibility(View.GONE);
        }
        // The share background is shown only when the product has a commission string.
        if (!TextUtils.isEmpty(productItem.commission)) {
            backgroundView.setVisibility(View.VISIBLE);
        } else {
            backgroundView.setVisibility(View.GONE);
        }
        // Runs last so the status and share views reflect the same product as the rest of the
        // card.
        updateStatusAndShareViews();
    }

    /**
     * Appends the feature text to a builder that may already hold the icon, then shows the result.
     * The colour defaults to price-down; a fontColor such as "#FF5500" overrides it, while one
     * Color.parseColor rejects is logged and the default kept. A fontSize is applied only when it
     * parses to a positive number, in dp, so "12" sets 12dp and "0" leaves the view's size.
     */
    private void showFeatureText(GoodsListQueryEntity.GoodsListFeature goodsListFeature, SpannableStringBuilder sbr) {
        int color = ContextCompat.getColor(infoView.getContext(), DimenRes.price_down);
        if (!TextUtils.isEmpty(goodsListFeature.fontColor)) {
            try {
                color = Color.parseColor(goodsListFeature.fontColor);
            } catch (Exception e) {
                AppLog.errorWithThrowable(ProductItemDetailPanelBestSellerV3.class, e);
            }
        }
        SpannableString spannableString = new SpannableString(goodsListFeature.text);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, goodsListFeature.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(goodsListFeature.fontSize) && NumberUtils.parseInt(goodsListFeature.fontSize) > 0) {
            spannableString.setSpan(new AbsoluteSizeSpan(NumberUtils.parseInt(goodsListFeature.fontSize), true), 0, goodsListFeature.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sbr.append(spannableString);
        appendSatisfactionRate(sbr);
        infoView.setText(sbr);
        infoView.setVisibility(View.VISIBLE);
    }

    /**
     * Appends a 2-unit spacer, a "|" in the separator colour, another spacer and the satisfaction
     * rate; an empty rate leaves the builder unchanged, so callers may call it unconditionally.
     */
    private void appendSatisfactionRate(SpannableStringBuilder sbr) {
        String satisfactionRateDesc = productItem.satisfactionRate;
        if (!TextUtils.isEmpty(satisfactionRateDesc)) {
            sbr.append(ViewUtils.createSpecifyDistance(2));
            SpannableString spannableString = new SpannableString("|");
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(infoView.getContext(), ColorRes.separator)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbr.append(spannableString);
            sbr.append(ViewUtils.createSpecifyDistance(2));
            spannableString = new SpannableString(satisfactionRateDesc);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(infoView.getContext(), ColorRes.satisfaction_rate)), 0, satisfactionRateDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbr.append(spannableString);
        }
    }

    /**
     * Same spacer-separator-spacer layout as appendSatisfactionRate, but the text is the super
     * price-down description in the price-down colour; empty text appends nothing.
     */
    private void appendSuperPriceDown(SpannableStringBuilder sbr) {
        String satisfactionRateDesc = productItem.superPriceDownDesc;
        if (!TextUtils.isEmpty(satisfactionRateDesc)) {
            sbr.append(ViewUtils.createSpecifyDistance(2));
            SpannableString spannableString = new SpannableString("|");
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(infoView.getContext(), ColorRes.separator)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbr.append(spannableString);
            sbr.append(ViewUtils.createSpecifyDistance(2));
            spannableString = new SpannableString(satisfactionRateDesc);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(infoView.getContext(), DimenRes.price_down)), 0, satisfactionRateDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbr.append(spannableString);
        }
    }

    /**
     * Logs the tag-expose event with the ad code and product id, and only when the helper reports
     * the info view as visible at that moment.
     */
    private void reportExpose() {
        if (ToastHelper.instance.isViewVisible(infoView)) {
            JsonObject json = new JsonObject();
            json.addProperty("ad_code", resolveAdCode());
            json.addProperty("product_id", productItem.targetId);
            EventTracker.logActivityWithParam("active_weixiangke_goods_list_tag_expose", json.toString());
        }
    }

    /**
     * Appends text at 13dp in the given colour; null or empty text is a no-op.
     */
    private void appendColoredText(SpannableStringBuilder sbr, String text, int color) {
        if (!TextUtils.isEmpty(text)) {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbr.append(spannableString);
        }
    }

    /**
     * Appends a 1-unit spacer, a normal-style "|", another spacer and the text at 12dp, all in one
     * colour; empty text appends nothing, separator included.
     */
    private void appendSeparatedText(SpannableStringBuilder sbr, String text, int color) {
        if (!TextUtils.isEmpty(text)) {
            sbr.append(ViewUtils.createSpecifyDistance(1));
            SpannableString spannableString = new SpannableString("|");
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbr.append(spannableString);
            sbr.append(ViewUtils.createSpecifyDistance(1));
            spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbr.append(spannableString);
        }
    }

    /**
     * When the commission list has entries, the old price is hidden and the rates are joined with
     * "+". For example, rates "5%" and "3%" give "5%+3%", followed by a 2-unit spacer. The else
     * branch clears the background, typeface and prefix icon, because the view is reused. Any
     * exception is logged and the commission view hidden, so no half-bound commission stays.
     */
    private void updateCommissionViews() {
        try {
            if (!CollectionUtils.isEmpty(productItem.commissionConsistList)) {
                oldPriceView.setVisibility(View.GONE);
                SpannableStringBuilder sbr = new SpannableStringBuilder();
                int size = productItem.commissionConsistList.size();
                for (int i = 0; i < size; i++) {
                    GoodsListQueryEntity.CommissionConsist commissionConsist = productItem.commissionConsistList.get(i);
                    // Entries with an empty rate are skipped, so a list of "5%" and "3%" yields
                    // "5%+3%".
                    if (!TextUtils.isEmpty(commissionConsist.commissionRate)) {
                        SpannableString spannableString = new SpannableString(commissionConsist.commissionRate);
                        spannableString.setSpan(new AbsoluteSizeSpan(11, true), 0, commissionConsist.commissionRate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(commissionView.getContext(), ColorRes.commission_rate)), 0, commissionConsist.commissionRate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sbr.append(spannableString);
                        if (i < size - 1) {
                            SpannableString spannableString2 = new SpannableString("+");
                            spannableString2.setSpan(new AbsoluteSizeSpan(11, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(commissionView.getContext(), ColorRes.commission_rate)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sbr.append(spannableString2);
                        }
                    }
                }
                sbr.append(ViewUtils.createSpecifyDistance(2));
                commissionView.setVisibility(View.VISIBLE);
                commissionView.setText(sbr);
                commissionView.setBackgroundResource(DrawableRes.bg_right_angle_shape_yellow_3px);
                // A null typeface from the font manager sets the view's default font.
                commissionView.setTypeface(FontManager.getInstance().getTypeface());
                commissionView.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableRes.iv_commission_cost_prefix, 0, 0, 0);
            } else {
                oldPriceView.setVisibility(View.VISIBLE);
                //显示超返比或者原价
                ViewUtils.INSTANCE.setOldPrice(productItem, oldPriceView);
                if (shouldShowCommissionRatio()) {
                    ViewUtils.INSTANCE.setCommissionRatio(productItem, commissionView);
                } else {
                    commissionView.setVisibility(View.GONE);
                }
                // Resource id 0 and a null typeface clear the yellow background, font and prefix
                // icon that the other branch may have set on this reused view.
                commissionView.setBackgroundResource(0);
                commissionView.setTypeface(null);
                commissionView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(ProductItemDetailPanelBestSellerV3.class, e);
            commissionView.setVisibility(View.GONE);
        }
    }

    private boolean shouldShowCommissionRatio() {
        // 高佣商品有销量提示且位于前20个时不显示超返比
        return !TextUtils.equals("HIGH_COMMISSION", productItem._dsType) || productItem.targetSoldNumTip == null
                || panelModel.position >= 20;
    }

    /**
     * Prefers a non-empty ad code from the common params, else the product's own, and turns a null
     * result into "" so the JSON property is always a string.
     */
    private String resolveAdCode() {
        String adCode = "";
        if (commonParams != null && !TextUtils.isEmpty(commonParams.adCode)) {
            adCode = commonParams.adCode;
        } else {
            adCode = productItem.adCode;
        }
        adCode = adCode == null ? "" : adCode;
        return adCode;
    }

    /**
     * Shows the status name when present; for promote goods it also sets the effect text and
     * switches the share area between a status style and the normal share style.
     */
    private void updateStatusAndShareViews() {
        // statusView is optional in the layout, so a missing view skips status binding entirely.
        if (statusView != null) {
            if (!TextUtils.isEmpty(productItem.statusName)) {
                statusView.setText(productItem.statusName);
                statusView.setVisibility(View.VISIBLE);
            } else
                statusView.setVisibility(View.GONE);
        }
        if (productItem instanceof PromoteGoodsModel) {
            PromoteGoodsModel promoteGoodsModel = (PromoteGoodsModel) productItem;
            if (effectView != null) {
                if (!TextUtils.isEmpty(promoteGoodsModel.effectDesc)) {
                    effectView.setVisibility(View.VISIBLE);
                    effectView.setText(promoteGoodsModel.effectDesc);
                    // A positive effect count uses the positive colour; zero or negative uses the
                    // satisfaction-rate colour.
                    if (promoteGoodsModel.effectCount > 0) {
                        effectView.setTextColor(ContextCompat.getColor(effectView.getContext(), DimenRes.effect_positive));
                    } else {
                        effectView.setTextColor(ContextCompat.getColor(effectView.getContext(), ColorRes.satisfaction_rate));
                    }
                } else {
                    effectView.setVisibility(View.GONE);
                }
            }
            // For a promote item with a status, the share button becomes a fixed find-similar
            // label in the price-down colour, and its tag is hidden.
            if (!TextUtils.isEmpty(productItem.statusName)) {
                backgroundView.setBackgroundResource(DrawableRes.bg_alpha_right_angle_b1);
                shareTextView.setTextColor(ContextCompat.getColor(shareTextView.getContext(), DimenRes.price_down));
                shareTextView.setText("找相似商品");
                shareTagView.setVisibility(View.GONE);

            } else {
                shareTextView.setText(ViewUtils.getMixFlowShareText(productItem));
                backgroundView.setBackgroundResource(DrawableRes.bg_right_angle_c1);
                shareTextView.setTextColor(ContextCompat.getColor(shareTextView.getContext(), DimenRes.share_label));
                // Outside the status case, the share tag follows the global config flag and is
                // hidden when the flag is off.
                shareTagView.setVisibility(!AppGlobalConfig.isShareTagEnabled() ? View.GONE:View.VISIBLE);
            }
        } else {
            shareTextView.setText(ViewUtils.getMixFlowShareText(productItem));
            // Unlike the promote branch, this path null-checks shareTagView before touching it.
            if(shareTagView!=null)
                shareTagView.setVisibility(!AppGlobalConfig.isShareTagEnabled() ? View.GONE:View.VISIBLE);
        }
    }

    /**
     * Builds the sales tip for the card and records in hasSalesTip whether it is shown. A
     * commission tip wins over a sold-number tip; the real-time hot-sales label is appended after
     * either, or stands alone when neither exists.
     */
    private void updateSalesTip() {
        // Cards past position 20 never show a tip; position 20 itself still can.
        if (panelModel.position > 20) {
            salesView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            hasSalesTip = false;
            return;
        }
        String desc;
        int color = 0;
        int textIcon = 0;
        int bgResId = 0;
        boolean showText = false;
        if (productItem.targetCommissionTip != null) {
            // The three parts are joined directly, so "Earn " + "12" + " more" becomes "Earn 12
            // more"; style follows the tip's own data-source type.
            desc = productItem.targetCommissionTip.commissionDescNew + productItem.targetCommissionTip.commissionNum + productItem.targetCommissionTip.commissionSuffix;
            if (TextUtils.equals("HIGH_COMMISSION", productItem.targetCommissionTip._dsType)) {
                textIcon = DrawableRes.ic_vip_hot_sale_low_tip;
                color = salesView.getResources().getColor(ColorRes.low_price_tag);
                bgResId = DrawableRes.bg_round_red_shape;
            } else {
                textIcon = DrawableRes.ic_vip_hot_sale_tip;
                color = salesView.getResources().getColor(DimenRes.price_down);
                bgResId = DrawableRes.bg_round_orange1_shape;
            }
            showText = true;
        } else if (productItem.targetSoldNumTip != null || !TextUtils.isEmpty(productItem.realtimeHotSalesLabel)) {
            GoodsListQueryEntity.TargetSoldNumTip targetSoldNumTip = productItem.targetSoldNumTip;
            if (targetSoldNumTip != null) {
                // The newer description is preferred and the older one used only when it is empty,
                // e.g. "Sold " + "1200" + " pcs".
                desc = (TextUtils.isEmpty(targetSoldNumTip.soldNumDescNew) ? targetSoldNumTip.soldNumDesc : targetSoldNumTip.soldNumDescNew)
                        + targetSoldNumTip.soldNum + targetSoldNumTip.soldNumSuffix;
                showText = true;
            } else {
                desc = "";
            }
            if (TextUtils.equals("MUSH_SHARE", productItem._dsType)) {
                textIcon = DrawableRes.ic_vip_hot_sale_rank_tip;
                color = salesView.getResources().getColor(DimenRes.mush_share);
                bgResId = DrawableRes.bg_round_alpha_blueish;
            } else if (TextUtils.equals("HIGH_COMMISSION", productItem._dsType)) {
                textIcon = DrawableRes.ic_vip_hot_sale_low_tip;
                color = salesView.getResources().getColor(ColorRes.low_price_tag);
                bgResId = DrawableRes.bg_round_red_shape;
            } else {
                textIcon = DrawableRes.ic_vip_hot_sale_tip;
                color = salesView.getResources().getColor(DimenRes.price_down);
                bgResId = DrawableRes.bg_round_orange1_shape;
            }
        } else {
            // With neither tip nor label, desc stays empty and colour, icon and background stay 0;
            // showText is false, so the tip is hidden below.
            desc = "";
        }
        SpannableStringBuilder sbr = new SpannableStringBuilder();
        // No real-time label: only desc is appended, and visibility depends on showText. Label
        // with desc: "desc | label". Label alone: the label is shown and showText is forced on.
        if (TextUtils.isEmpty(productItem.realtimeHotSalesLabel)) {
            appendColoredText(sbr, desc, color);
        } else if (showText) {
            appendColoredText(sbr, desc, color);
            appendSeparatedText(sbr, productItem.realtimeHotSalesLabel, color);
        } else {
            showText = true;
            appendColoredText(sbr, productItem.realtimeHotSalesLabel, color);
        }
        if (showText) {
            // The icon, text colour and background are set on every shown tip, so values from a
            // previous product don't carry over on a reused view.
            salesView.setCompoundDrawablesRelativeWithIntrinsicBounds(textIcon, 0, 0, 0);
            salesView.setText(sbr);
            salesView.setTextColor(color);
            salesView.setVisibility(View.VISIBLE);
            salesView.setBackgroundResource(bgResId);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            salesView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        // displayView reads this flag right after the call to decide whether to hide the ranking,
        // coupon and tag row.
        hasSalesTip = showText;
    }

    /**
     * Returns true and shows the ranking view when the creative info has a ranking description;
     * otherwise it hides the view and returns false, so the caller falls back to tags.
     */
    private boolean bindRankingInfo(GoodsListQueryEntity.CreativeInfo creativeInfo) {
        if (creativeInfo != null) {
            if (creativeInfo.goodsRankingInfo != null && !TextUtils.isEmpty(creativeInfo.goodsRankingInfo.rankingDesc)) {
                rankingView.setVisibility(View.VISIBLE);
                rankingView.setText(creativeInfo.goodsRankingInfo.rankingDesc);
                // A click logs the rank-click event with ad code, product id and UI style, then
                // opens the ranking's landing page.
                rankingView.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        JsonObject json = new JsonObject();
                        json.addProperty("ad_code", resolveAdCode());
                        json.addProperty("product_id", productItem.targetId);
                        json.addProperty("ui_style", AppGlobalConfig.getUiStyle());
                        EventTracker.logActivityWithParam("active_weixiangke_goods_list_rank_click", json.toString());
                        ViewUtils.jumpLandPage(creativeInfo.goodsRankingInfo,rankingView.getContext());
                    }
                });
                ConstraintLayout.LayoutParams rankLayoutParams = (ConstraintLayout.LayoutParams) rankingView.getLayoutParams();
                // The right margin is zeroed directly on the existing layout params object.
                rankLayoutParams.rightMargin = 0;
                rankingView.setTextColor(ContextCompat.getColor(rankingView.getContext(), ColorRes.creative_text));
                // Sets a left icon and a right-side drawable around the ranking text in the
                // creative-text colour.
                rankingView.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableRes.ic_orange_rank_left_icon, 0, DrawableRes.ic_orange_rank_right_space, 0);
                return true;
            }
        }
        // Reached for null creative info or an empty ranking description, so a reused view never
        // keeps an old ranking.
        rankingView.setVisibility(View.GONE);
        return false;
    }

}
