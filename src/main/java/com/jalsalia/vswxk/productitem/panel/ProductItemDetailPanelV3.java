/*
 * Fills one product row of a list from a ProductItemPanelModel and wires its clicks and tracking
 * events. initView looks up the child views once and styles a few of them. initData stores the
 * panel model, its item and the common params. displayView then binds everything from that state
 * through the private helpers, in a fixed order: rank icon or brand, name, price, stacked
 * commission, commission ratio, labels, countdown, subtitle, commission tips, promotion info and
 * coupons. Both setup calls must come before displayView, which dereferences goodsItem,
 * commonParams and several views without null checks.
 */
package com.jalsalia.vswxk.productitem.panel;

import app.res2.ColorRes;
import app.res2.ResourceIds;

import app.product.action.ProductActionListener;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

import app.res2.ResourceIds2;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.FontManager;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;
import com.jalsalia.vswxk.main.model.entity.GoodsLabel;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel;
import com.jalsalia.vswxk.main.model.entity.PromoteGoodsModel;
import com.jalsalia.vswxk.main.presenter.TransferLinkPresenterV2;
import com.jalsalia.vswxk.main.ui.repository.CheckPriceResult;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.main.ui.view.TimingView;
import com.jalsalia.vswxk.productitem.ItemSourceType;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel;
import com.jalsalia.vswxk.productitem.view.ProductAnchoredCommissionView;
import com.jalsalia.vswxk.utils.UrlUtils;
import com.jalsalia.vswxk.utils.QDUtil;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;

import app.res3.DimenRes;
import app.res3.SessionUtils;

import toast.ToastHelper;

/**
 * One instance keeps its view fields across bindings while initData swaps panelModel, goodsItem
 * and commonParams. Every branch in displayView therefore sets both the shown and the hidden state
 * of the views it touches, so that a row reused for another item does not keep stale content.
 */
public class ProductItemDetailPanelV3 implements ProductItemPanel {

    /**
     * Copied from the panel model in initData. Its listType drives several choices in displayView:
     * 5 or 9 show the rank icon, 9 shows the order count, 10 limits labels to two lines, and 5
     * (with itemStyle 3) enables the commission tips in updateTagViews.
     */
    private ProductItemCommonParams commonParams;

    /**
     * 排名图标
     */
    private TextView rankIconView;
    /**
     * 品牌
     */
    private ViewGroup brandContainer;
    /**
     * 品牌Logo
     */
    private VipImageView brandLogoView;
    /**
     * 产品名称
     */
    private TextView nameView;
    /**
     * 推荐理由
     */
    private TextView recommendedReasonView;
    /**
     * 商品价格
     */
    private TextView priceView;
    /**
     * 原价
     */
    private TextView oldPriceView;
    /**
     * 赚
     */
    private TextView shareTextView;
    /**
     * 佣金
     */
    private TextView commissionView;
    /**
     * 锚定佣金
     */
    private ProductAnchoredCommissionView anchoredCommissionView;
    /**
     * 券信息
     */
    private TextView pmsCouponView;
    /**
     * 佣金区域，入口
     */
    private View commissionContainer, qdEntryView;
    /**
     * 标签
     */
    private ViewGroup labelContainer;
    /**
     * 叠加佣金
     */
    private View stackCommissionContainer;
    /**
     * Holds the text from buildStackCommissionText. For example, other rate "5" and stack rate "3"
     * are written as "5%+3%". bindStackCommission sets it to "" when the item has no stacked
     * commission.
     */
    private TextView stackCommissionView;

    /**
     * 商品副标题标签
     */
    private TextView subtitleView;
    /**
     * 补贴金额
     */
    private TextView allowanceView;
    /**
     * 剩余时间
     */
    private TimingView countdownView;
    /**
     * 出单量
     */
    private TextView orderCountView;

    /**
     * 推广时间
     */
    public TextView promoteTimeView;
    /**
     * 效果描述
     */
    public TextView effectDescView;
    /**
     * 状态
     */
    public TextView statusView;
    /**
     * 佣金或销量提示
     */
    private TextView commissionTagView;

    /**
     * For itemStyle 4 with the QD entry shown, displayView edits its ConstraintLayout params so
     * that its bottom is pinned to the QD entry view and its top constraint is cleared.
     */
    private ViewGroup bottomContainer;

    /**
     * These three views are filled only by bindGiftCoupon. giftCouponView is the clickable root,
     * shown only for a usable check-price result and hidden otherwise.
     */
    private TextView giftCreateView;
    private TextView giftImproveDescView;
    private View giftCouponView;

    /**
     * Shares its slot with pmsCouponView. displayView hides it whenever pms coupon text exists,
     * and otherwise bindRanking decides whether it shows.
     */
    private TextView rankingView;

    /**
     * Filled by bindCoupon from the item's transfer-link coupon. Only couponView is null-checked
     * there, so the title, count and condition views must exist whenever couponView does.
     */
    private View couponView;
    private TextView couponTitleView;
    private TextView couponCountView;
    private TextView couponConditionView;

    /**
     * Set to INVISIBLE rather than GONE when the item has no recommend text, so the row keeps its
     * space and layout.
     */
    private TextView transferRecommendView;

    /**
     * Supplies the position, itemStyle and context. Position below 10 is what turns on the
     * commission and sold-number tips and the single-line name in updateTagViews.
     */
    private ProductItemPanelModel panelModel;
    /**
     * The item currently bound. The click listeners and the countdown-end callback read this field
     * when they fire, so they act on whatever item the row shows at that moment, not the one bound
     * when they were set.
     */
    private GoodsListQueryEntity.GoodsListItemVo goodsItem;
    /**
     * Stored by initView. bindGiftCoupon reads its common params to pick the referrer value for
     * tracking.
     */
    private ProductActionListener callback;
    /**
     * Fixed at construction. ItemSourceType.QD keeps the QD entry hidden, whatever the switch
     * says.
     */
    private final ItemSourceType sourceType;

    public ProductItemDetailPanelV3(ItemSourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void displayView() {
        // A rank icon for the row position replaces the brand when listType is 5 or 9 or
        // showRankTopIcon is set. The brand container is hidden so the two never show together.
        // Layouts without a rank icon view always take the brand path.
        if ((commonParams.listType == 5 || commonParams.listType == 9 || commonParams.showRankTopIcon) && rankIconView != null) {
            if (brandContainer != null) {
                brandContainer.setVisibility(View.GONE);
            }
            ViewUtils.INSTANCE.showProductIconV2(panelModel.position, rankIconView);
        } else {
            // Hides a rank icon left over from an earlier binding of this row before the brand
            // logo is bound.
            if (rankIconView != null) {
                rankIconView.setVisibility(View.GONE);
            }
            ViewUtils.INSTANCE.showBrandLogo(goodsItem, brandLogoView, brandContainer);
        }
        nameView.setText(goodsItem.name);
        // When the item has special tags, the first one, a 15 dp size, the name and nameView go to
        // ViewUtils.setLabelTitle. This runs after the plain name is set above.
        if (!CollectionUtils.isEmpty(goodsItem.specialTagList)) {
            GoodsLabel goodsLabel = goodsItem.specialTagList.get(0);
            ViewUtils.setLabelTitle(nameView.getContext(), goodsLabel, ScreenUtils.dpToPx(15.0F), goodsItem.name, nameView);
        }
        // The price text comes from ViewUtils at size 22.
        CharSequence vipPriceCharsequence = ViewUtils.getVipPriceTextStyle2(goodsItem, 22);
        priceView.setText(vipPriceCharsequence);
        //隐藏收益率，显示叠加佣金
        bindStackCommission();
        // Runs after bindStackCommission. Both start from hasStackCommission, so when a stacked
        // commission shows, this call only restores the old price and hides the plain commission
        // view.
        bindCommissionRatio();
        // Labels get three lines by default and two for listType 10. labelCount is a one-element
        // array so that ViewUtils.setLabel works with a shared count. The pms coupon branch raises
        // it to 1 first for the slot its text takes.
        int maxLabelLine = 3;
        int labelCount[] = {0};
        if (commonParams.listType == 10) {
            maxLabelLine = 2; // 限定标签行数2
        }
        // pms coupon text beats the ranking entry, and all spaces are stripped: "10 off" becomes
        // "10off". Without it, labels show only when bindRanking finds no ranking. When a ranking
        // shows, the label container is emptied so old labels do not remain.
        if (!TextUtils.isEmpty(goodsItem.pmsCouponDesc)) {
            rankingView.setVisibility(View.GONE);
            pmsCouponView.setVisibility(View.VISIBLE);
            pmsCouponView.setText(goodsItem.pmsCouponDesc.replaceAll(" ", ""));
            labelCount[0]++;
            ViewUtils.setLabel(goodsItem.tagList, labelContainer, labelCount, maxLabelLine, ScreenUtils.dpToPx(15.0F), true, null);
        } else {
            pmsCouponView.setVisibility(View.GONE);
            if (!bindRanking(goodsItem.creativeInfo)) {
                ViewUtils.setLabel(goodsItem.tagList, labelContainer, labelCount, maxLabelLine, ScreenUtils.dpToPx(15.0F), true, null);
            } else {
                labelContainer.removeAllViews();
            }
        }

        // listType 9 shows an order count instead of the allowance: orderCount "12" is shown as
        // "出12单". Other list types use the allowance views, and only when both the countdown and
        // allowance views exist in the layout.
        if (commonParams.listType == 9) {
            if (orderCountView != null) {
                if (!TextUtils.isEmpty(goodsItem.orderCount)) {
                    orderCountView.setVisibility(View.VISIBLE);
                    orderCountView.setText("出" + goodsItem.orderCount + "单");
                } else {
                    orderCountView.setVisibility(View.GONE);
                }
            }
        } else if (countdownView != null && allowanceView != null) {
            if (goodsItem.isAllowanceGoods()) {
                // The countdown gets a 15-day window in milliseconds, 15*24*60*60*1000 =
                // 1,296,000,000, computed as a long through the 1000L literal. When it ends, the
                // callback sets isAllowanceGoods to "0" on the item bound at that moment and runs
                // displayView again to re-bind the row.
                countdownView.startCountDownIfNeed(goodsItem.allowanceEndTime, goodsItem.extAllowanceAmount, false, true, 15 * 24 * 60 * 60 * 1000L, () -> {
                    goodsItem.isAllowanceGoods = "0";
                    displayView();
                    return null;
                });
                if (!TextUtils.isEmpty(goodsItem.totalAllowanceAmount)) {
                    allowanceView.setVisibility(View.VISIBLE);
                    // The allowance text is a "补" prefix at 11 dp followed by the total amount at
                    // the view's own size. For example, amount "20" is shown as "补20".
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    SpannableString spannableString = new SpannableString("补");
                    spannableString.setSpan(new AbsoluteSizeSpan(11, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(spannableString);
                    builder.append(new SpannableString(goodsItem.totalAllowanceAmount));
                    allowanceView.setText(builder);
                } else {
                    allowanceView.setVisibility(View.GONE);
                }
            } else {
                // Stops the countdown as well as hiding it, so no countdown started for an earlier
                // item stays running on this row.
                allowanceView.setVisibility(View.GONE);
                countdownView.stop();
                countdownView.setVisibility(View.GONE);
            }
        }
        // The subtitle takes the first source that has text, in this order: activity description,
        // gov subsidy, state subsidy, list feature (flagged "1"), super price-down, price tag,
        // low-price tag, creative text, and buyer praise (not for MUSH_SHARE items). Otherwise it
        // is hidden. Only one source shows, plus the suffix that its branch appends.
        GoodsDetailModel.GoodsActInfoResult goodsActInfoResult = goodsItem.goodsActInfoResult;
        GoodsListQueryEntity.CreativeInfo creativeInfo = goodsItem.creativeInfo;
        GoodsListQueryEntity.GoodsListFeature goodsListFeature = goodsItem.goodsListFeature;
        if (goodsActInfoResult != null && !TextUtils.isEmpty(goodsActInfoResult.goodsActDesc)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(goodsActInfoResult.goodsActDesc);
            // goodsActStatus 2 colours the activity text with the promotion colour, and any other
            // status uses the emphasis colour. The super price-down text is appended when present,
            // otherwise the satisfaction rate, so the two never both follow the activity text.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(subtitleView.getContext(), goodsActInfoResult.goodsActStatus == 2 ? ColorRes.colorPromotion : DimenRes.colorEmphasis)), 0, goodsActInfoResult.goodsActDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            if (!TextUtils.isEmpty(goodsItem.superPriceDownDesc)) {
                appendSuperPriceDown(builder);
            } else {
                appendSatisfactionRate(builder);
            }
            subtitleView.setText(builder);
            subtitleView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(goodsItem.govSubsidyTagDesc)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(goodsItem.govSubsidyTagDesc);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(subtitleView.getContext(), ColorRes.colorPromotion)), 0, goodsItem.govSubsidyTagDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            appendSatisfactionRate(builder);
            subtitleView.setText(builder);
            subtitleView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(goodsItem.stateSubsidyTagDesc)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(goodsItem.stateSubsidyTagDesc);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(subtitleView.getContext(), ColorRes.colorPromotion)), 0, goodsItem.stateSubsidyTagDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            appendSatisfactionRate(builder);
            subtitleView.setText(builder);
            subtitleView.setVisibility(View.VISIBLE);
        } else if (goodsListFeature != null && !TextUtils.isEmpty(goodsListFeature.text) && TextUtils.equals("1", goodsItem._hasGoodsListFeature)) {
            SpannableStringBuilder logoBuilder = new SpannableStringBuilder();
            if(!TextUtils.isEmpty(goodsListFeature.icon)) {
                // With an icon URL, the subtitle stays hidden until Fresco returns the 12x12
                // bitmap or fails, and either callback then calls bindFeature. boundItem remembers
                // which item asked for the icon, for the checks below.
                final GoodsListQueryEntity.GoodsListItemVo boundItem = goodsItem;
                subtitleView.setVisibility(View.GONE);
                FrescoHelper.urlRequest(goodsListFeature.icon)
                        .asBitmap()
                        .resize(12, 12)
                        .cacheOnDisk()
                        .noAnimation()
                        .into(new ImageSuccessListener() {
                            @Override
                            public void onFailure() {
                                // If the row was re-bound to another item while the icon loaded,
                                // the late result is dropped so it does not overwrite the new
                                // item's subtitle.
                                if (boundItem != goodsItem) {
                                    return;
                                }
                                bindFeature(goodsListFeature, logoBuilder);
                            }

                            @Override
                            public void onSuccess(ImageLoadListener.ImageResult imageResult) {
                                if (boundItem != goodsItem) {
                                    return;
                                }
                                if (imageResult.getBitmap() != null && imageResult.getWidth() > 0 && imageResult.getHeight() > 0) {
                                    // A bitmap with positive width and height is copied into a new
                                    // mutable ARGB_8888 bitmap, shown at 14x14 with a 2-unit gap
                                    // before the text. A missing or zero-sized result falls
                                    // through to bindFeature with no icon.
                                    Bitmap bitmap = imageResult.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                                    BitmapDrawable bitmapDrawable = new BitmapDrawable(subtitleView.getContext().getResources(), bitmap);
                                    logoBuilder.append(ViewUtils.createImageSpan(bitmapDrawable, 14, 14));
                                    logoBuilder.append(ViewUtils.createSpecifyDistance(2));
                                }
                                bindFeature(goodsListFeature, logoBuilder);
                            }
                        })
                        .start()
                        .show();
            }else{
                bindFeature(goodsListFeature, logoBuilder);
            }
        } else if (!TextUtils.isEmpty(goodsItem.superPriceDownDesc)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(goodsItem.superPriceDownDesc);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(subtitleView.getContext(), DimenRes.colorEmphasis)), 0, goodsItem.superPriceDownDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            appendSatisfactionRate(builder);
            subtitleView.setText(builder);
            subtitleView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(goodsItem.productPriceTag)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // A price-tag icon at 12x12 and a 2-unit gap lead the tag text, which is in the
            // emphasis colour and followed by the satisfaction rate.
            Drawable drawable = ContextCompat.getDrawable(subtitleView.getContext(), ResourceIds.iconPriceTag);
            builder.append(ViewUtils.createImageSpan(drawable, 12, 12))
                    .append(ViewUtils.createSpecifyDistance(2));
            SpannableString spannableString = new SpannableString(goodsItem.productPriceTag);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(subtitleView.getContext(), DimenRes.colorEmphasis)), 0, goodsItem.productPriceTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            appendSatisfactionRate(builder);
            subtitleView.setText(builder);
            subtitleView.setVisibility(View.VISIBLE);
            // Posted so the exposure check runs after this layout pass. This is the only subtitle
            // branch that reports an exposure event, and reportTagExpose logs it only if the
            // subtitle is then visible.
            subtitleView.post(() -> {
                reportTagExpose();
            });
        } else if (!TextUtils.isEmpty(goodsItem.lowPriceTag)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(goodsItem.lowPriceTag);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(subtitleView.getContext(), ColorRes.colorLowPrice)), 0, goodsItem.lowPriceTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            appendSatisfactionRate(builder);
            subtitleView.setText(builder);
            subtitleView.setVisibility(View.VISIBLE);
        } else if (creativeInfo != null && !TextUtils.isEmpty(creativeInfo.creativeText)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(creativeInfo.creativeText);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(subtitleView.getContext(), ColorRes.colorHighlight)), 0, creativeInfo.creativeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            appendSatisfactionRate(builder);
            subtitleView.setText(builder);
            subtitleView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(goodsItem.buyerPraise) && !TextUtils.equals("MUSH_SHARE", goodsItem._dsType)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(goodsItem.buyerPraise);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(subtitleView.getContext(), ColorRes.colorLowPrice)), 0, goodsItem.buyerPraise.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            subtitleView.setText(builder);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        // The commission area shows only when the item has commission text, whichever commission
        // display bindCommissionRatio picked.
        if (!TextUtils.isEmpty(goodsItem.commission)) {
            commissionContainer.setVisibility(View.VISIBLE);
        } else {
            commissionContainer.setVisibility(View.GONE);
        }
        if (qdEntryView != null) {
            // The QD entry shows only when switch 3645 is on and the source is not QD. For
            // itemStyle 4, the bottom container is re-anchored to the entry's bottom and its top
            // constraint is cleared.
            if (AppGlobalConfig.isSwitch3645On() && sourceType != ItemSourceType.QD) {
                if (panelModel.itemStyle == 4) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomContainer.getLayoutParams();
                    layoutParams.bottomToBottom = ResourceIds2.qdEntryViewId;
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                }
                qdEntryView.setVisibility(View.VISIBLE);
            } else {
                qdEntryView.setVisibility(View.GONE);
            }
            // The listener reads panelModel and goodsItem at click time, so it adds the item the
            // row currently shows. getAdCode prefers the list's ad code over the item's own.
            qdEntryView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    QDUtil.INSTANCE.addQDInternal(panelModel.context, goodsItem.targetId, getAdCode(), goodsItem.__tid, true, true, true, goodsItem._tabName, goodsItem.vSpuId, goodsItem.cat3rdId, goodsItem.brandStoreSn, goodsItem.vipPrice);
                }
            });
        }
        updateTagViews();
        // bindPromoteInfo runs after the qdEntryView block above and sets qdEntryView visibility
        // again from isSwitch3645On() and the source type, so the visibility set here is replaced by that call.
        bindPromoteInfo();
        // A transfer-link coupon and a gift coupon never both bind in one call. When couponItem is
        // present, giftCouponView is hidden; when it is absent, couponView is left as it
        // was.
        ListWxkCouponRspModel.ListItemWxkCouponModel couponItem = goodsItem._transferLinkCoupon;
        if (couponItem != null) {
            bindCoupon(couponItem);
            bindGiftCoupon(null);
        } else {
            bindGiftCoupon(goodsItem.giftCouponTip);
        }

        // The transfer recommend view is optional in the layout. When present, it shows the item's
        // recommend text or turns INVISIBLE.
        if (transferRecommendView != null) {
            if (!TextUtils.isEmpty(goodsItem._transferLinkGoodsRecommend)) {
                transferRecommendView.setVisibility(View.VISIBLE);
                transferRecommendView.setText(goodsItem._transferLinkGoodsRecommend);
            } else {
                transferRecommendView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only stores references. Nothing is drawn until displayView, which also reads the item's
     * position and context from this model.
     */
    @Override
    public void initData(ProductItemPanelModel model, String from) {
        this.panelModel = model;
        this.goodsItem = model.vipProductModel;
        this.commonParams = model.commonParams;
    }

    /**
     * Finds each child view once. Any id missing from the layout leaves its field null, which is
     * why many binders null-check. Name, price, old price, share, commission, pms coupon, label
     * and subtitle views are used directly, so the layout must contain them.
     */
    @Override
    public void initView(View view, int position, ProductActionListener callback) {
        nameView = view.findViewById(ResourceIds2.nameViewId);
        priceView = view.findViewById(ResourceIds2.priceViewId);
        oldPriceView = view.findViewById(ResourceIds2.oldPriceViewId);
        // setFlags replaces all paint flags, so anti-aliasing is set together with the
        // strike-through that marks the original price.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        shareTextView = view.findViewById(ResourceIds2.shareTextViewId);
        commissionView = view.findViewById(ResourceIds2.commissionViewId);
        anchoredCommissionView = view.findViewById(ResourceIds2.anchoredCommissionViewId);
        pmsCouponView = view.findViewById(ResourceIds2.pmsCouponViewId);
        commissionContainer = view.findViewById(ResourceIds2.commissionContainerId);
        labelContainer = view.findViewById(ResourceIds2.labelContainerId);
        stackCommissionContainer = view.findViewById(ResourceIds2.stackCommissionContainerId);
        stackCommissionView = view.findViewById(ResourceIds2.stackCommissionViewId);
        brandLogoView = view.findViewById(ResourceIds2.brandLogoViewId);
        brandContainer = view.findViewById(ResourceIds2.brandContainerId);
        giftCouponView = view.findViewById(ResourceIds2.giftCouponViewId);
        giftImproveDescView = view.findViewById(ResourceIds2.giftImproveDescViewId);
        giftCreateView = view.findViewById(ResourceIds2.giftCreateViewId);
        subtitleView = view.findViewById(ResourceIds2.subtitleViewId);
        rankingView = view.findViewById(ResourceIds2.rankingViewId);
        allowanceView = view.findViewById(ResourceIds2.allowanceViewId);
        countdownView = view.findViewById(ResourceIds2.countdownViewId);
        bottomContainer = view.findViewById(ResourceIds2.bottomContainerId);
        commissionTagView = view.findViewById(ResourceIds2.commissionTagViewId);
        rankIconView = view.findViewById(ResourceIds2.rankIconViewId);
        recommendedReasonView = view.findViewById(ResourceIds2.recommendedReasonViewId);
        qdEntryView = view.findViewById(ResourceIds2.qdEntryViewId);
        promoteTimeView = view.findViewById(ResourceIds2.promoteTimeViewId);
        effectDescView = view.findViewById(ResourceIds2.effectDescViewId);
        statusView = view.findViewById(ResourceIds2.statusViewId);
        orderCountView = view.findViewById(ResourceIds2.orderCountViewId);
        transferRecommendView = view.findViewById(ResourceIds2.transferRecommendViewId);
        couponView = view.findViewById(ResourceIds2.couponViewId);
        couponTitleView = view.findViewById(ResourceIds2.couponTitleViewId);
        couponCountView = view.findViewById(ResourceIds2.couponCountViewId);
        couponConditionView = view.findViewById(ResourceIds2.couponConditionViewId);


        // If the layout has an overlay image, it gets rounding params (the existing ones, or new
        // defaults when none are set) and a fixed colour overlay drawable.
        VipImageView overLayerImageView = view.findViewById(ResourceIds2.overlayImageViewId);
        if (overLayerImageView != null) {
            GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) overLayerImageView.getHierarchy();
            RoundingParams parameter = hierarchy.getRoundingParams();
            if (parameter == null) {
                parameter = new RoundingParams();
            }
            hierarchy.setRoundingParams(parameter);
            hierarchy.setOverlayImage(new ColorDrawable(-419430401));
        }

        // The custom typeface from FontManager is applied only when one is available. Otherwise
        // each view keeps the font from its layout.
        Typeface typeface = FontManager.getInstance().getTypeface();
        if (typeface != null) {
            priceView.setTypeface(typeface);
            shareTextView.setTypeface(typeface);
            if (allowanceView != null) {
                allowanceView.setTypeface(typeface);
            }
            pmsCouponView.setTypeface(typeface);
            if (promoteTimeView != null) {
                promoteTimeView.setTypeface(typeface);
            }
            if (orderCountView != null) {
                orderCountView.setTypeface(typeface);
            }
        }
        // FILL_AND_STROKE with a 0.8 stroke width draws the pms coupon glyphs slightly heavier
        // than plain fill would.
        pmsCouponView.getPaint().setStrokeWidth(0.8f);
        pmsCouponView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        this.callback = callback;
    }

    /**
     * 叠加佣金
     */
    private void bindStackCommission() {
        // Shows the container only when hasStackCommission is true. It also clears the text
        // otherwise, so a reused row does not keep the previous item's rates. The typeface is set
        // again on every bind.
        boolean hasStackCommission = hasStackCommission();
        if (stackCommissionContainer != null) {
            stackCommissionContainer.setVisibility(hasStackCommission ? View.VISIBLE : View.GONE);
        }
        if (stackCommissionView != null) {
            stackCommissionView.setText(hasStackCommission ? buildStackCommissionText() : "");
            Typeface typeface = FontManager.getInstance().getTypeface();
            if (typeface != null) {
                stackCommissionView.setTypeface(typeface);
            }
        }
    }

    /**
     * A non-empty ad code from the list params wins. Otherwise the item's own code is used, with
     * null mapped to "" so that tracking payloads get a string.
     */
    private String getAdCode() {
        if (commonParams != null && !TextUtils.isEmpty(commonParams.adCode)) {
            return commonParams.adCode;
        }
        return goodsItem.adCode == null ? "" : goodsItem.adCode;
    }

    /**
     * Puts the other rate first, then the stack rate, each followed by "%". For example, other "5"
     * and stack "3" give "5%+3%". It returns "" when there is no stacked commission.
     */
    private String buildStackCommissionText() {
        if (!hasStackCommission()) {
            return "";
        }
        GoodsListQueryEntity.StackCommInfo stackCommInfo = goodsItem.stackCommInfo;
        String stackRate = stackCommInfo.stackCommissionRate == null ? "" : stackCommInfo.stackCommissionRate;
        String commRate = stackCommInfo.otherCommissionRate == null ? "" : stackCommInfo.otherCommissionRate;
        return commRate + "%+" + stackRate + "%";
    }

    /**
     * True only when an item is bound, it has stack info, and at least one of the two rates is
     * non-empty. A null item or null info gives false.
     */
    private boolean hasStackCommission() {
        return goodsItem != null
                && goodsItem.stackCommInfo != null
                && (!TextUtils.isEmpty(goodsItem.stackCommInfo.stackCommissionRate)
                || !TextUtils.isEmpty(goodsItem.stackCommInfo.otherCommissionRate));
    }

    private void hideAnchoredCommission() {
        if (anchoredCommissionView != null) {
            anchoredCommissionView.hide();
        }
    }

    /**
     * The tips, the recommended reason and the name line limit apply only to listType 5 with
     * itemStyle 3. A commission tip takes precedence over a sold-number tip. Positions 0 to 9 get
     * a one-line name and later ones two lines. Other lists hide both views and leave the name's
     * max lines as they are.
     */
    private void updateTagViews() {
        if (commonParams.listType == 5 && panelModel.itemStyle == 3) {
            if (goodsItem.targetCommissionTip != null) {
                bindCommissionTip(goodsItem.targetCommissionTip, panelModel.position);
            } else if (goodsItem.targetSoldNumTip != null) {
                bindSoldNumTip(goodsItem.targetSoldNumTip, panelModel.position);
            } else {
                if (commissionTagView != null) {
                    commissionTagView.setVisibility(View.GONE);
                }
            }
            if (recommendedReasonView != null) {
                if (!TextUtils.isEmpty(goodsItem.recommendedReason)) {
                    recommendedReasonView.setVisibility(View.VISIBLE);
                    recommendedReasonView.setText(goodsItem.recommendedReason);
                } else {
                    recommendedReasonView.setVisibility(View.GONE);
                }
            }
            if (panelModel.position < 10) {
                nameView.setMaxLines(1);
            } else {
                nameView.setMaxLines(2);
            }
        } else {
            if (commissionTagView != null) {
                commissionTagView.setVisibility(View.GONE);
            }
            if (recommendedReasonView != null) {
                recommendedReasonView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows only for positions 0 to 9 with a tip present. The description, number and suffix are
     * joined with 2-unit gaps, for example "佣金" "20" "元". HIGH_COMMISSION items get a different
     * base colour, icon and background, and their number and suffix are bold in the highlight
     * colour.
     */
    private void bindCommissionTip(GoodsListQueryEntity.TargetCommissionTip commissionTip, int position) {
        if (commissionTagView == null) {
            return;
        }
        if (commissionTip != null && position < 10) {
            int fontColor = commissionTagView.getContext().getResources().getColor(DimenRes.colorTipText);
            if (TextUtils.equals("HIGH_COMMISSION", commissionTip._dsType)) {
                fontColor = commissionTagView.getContext().getResources().getColor(DimenRes.colorTipTextHighCommission);
            }
            SpannableStringBuilder descSpannableStringBuilder = new SpannableStringBuilder(commissionTip.commissionDescNew);
            descSpannableStringBuilder.setSpan(new ForegroundColorSpan(fontColor), 0, commissionTip.commissionDescNew.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder commissionNumBuilder = new SpannableStringBuilder(commissionTip.commissionNum);
            commissionNumBuilder.setSpan(new ForegroundColorSpan(fontColor), 0, commissionTip.commissionNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder suffixBuilder = new SpannableStringBuilder(commissionTip.commissionSuffix);
            suffixBuilder.setSpan(new ForegroundColorSpan(fontColor), 0, commissionTip.commissionSuffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The highlight colour span is added after the base colour span over the same range,
            // so the highlight colour is the one drawn for the number and suffix.
            if (TextUtils.equals("HIGH_COMMISSION", commissionTip._dsType)) {
                commissionTagView.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.iconHighCommissionTip, 0, 0, 0);
                commissionTagView.setBackgroundResource(ResourceIds.bgHighCommissionTip);
                commissionNumBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(commissionTagView.getContext(), DimenRes.colorTipHighlight)), 0,
                        commissionTip.commissionNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                commissionNumBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, commissionTip.commissionNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                suffixBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(commissionTagView.getContext(), DimenRes.colorTipHighlight)), 0,
                        commissionTip.commissionSuffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                suffixBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, commissionTip.commissionSuffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                commissionTagView.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.iconDefaultTip, 0, 0, 0);
                commissionTagView.setBackgroundResource(ResourceIds.bgDefaultTip);
            }
            // append returns the same builder, so the joined text is the description builder
            // itself with the gaps, number and suffix added to it.
            commissionTagView.setText(descSpannableStringBuilder.append(ViewUtils.createSpecifyDistance(2))
                    .append(commissionNumBuilder)
                    .append(ViewUtils.createSpecifyDistance(2))
                    .append(suffixBuilder));
            commissionTagView.setVisibility(View.VISIBLE);
        } else {
            commissionTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same pattern as bindCommissionTip. The description falls back to soldNumDesc
     * when soldNumDescNew is empty. The number and suffix are highlighted only for
     * HIGH_COMMISSION, and MUSH_SHARE gets its own icon and background.
     */
    private void bindSoldNumTip(GoodsListQueryEntity.TargetSoldNumTip soldNumTip, int position) {
        if (commissionTagView == null) {
            return;
        }
        if (soldNumTip != null && position < 10) {
            int fontColor = commissionTagView.getContext().getResources().getColor(DimenRes.colorTipText);
            if (TextUtils.equals("HIGH_COMMISSION", soldNumTip._dsType)) {
                fontColor = commissionTagView.getContext().getResources().getColor(DimenRes.colorTipTextHighCommission);
            }
            String soldNumDesc = TextUtils.isEmpty(soldNumTip.soldNumDescNew) ? soldNumTip.soldNumDesc : soldNumTip.soldNumDescNew;
            SpannableStringBuilder descSpannableStringBuilder = new SpannableStringBuilder(soldNumDesc);
            descSpannableStringBuilder.setSpan(new ForegroundColorSpan(fontColor), 0, soldNumDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder commissionNumBuilder = new SpannableStringBuilder(soldNumTip.soldNum);
            commissionNumBuilder.setSpan(new ForegroundColorSpan(fontColor), 0, soldNumTip.soldNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder suffixBuilder = new SpannableStringBuilder(soldNumTip.soldNumSuffix);
            suffixBuilder.setSpan(new ForegroundColorSpan(fontColor), 0, soldNumTip.soldNumSuffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // MUSH_SHARE is checked before HIGH_COMMISSION. For MUSH_SHARE, the number and suffix
            // keep the base colour chosen above.
            if (TextUtils.equals("MUSH_SHARE", soldNumTip._dsType)) {
                commissionTagView.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.iconMushShareTip, 0, 0, 0);
                commissionTagView.setBackgroundResource(ResourceIds.bgMushShareTip);
            } else if (TextUtils.equals("HIGH_COMMISSION", soldNumTip._dsType)) {
                commissionTagView.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.iconHighCommissionTip, 0, 0, 0);
                commissionTagView.setBackgroundResource(ResourceIds.bgHighCommissionTip);
                commissionNumBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(commissionTagView.getContext(), DimenRes.colorTipHighlight)), 0,
                        soldNumTip.soldNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                commissionNumBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, soldNumTip.soldNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                suffixBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(commissionTagView.getContext(), DimenRes.colorTipHighlight)), 0,
                        soldNumTip.soldNumSuffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                suffixBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, soldNumTip.soldNumSuffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                commissionTagView.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.iconDefaultTip, 0, 0, 0);
                commissionTagView.setBackgroundResource(ResourceIds.bgDefaultTip);
            }
            commissionTagView.setText(descSpannableStringBuilder.append(ViewUtils.createSpecifyDistance(2))
                    .append(commissionNumBuilder)
                    .append(ViewUtils.createSpecifyDistance(2))
                    .append(suffixBuilder));
            commissionTagView.setVisibility(View.VISIBLE);
        } else {
            commissionTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses one commission display, checked in this order: stacked commission, anchored
     * commission, plain ratio when there is no composition list, or the composition list. Any
     * exception is logged and hides the commission view instead of failing the row.
     */
    private void bindCommissionRatio() {
        try {
            // Hides the anchored view first, so a row bound earlier with anchored data loses it
            // when this item takes another path.
            hideAnchoredCommission();
            if (hasStackCommission()) {
                oldPriceView.setVisibility(View.VISIBLE);
                ViewUtils.INSTANCE.setOldPrice(goodsItem, oldPriceView);
                if (commissionView != null) {
                    commissionView.setVisibility(View.GONE);
                    // Clears the composition background and icon that a previous item may have
                    // set, since the stacked view takes over the commission slot.
                    commissionView.setBackgroundResource(0);
                    commissionView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }
                return;
            }
            if (bindAnchoredCommission()) {
                return;
            }
            // The plain path shows the old price and, when isCommissionTagVisible allows it, the
            // ratio text from ViewUtils.
            if (CollectionUtils.isEmpty(goodsItem.commissionConsistList)) {
                //没有佣金组成时，展示普通收益率
                oldPriceView.setVisibility(View.VISIBLE);
                ViewUtils.INSTANCE.setOldPrice(goodsItem, oldPriceView);
                // The ratio text is written only when isCommissionTagVisible() is true, otherwise
                // the view is hidden; the background, typeface and drawables are reset either way.
                if (isCommissionTagVisible()) {
                    ViewUtils.INSTANCE.setCommissionRatio(goodsItem, commissionView);
                } else {
                    commissionView.setVisibility(View.GONE);
                }
                commissionView.setBackgroundResource(0);
                commissionView.setTypeface(null);
                commissionView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                return;
            } else {
                //佣金组成
                oldPriceView.setVisibility(View.GONE);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                // Each non-empty rate is drawn at 11 dp in the commission colour and followed by
                // "+" unless it is the last entry. For example, "3%" and "2%" give "3%+2%". The
                // old price is hidden here because the composition takes its place.
                for (int i = 0; i < goodsItem.commissionConsistList.size(); i++) {
                    GoodsListQueryEntity.CommissionConsist consist = goodsItem.commissionConsistList.get(i);
                    if (!TextUtils.isEmpty(consist.commissionRate)) {
                        SpannableString commissionShowSp = new SpannableString(consist.commissionRate);
                        commissionShowSp.setSpan(new AbsoluteSizeSpan(11, true), 0, consist.commissionRate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        commissionShowSp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(commissionView.getContext(), ColorRes.colorCommission)), 0,
                                consist.commissionRate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(commissionShowSp);
                        if (i < goodsItem.commissionConsistList.size() - 1) {
                            SpannableString spannableString = new SpannableString("+");
                            spannableString.setSpan(new AbsoluteSizeSpan(11, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(commissionView.getContext(), ColorRes.colorCommission)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.append(spannableString);
                        }
                    }
                }
                // A 2-unit gap ends the text. The composition background, the custom typeface and
                // a leading icon then style the view, and the other paths reset them.
                spannableStringBuilder.append(ViewUtils.createSpecifyDistance(2));
                commissionView.setVisibility(View.VISIBLE);
                commissionView.setText(spannableStringBuilder);
                commissionView.setBackgroundResource(ResourceIds.bgCommissionConsist);
                commissionView.setTypeface(FontManager.getInstance().getTypeface());
                commissionView.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.iconCommissionConsist, 0, 0, 0);
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(getClass(), e);
            if (commissionView != null) {
                commissionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs the anchored rate, the commission ratio and the view. It returns true when it has
     * taken the commission slot, showing the old price and hiding the plain commission view. If
     * setCommissionData throws, the error is logged, the view is hidden, and false lets
     * bindCommissionRatio fall through to the other displays.
     */
    private boolean bindAnchoredCommission() {
        if (TextUtils.isEmpty(goodsItem.anchoredCommissionRate)
                || TextUtils.isEmpty(goodsItem.commissionRatio)
                || anchoredCommissionView == null) {
            return false;
        }
        try {
            oldPriceView.setVisibility(View.VISIBLE);
            ViewUtils.INSTANCE.setOldPrice(goodsItem, oldPriceView);
            anchoredCommissionView.setCommissionData(goodsItem.anchoredCommissionRate, goodsItem.commissionRatio);
            commissionView.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            AppLog.errorWithThrowable(getClass(), e);
            hideAnchoredCommission();
            return false;
        }
    }

    /**
     * The plain ratio is hidden only when all three hold: the item is HIGH_COMMISSION, it has a
     * sold-number tip, and the position is below 10. For example, such an item at position 3 gives
     * false, and at position 12 gives true.
     */
    private boolean isCommissionTagVisible() {
        return !TextUtils.equals("HIGH_COMMISSION", goodsItem._dsType)
                || goodsItem.targetSoldNumTip == null
                || panelModel.position >= 10;
    }

    /**
     * Returns at once when the layout has no coupon view. A null coupon hides the view. Otherwise
     * it fills the highlighted title, the counts and the condition, and sets a click listener.
     */
    private void bindCoupon(ListWxkCouponRspModel.ListItemWxkCouponModel itemWxkCoupon) {
        if (couponView == null) {
            return;
        }
        if (itemWxkCoupon == null) {
            couponView.setVisibility(View.GONE);
            return;
        }
        couponView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(itemWxkCoupon.titleDesc)) {
            couponTitleView.setVisibility(View.VISIBLE);
            CharSequence charSequence = ViewUtils.getFormatColorText(itemWxkCoupon.titleDesc, itemWxkCoupon.titlePlaceholders, ContextCompat.getColor(shareTextView.getContext(), DimenRes.colorEmphasis));
            couponTitleView.setText(charSequence);
        } else {
            couponTitleView.setVisibility(View.GONE);
        }

        // The count is shareLimit plus reissueAmount, each parsed by NumberUtils. For example,
        // "10" and "5" with received text "可领取：3" give "可派发：15|可领取：3". An empty received text
        // falls back to "可领取：0".
        int couponNum = NumberUtils.parseInt(itemWxkCoupon.shareLimit) + NumberUtils.parseInt(itemWxkCoupon.reissueAmount);
        String receivedNumDesc = TextUtils.isEmpty(itemWxkCoupon.receivedNumDesc) ? "可领取：0" : itemWxkCoupon.receivedNumDesc;
        couponCountView.setText("可派发：" + couponNum + "|" + receivedNumDesc);
        String couponField = TextUtils.isEmpty(itemWxkCoupon.couponField) ? "" : itemWxkCoupon.couponField;
        couponConditionView.setText("派发" + itemWxkCoupon.useCondition + couponField);

        // A click runs a transfer for the item's link content with the coupon's ad code, then logs
        // a send-envelope event.
        couponView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                TransferLinkPresenterV2 presenterV2 = new TransferLinkPresenterV2();
                presenterV2.doTransferV3(panelModel.context, goodsItem._transferLinkContent, "red_envelope_all", itemWxkCoupon.adCode);

                // The tracking call sits in its own try block with an empty catch, so a failure
                // while logging cannot escape the click after the transfer has started.
                try {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("goods_id", goodsItem.targetId);
                    jsonObject.addProperty("envelop_code", itemWxkCoupon.envelopeCode);
                    jsonObject.addProperty("envelope_type", itemWxkCoupon.couponField);
                    EventTracker.logActivityWithParam("active_weixiangke_transform_send_envelope", jsonObject);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Shows the entry only for a non-null result whose getCanUse is true. The null that
     * displayView passes while a transfer-link coupon is shown hides it. Each showing bind also
     * logs an exposure event, so repeated displayView calls log it again.
     */
    private void bindGiftCoupon(CheckPriceResult result) {
        if (giftCouponView == null) {
            return;
        }
        if (result != null && result.getCanUse()) {
            String from = "";
            // The referrer comes from the callback's listType: 2 gives "history", 8 "collection",
            // 10 or 11 "transfer", and anything else "". It is also "" when there is no callback
            // or it has no params.
            if (callback != null && callback.getCommonParams() != null) {
                if (callback.getCommonParams().listType == 2) {
                    from = "history";
                } else if (callback.getCommonParams().listType == 8) {
                    from = "collection";
                } else if (callback.getCommonParams().listType == 10
                        || callback.getCommonParams().listType == 11) {
                    from = "transfer";
                }
            }
            String tipsContent = "";
            giftCouponView.setVisibility(View.VISIBLE);
            // The improve description takes precedence over the plain description. tipsContent
            // holds only the improve text as shown, so it stays "" when the plain description is
            // used. The tag property is "1" whenever a plain description exists.
            if (!TextUtils.isEmpty(result.getGiftImproveDesc())) {
                giftImproveDescView.setVisibility(View.VISIBLE);
                CharSequence charSequence = ViewUtils.getFormatColorText(result.getGiftImproveDesc(), result.getGiftImproveDescPlaceholders(), ContextCompat.getColor(shareTextView.getContext(), DimenRes.colorEmphasis));
                giftImproveDescView.setText(charSequence);
                tipsContent = giftImproveDescView.getText().toString();
            } else if (!TextUtils.isEmpty(result.getDesc())) {
                giftImproveDescView.setVisibility(View.VISIBLE);
                CharSequence charSequence = ViewUtils.getFormatColorText(result.getDesc(), result.getPlaceholders(), ContextCompat.getColor(shareTextView.getContext(), DimenRes.colorEmphasis));
                giftImproveDescView.setText(charSequence);
            } else {
                giftImproveDescView.setVisibility(View.GONE);
            }
            // The button names the recommended amount, for example "创建20元礼金", or falls back to a
            // generic create label when there is none.
            if (!TextUtils.isEmpty(result.getRecommendGiftAmount())) {
                giftCreateView.setText("创建" + result.getRecommendGiftAmount() + "元礼金");
            } else {
                giftCreateView.setText("立即创建礼金");
            }
            // Effectively final copies of from and tipsContent, taken so that the anonymous click
            // listener can use them.
            String finalFrom = from;
            String finalTipsContent = tipsContent;
            giftCouponView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // The recommended amount is added to the result URL as a giftAmount parameter
                    // through UrlUtils. The page then opens in an H5 activity with sharing set to
                    // "0", and the final link is logged as the result.
                    String jumpLink = result.getUrl();
                    if (!TextUtils.isEmpty(result.getRecommendGiftAmount())) {
                        jumpLink = UrlUtils.INSTANCE.appendParam(jumpLink, "giftAmount", result.getRecommendGiftAmount());
                    }
                    JumpIntentController.pageJumpActor(
                            new MainController.CordovaH5ActivityBuilder(giftImproveDescView.getContext(), jumpLink).setSupportShare("0").build().getIntent(),
                            giftImproveDescView.getContext());

                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("ucode", SessionUtils.getUcode());
                    jsonObject.addProperty("goodsid", goodsItem.targetId);
                    jsonObject.addProperty("productid", goodsItem.targetId);
                    jsonObject.addProperty("referrer", finalFrom);
                    jsonObject.addProperty("tag", !TextUtils.isEmpty(result.getDesc()) ? "1" : "0");
                    jsonObject.addProperty("tag_content", finalTipsContent);
                    jsonObject.addProperty("result", jumpLink);
                    jsonObject.addProperty("ad_code", getAdCode());
                    jsonObject.addProperty("recommend_value", result.getRecommendGiftAmount());
                    if (!CollectionUtils.isEmpty(result.getGiftImproveDescPlaceholders())) {
                        jsonObject.addProperty("rasie_value", (String) result.getGiftImproveDescPlaceholders().get(0));
                    }
                    EventTracker.logActivityWithParam("active_weixiangke_lijin_entry_click", jsonObject);
                }
            });

            // The exposure event carries the same referrer, tag and tag content as the click
            // event, but no URL or recommended amount.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("ucode", SessionUtils.getUcode());
            jsonObject.addProperty("goodsid", goodsItem.targetId);
            jsonObject.addProperty("referrer", from);
            jsonObject.addProperty("tag", !TextUtils.isEmpty(result.getDesc()) ? "1" : "0");
            jsonObject.addProperty("tag_content", tipsContent);
            jsonObject.addProperty("ad_code", getAdCode());
            EventTracker.logActivityWithParam("active_weixiangke_lijin_entry_expose", jsonObject);
        } else {
            giftCouponView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true and shows the entry only when the creative info has ranking info with a
     * non-empty description. Otherwise it hides the entry and returns false, which lets
     * displayView show labels instead.
     */
    private boolean bindRanking(GoodsListQueryEntity.CreativeInfo creativeInfo) {
        if (creativeInfo != null
                && creativeInfo.goodsRankingInfo != null
                && !TextUtils.isEmpty(creativeInfo.goodsRankingInfo.rankingDesc)) {
            rankingView.setVisibility(View.VISIBLE);
            rankingView.setText(creativeInfo.goodsRankingInfo.rankingDesc);
            // A click logs the product, ad code and channel type, then opens the ranking's landing
            // page.
            rankingView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("ad_code", getAdCode());
                    jsonObject.addProperty("product_id", goodsItem.targetId);
                    jsonObject.addProperty("ui_style", AppGlobalConfig.getChannelType());
                    EventTracker.logActivityWithParam("active_weixiangke_goods_list_rank_click", jsonObject.toString());
                    ViewUtils.jumpLandPage(creativeInfo.goodsRankingInfo, rankingView.getContext());
                }
            });
            // Zeroes the right margin on the existing layout params object and resets the colour
            // and both end icons on each bind, so the ranking look does not depend on earlier
            // state.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rankingView.getLayoutParams();
            layoutParams.rightMargin = 0;
            rankingView.setTextColor(ContextCompat.getColor(rankingView.getContext(), ColorRes.colorHighlight));
            rankingView.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.iconRankingStart, 0, ResourceIds.iconRankingEnd, 0);
            return true;
        }
        rankingView.setVisibility(View.GONE);
        return false;
    }

    /**
     * Status text shows when statusName is non-empty, for any item. The share text and QD
     * visibility set here come after displayView's own QD block, so they are the last word for
     * this bind.
     */
    private void bindPromoteInfo() {
        if (statusView != null) {
            if (!TextUtils.isEmpty(goodsItem.statusName)) {
                statusView.setText(goodsItem.statusName);
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.GONE);
            }
        }
        // A PromoteGoodsModel item also gets its promote time and effect text. The effect text
        // uses the positive colour when effectCount is above 0 and the subtext colour otherwise.
        if (goodsItem instanceof PromoteGoodsModel) {
            PromoteGoodsModel promoteGoodsModel = (PromoteGoodsModel) goodsItem;
            if (promoteTimeView != null) {
                if (!TextUtils.isEmpty(promoteGoodsModel.promoteTime)) {
                    promoteTimeView.setVisibility(View.VISIBLE);
                    promoteTimeView.setText(promoteGoodsModel.promoteTime);
                } else {
                    promoteTimeView.setVisibility(View.GONE);
                }
            }
            if (effectDescView != null) {
                if (!TextUtils.isEmpty(promoteGoodsModel.effectDesc)) {
                    effectDescView.setVisibility(View.VISIBLE);
                    effectDescView.setText(promoteGoodsModel.effectDesc);
                    if (promoteGoodsModel.effectCount > 0) {
                        effectDescView.setTextColor(ContextCompat.getColor(effectDescView.getContext(), DimenRes.colorEffectPositive));
                    } else {
                        effectDescView.setTextColor(ContextCompat.getColor(effectDescView.getContext(), ColorRes.colorSubtext));
                    }
                } else {
                    effectDescView.setVisibility(View.GONE);
                }
            }
            // A promote item with a status swaps the share text for "找相似" with the find-similar
            // icon and hides the QD entry.
            if (!TextUtils.isEmpty(goodsItem.statusName)) {
                shareTextView.setText("找相似");
                shareTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, ResourceIds.iconFindSimilar, 0);
                qdEntryView.setVisibility(View.GONE);
            } else {
                shareTextView.setText(ViewUtils.getMixFlowShareText(goodsItem));
                // Clears the find-similar icon that an earlier bind of this row may have left.
                shareTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                qdEntryView.setVisibility(AppGlobalConfig.isSwitch3645On() && sourceType != ItemSourceType.QD ? View.VISIBLE : View.GONE);
            }
        } else {
            shareTextView.setText(ViewUtils.getMixFlowShareText(goodsItem));
            if (qdEntryView != null) {
                qdEntryView.setVisibility(AppGlobalConfig.isSwitch3645On() && sourceType != ItemSourceType.QD ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Runs from the posted task in displayView. It logs the tag exposure only if ToastHelper
     * reports the subtitle visible at that moment.
     */
    private void reportTagExpose() {
        if (ToastHelper.INSTANCE.isViewVisible(subtitleView)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("ad_code", getAdCode());
            jsonObject.addProperty("product_id", goodsItem.targetId);
            EventTracker.logActivityWithParam("active_weixiangke_goods_list_tag_expose", jsonObject.toString());
        }
    }

    /**
     * Appends a 2-unit gap, a "|" divider in the divider colour, another gap, then the description
     * in the emphasis colour. For example, "A" followed by "B" becomes "A | B". An empty
     * description appends nothing.
     */
    private void appendSuperPriceDown(SpannableStringBuilder builder) {
        String desc = goodsItem.superPriceDownDesc;
        if (!TextUtils.isEmpty(desc)) {
            builder.append(ViewUtils.createSpecifyDistance(2));
            SpannableString divider = new SpannableString("|");
            divider.setSpan(new ForegroundColorSpan(ContextCompat.getColor(subtitleView.getContext(), ColorRes.colorDivider)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(divider);
            builder.append(ViewUtils.createSpecifyDistance(2));
            SpannableString superDown = new SpannableString(desc);
            superDown.setSpan(new ForegroundColorSpan(ContextCompat.getColor(subtitleView.getContext(), DimenRes.colorEmphasis)), 0, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(superDown);
        }
    }

    /**
     * Uses the same gap-divider-gap pattern as appendSuperPriceDown, with the rate in the subtext
     * colour. An empty rate leaves the builder unchanged.
     */
    private void appendSatisfactionRate(SpannableStringBuilder builder) {
        String rate = goodsItem.satisfactionRate;
        if (!TextUtils.isEmpty(rate)) {
            builder.append(ViewUtils.createSpecifyDistance(2));
            SpannableString divider = new SpannableString("|");
            divider.setSpan(new ForegroundColorSpan(ContextCompat.getColor(subtitleView.getContext(), ColorRes.colorDivider)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(divider);
            builder.append(ViewUtils.createSpecifyDistance(2));
            SpannableString superDown = new SpannableString(rate);
            superDown.setSpan(new ForegroundColorSpan(ContextCompat.getColor(subtitleView.getContext(), ColorRes.colorSubtext)), 0, rate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(superDown);
        }
    }

    /**
     * The colour defaults to emphasis. A parseable fontColor such as "#FF0000" overrides it, and
     * an unparseable one is logged while the default is kept.
     */
    private void bindFeature(GoodsListQueryEntity.GoodsListFeature goodsListFeature, SpannableStringBuilder builder) {
        int color = ContextCompat.getColor(subtitleView.getContext(), DimenRes.colorEmphasis);
        if (!TextUtils.isEmpty(goodsListFeature.fontColor)) {
            try {
                color = Color.parseColor(goodsListFeature.fontColor);
            } catch (Exception e) {
                AppLog.errorWithThrowable(ProductItemDetailPanelV3.class, e);
            }
        }
        SpannableString spannableString = new SpannableString(goodsListFeature.text);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, goodsListFeature.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // fontSize is applied as dp only when it parses above 0. For example, "12" gives 12 dp,
        // while "0" or non-numeric text keeps the view's size.
        if (!TextUtils.isEmpty(goodsListFeature.fontSize) && NumberUtils.parseInt(goodsListFeature.fontSize) > 0) {
            spannableString.setSpan(new AbsoluteSizeSpan(NumberUtils.parseInt(goodsListFeature.fontSize), true), 0, goodsListFeature.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The text goes after any icon already in the builder and before the satisfaction rate.
        // This call is also what makes the subtitle visible again after the icon load hid it.
        builder.append(spannableString);
        appendSatisfactionRate(builder);
        subtitleView.setText(builder);
        subtitleView.setVisibility(View.VISIBLE);
    }
}
