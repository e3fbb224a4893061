/*
 * Binds the detail area of one product list item from a product model: the name, price, old price,
 * coupon, allowance and timer, one label line, tags, commission, a ranking or activity-subscribe
 * row, an entry view and a sold-count tip. initView looks up and styles the child views, initData
 * stores the model, its product item and the common list params, and displayView renders from
 * those fields, so both must run before displayView. The label line is picked by a priority chain,
 * and most label branches pass their spannable builder through appendCommissionRatio before
 * setting it. Subscribe clicks go through login, a notification check, a network call and a
 * callback that flips the item's subscribe flag and redraws the button.
 */
package com.jalsalia.vswxk.productitem.panel;

import app.res2.ColorRes;
import app.res2.ResourceIds;
import app.res2.ResourceIds2;
import res.ViewIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.base.utils.FontManager;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;
import com.jalsalia.vswxk.main.model.entity.GoodsLabel;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsSubscribeModel;
import com.jalsalia.vswxk.main.ui.util.NotifyOpenDialogTips;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.main.ui.view.TimingView;
import com.jalsalia.vswxk.productitem.ItemSourceType;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel;
import com.jalsalia.vswxk.utils.QDUtil;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;

import app.product.action.ProductActionListener;

import theme.ThemeColors;

import kotlin.Unit;

import toast.ToastHelper;

/**
 * Instances keep their view references from initView and take their current item from initData, so
 * one panel can be bound again by calling initData and then displayView with a new model; the
 * async icon callbacks in displayView check for exactly that case.
 */
public class ProductItemDetailPanelV2 implements ProductItemPanel {
    /**
     * Fixed at construction; displayView hides the entry view whenever this equals
     * ItemSourceType.QD, whatever the config switch returns.
     */
    private final ItemSourceType sourceType;
    /**
     * The viewType given to initView: 1 and 3 show the plain name, any other value prefers
     * verticalName, and only 3 allows the custom feature label.
     */
    private int displayType;
    private View rootView;
    private TextView nameView;
    private TextView priceView;
    private TextView oldPriceView;
    private TextView shareView;
    private TextView commissionRatioView;
    private TextView couponView;
    private View commissionLayout;
    private ViewGroup tagContainer;
    private VipImageView brandLogoView;
    private ViewGroup brandLogoContainer;
    private TextView labelView;
    private View rankLayout;
    private TextView rankView;
    private TextView subscribeView;
    private TimingView timingView;
    private TextView allowanceView;
    private ViewGroup labelContainer;
    private TextView soldTipView;
    private TextView iconView;
    private TextView reasonView;
    private View qdEntryView;


    /**
     * Only the source type is set here; views come from initView and data from initData.
     */
    public ProductItemDetailPanelV2(ItemSourceType sourceType) {
        this.sourceType = sourceType;
    }


    /**
     * The product currently bound by initData; the image callbacks compare the item they captured
     * against this field and drop results meant for an earlier binding.
     */
    private GoodsListQueryEntity.GoodsListItemVo goodsItem;
    /**
     * listType drives several branches: 5 enables the position icon and the sold tip, and 3 routes
     * a status-2 activity into the subscribe row.
     */
    private ProductItemCommonParams commonParams;


    /**
     * Supplies itemStyle, position and context; itemStyle 3 or 4 selects the allowance binder and
     * label style, and positions below 10 affect the sold tip, the commission ratio and the name's
     * line count.
     */
    private ProductItemPanelModel panelModel;


    /**
     * 显示佣金比
     */
    private void appendCommissionRatio(SpannableStringBuilder builder) {
        // Leaves the builder unchanged unless itemStyle is 3, the ratio is non-empty and
        // shouldShowCommission allows it. Example: ratio "12" appends a 2-unit gap, a divider,
        // another gap and 佣金12% in the ratio color, after whatever label text the builder already
        // holds.
        if (panelModel.itemStyle == 3) {
            if (!TextUtils.isEmpty(goodsItem.commissionRatio) && shouldShowCommission()) {
                // 增加空格
                builder.append(ViewUtils.createSpecifyDistance(2));
                // 添加分割符
                SpannableString spacString = new SpannableString("|");
                // The divider span covers indices 0 to 1, the single "|" character.
                spacString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(labelView.getContext(), ColorRes.commission_divider)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spacString);

                builder.append(ViewUtils.createSpecifyDistance(2));

                //佣金比
                String commissionRatAppend = "佣金" + goodsItem.commissionRatio + "%";
                SpannableString spanString = new SpannableString(commissionRatAppend);
                spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(labelView.getContext(), ColorRes.commission_ratio_text)), 0, commissionRatAppend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanString);
            }
        }
    }

    /**
     * Finishes the custom feature label: the builder may already hold an icon image span and a gap
     * from the image callback, then the feature text is appended in its own color and size, then
     * the commission suffix, and only then is labelView set and shown. feature.text must be
     * non-null because its length is read.
     */
    private void showFeatureText(GoodsListQueryEntity.GoodsListFeature feature, SpannableStringBuilder stringBuilder) {
        // The theme color stays in place when fontColor is empty or when Color.parseColor throws
        // for an unknown format, so a bad color string is logged rather than crashing the bind.
        int textColor = ContextCompat.getColor(labelView.getContext(), ThemeColors.tag_text);
        if (!TextUtils.isEmpty(feature.fontColor)) {
            try {
                textColor = Color.parseColor(feature.fontColor);
            } catch (Exception e) {
                AppLog.errorWithThrowable(ProductItemDetailPanelV2.class, e);
            }
        }
        SpannableString span = new SpannableString(feature.text);
        span.setSpan(new ForegroundColorSpan(textColor), 0, feature.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes AbsoluteSizeSpan read the size as dip; example "14" gives 14dip
        // text. A value that NumberUtils.toInt does not turn into a positive int leaves the text
        // at the view's own size.
        if (!TextUtils.isEmpty(feature.fontSize) && NumberUtils.toInt(feature.fontSize) > 0) {
            span.setSpan(new AbsoluteSizeSpan(NumberUtils.toInt(feature.fontSize), true), 0, feature.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        stringBuilder.append(span);
        appendCommissionRatio(stringBuilder);
        labelView.setText(stringBuilder);
        labelView.setVisibility(View.VISIBLE);
    }

    /**
     * 是否显示佣金比
     * 高佣推荐商品有销量提示且位于前10位时不显示
     *
     * @return true 展示佣金比
     */
    private boolean shouldShowCommission() {
        // All three must hold to hide the ratio: the HIGH_COMMISSION type, a non-null sold tip and
        // a position below 10. Example: position 3 with a tip returns false, while position 10
        // with the same data returns true.
        if (TextUtils.equals("HIGH_COMMISSION", goodsItem._dsType) && goodsItem.targetSoldNumTip != null
                && panelModel.position < 10) {
            return false;
        }
        return true;
    }

    /**
     * Shows a progress dialog that onSubscribeResult dismisses, and requests the opposite of the
     * current flag: isSubscribe 1 sends 0, any other value sends 1. The local flag is not changed
     * here; the callback flips it after success. goodsActInfoResult must be non-null, which holds
     * for the item bindActSubscribeInfo was called for.
     */
    private void subscribeGoods(Context context) {
        ProgressDialogHelper.showDialog(context);
        GoodsSubscribeModel.Params params = new GoodsSubscribeModel.Params();
        params.setGoodsId(goodsItem.targetId);
        params.setSubscribe(goodsItem.goodsActInfoResult.isSubscribe == 1 ? 0 : 1);
        // The method reference fits the callback shape of goods id plus status returning Unit.
        MainManager.subscribeGoodsAct(params, this::onSubscribeResult);
    }

    /**
     * Posted from displayView after the price-tag label is set, so the on-screen check runs after
     * the label has been laid out; nothing is logged while the label is off screen.
     */
    private void trackTagExpose() {
        if (ToastHelper.INSTANCE.isVisibleOnScreen(labelView)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("ad_code", goodsItem.adCode);
            jsonObject.addProperty("product_id", goodsItem.targetId);
            EventTracker.logActivityWithParam("active_weixiangke_goods_list_tag_expose", jsonObject.toString());
        }
    }

    /**
     * A null status or code 1 counts as success: the flag is toggled, a toast names the new state,
     * and the button is redrawn with the same three-way rule bindActSubscribeInfo uses. Returning
     * null satisfies the Unit return type of the Kotlin callback.
     */
    private Unit onSubscribeResult(String goodsId, VipAPIStatus status) {
        ProgressDialogHelper.dismissDialog();
        String msg = null;
        if (status == null || status.getCode() == 1) {
            if (goodsItem.goodsActInfoResult.isSubscribe == 1) {
                goodsItem.goodsActInfoResult.isSubscribe = 0;
                msg = "已取消提醒";
            } else {
                goodsItem.goodsActInfoResult.isSubscribe = 1;
                msg = "已设置提醒";
            }
            ToastUtils.showLongToast(msg);

            // The flag was just set to 0 or 1, so the GONE branch below cannot be reached from
            // this path.
            if (goodsItem.goodsActInfoResult.isSubscribe == 1) {
                subscribeView.setVisibility(View.VISIBLE);
                subscribeView.setText("已订阅");
                subscribeView.setAlpha(0.5f);
            } else if (goodsItem.goodsActInfoResult.isSubscribe == 0) {
                subscribeView.setVisibility(View.VISIBLE);
                subscribeView.setText("提醒我");
                subscribeView.setAlpha(1f);
            } else {
                subscribeView.setVisibility(View.GONE);
            }

        } else {
            // On failure the flag is kept and the server message is toasted in both branches; code
            // 10006 additionally clears and hides the subscribe button.
            if (status.getCode() == 10006) {
                if (subscribeView != null) {
                    subscribeView.setText("");
                    subscribeView.setVisibility(View.GONE);
                }
                msg = status.getMessage();
                ToastUtils.showLongToast(msg);
            } else {
                msg = status.getMessage();
                ToastUtils.showLongToast(msg);
            }
        }
        return null;
    }

    /**
     * 倒计时结束，恢复为之前的样子
     */
    private Unit onAllowanceEndInStyleThree() {
        // Setting the flag to "0" and rebinding lets isAllowanceGoods() decide again; when it
        // reports false, the rebind hides the allowance text and stops and hides the timer.
        goodsItem.isAllowanceGoods = "0";
        bindAllowanceForStyleThree();
        return null;
    }

    /**
     * 倒计时结束，恢复为之前的样子
     */
    private Unit onAllowanceEndInStyleFour() {
        // Same as the style-three handler, except that the style-four rebind also restores two
        // name lines, shows labelView again and hides labelContainer.
        goodsItem.isAllowanceGoods = "0";
        bindAllowanceForStyleFour();
        return null;
    }

    /**
     * desc, number and suffix are built as separate spans so the HIGH_COMMISSION case can recolor
     * and bold just the number and suffix. The tip appears only when it is non-null and position
     * is below 10; a layout without soldTipView skips everything. All three strings must be
     * non-null because their lengths are read.
     */
    private void bindSoldNumTip(GoodsListQueryEntity.TargetSoldNumTip numTip, int position) {
        if (soldTipView == null) {
            return;
        }
        if (numTip != null && position < 10) {
            // This base color goes on all three parts; HIGH_COMMISSION swaps in its own base
            // color, and the highlight and bold spans on the number and suffix are added on top
            // further down.
            int textColor = soldTipView.getContext().getResources().getColor(ThemeColors.sold_tip_text);
            if (TextUtils.equals("HIGH_COMMISSION", numTip._dsType)) {
                textColor = soldTipView.getContext().getResources().getColor(ThemeColors.sold_tip_high_commission_text);
            }

            SpannableStringBuilder descText = new SpannableStringBuilder(numTip.soldNumDesc);
            descText.setSpan(new ForegroundColorSpan(textColor), 0,
                    numTip.soldNumDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder numText = new SpannableStringBuilder(numTip.soldNum);
            numText.setSpan(new ForegroundColorSpan(textColor), 0,
                    numTip.soldNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder suffixText = new SpannableStringBuilder(numTip.soldNumSuffix);
            suffixText.setSpan(new ForegroundColorSpan(textColor), 0,
                    numTip.soldNumSuffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The tip type picks the leading icon and background; any type other than the two
            // named ones gets the default pair.
            if (TextUtils.equals("MUSH_SHARE", numTip._dsType)) {
                soldTipView.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.ic_sold_tip_mush_share, 0, 0, 0);
                soldTipView.setBackgroundResource(ResourceIds.bg_sold_tip_mush_share);
            } else if (TextUtils.equals("HIGH_COMMISSION", numTip._dsType)) { //高佣推荐
                soldTipView.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.ic_sold_tip_high_commission, 0, 0, 0);
                soldTipView.setBackgroundResource(ResourceIds.bg_sold_tip_high_commission);

                numText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(soldTipView.getContext(), ThemeColors.sold_num_highlight)), 0,
                        numTip.soldNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                numText.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        numTip.soldNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                suffixText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(soldTipView.getContext(), ThemeColors.sold_num_highlight)), 0,
                        numTip.soldNumSuffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                suffixText.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        numTip.soldNumSuffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {//其他
                soldTipView.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.ic_sold_tip_default, 0, 0, 0);
                soldTipView.setBackgroundResource(ResourceIds.bg_sold_tip_default);
            }

            // append mutates descText. Example: desc "已售", num "1000" and suffix "件" read 已售
            // 1000 件, with 2-unit gaps between the parts.
            soldTipView.setText(descText
                    .append(ViewUtils.createSpecifyDistance(2))
                    .append(numText)
                    .append(ViewUtils.createSpecifyDistance(2))
                    .append(suffixText));
            soldTipView.setVisibility(View.VISIBLE);
        } else {
            soldTipView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示补贴之类的内容
     */
    private void bindAllowanceForStyleThree() {
        // Starts the timer with onAllowanceEndInStyleThree as its end callback, which clears the
        // flag and calls this method again. Example: raw "5", origin "3" and ext "2" give
        // 佣金5+补3+加补2; with ext empty or not above 0 the same item reads 佣金5+补贴3.
        if (goodsItem.isAllowanceGoods()) {
            allowanceView.setVisibility(View.VISIBLE);
            // Only the last factor is long, but 15 * 24 * 3600 = 1,296,000 fits in an int, so the
            // product 1,296,000,000 ms, fifteen days, is reached without overflow.
            timingView.startCountDownIfNeed(goodsItem.allowanceEndTime, goodsItem.extAllowanceAmount, false, true, 15 * 24 * 3600 * 1000L
                    , this::onAllowanceEndInStyleThree);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String buChang = "佣金" + goodsItem.rawCommission;
            SpannableString buChangAppendString = new SpannableString(buChang);
            buChangAppendString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(allowanceView.getContext(), ColorRes.allowance_text)), 0, buChang.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(buChangAppendString);

            if (!TextUtils.isEmpty(goodsItem.originAllowanceAmount)) {
                String appendText;
                // The base part reads 补 when a positive extra amount follows it and 补贴 otherwise;
                // the test is the exact negation of the one guarding the extra part below.
                if (TextUtils.isEmpty(goodsItem.extAllowanceAmount)
                        || !(NumberUtils.toDouble(goodsItem.extAllowanceAmount) > 0)) {
                    appendText = "+补贴" + goodsItem.originAllowanceAmount;
                } else {
                    appendText = "+补" + goodsItem.originAllowanceAmount;
                }
                SpannableString appendUIString = new SpannableString(appendText);
                appendUIString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(allowanceView.getContext(), ColorRes.allowance_text)), 0, appendText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(appendUIString);
            }
            // The extra part gets its own theme color, separate from the base allowance color.
            if (!TextUtils.isEmpty(goodsItem.extAllowanceAmount) && NumberUtils.toDouble(goodsItem.extAllowanceAmount) > 0) {
                String appendText = "+" + "加补" + goodsItem.extAllowanceAmount;
                SpannableString appendUIString = new SpannableString(appendText);
                appendUIString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(allowanceView.getContext(), ThemeColors.extra_allowance_text)), 0, appendText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(appendUIString);
            }

            allowanceView.setText(spannableStringBuilder);
            GoodsLabel goodsLabel = null;
            // A null or empty special tag list passes a null label, so setLabelTitle draws the
            // name without a leading tag.
            if (goodsItem.specialTagList != null && !goodsItem.specialTagList.isEmpty()) {
                goodsLabel = goodsItem.specialTagList.get(0);
            }
            // The name is redrawn with the first special tag in front, passing 15dp converted to
            // pixels; in the else branch the name keeps the plain text displayView already set.
            ViewUtils.setLabelTitle(nameView.getContext(), goodsLabel, ScreenUtils.dpToPx(15), goodsItem.name, nameView);
        } else {
            allowanceView.setVisibility(View.GONE);
            timingView.stop();
            timingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示补贴之类的内容
     */
    private void bindAllowanceForStyleFour() {
        // Same text composition as the style-three version, but the layout differs: the name is
        // cut to one line, labelView is hidden and the special tags go into labelContainer through
        // setLabel instead of in front of the name. The else branch undoes each of these,
        // restoring two lines and the label.
        if (goodsItem.isAllowanceGoods()) {
            nameView.setMaxLines(1);
            labelView.setVisibility(View.GONE);
            timingView.startCountDownIfNeed(goodsItem.allowanceEndTime, goodsItem.extAllowanceAmount, false, true, 15 * 24 * 3600 * 1000L
                    , this::onAllowanceEndInStyleFour);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String buChang = "佣金" + goodsItem.rawCommission;
            SpannableString buChangAppendString = new SpannableString(buChang);
            buChangAppendString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(allowanceView.getContext(), ColorRes.allowance_text)), 0, buChang.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(buChangAppendString);

            if (!TextUtils.isEmpty(goodsItem.originAllowanceAmount)) {
                String appendText;
                if (TextUtils.isEmpty(goodsItem.extAllowanceAmount)
                        || !(NumberUtils.toDouble(goodsItem.extAllowanceAmount) > 0)) {
                    appendText = "+补贴" + goodsItem.originAllowanceAmount;
                } else {
                    appendText = "+补" + goodsItem.originAllowanceAmount;
                }
                SpannableString appendUIString = new SpannableString(appendText);
                appendUIString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(allowanceView.getContext(), ColorRes.allowance_text)), 0, appendText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(appendUIString);
            }
            if (!TextUtils.isEmpty(goodsItem.extAllowanceAmount) && NumberUtils.toDouble(goodsItem.extAllowanceAmount) > 0) {
                String appendText = "+" + "加补" + goodsItem.extAllowanceAmount;
                SpannableString appendUIString = new SpannableString(appendText);
                appendUIString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(allowanceView.getContext(), ThemeColors.extra_allowance_text)), 0, appendText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(appendUIString);
            }

            allowanceView.setText(spannableStringBuilder);
            allowanceView.setVisibility(View.VISIBLE);
            // When reached through displayView, itemStyle is 4 here, giving labelStyle 2.
            int labelStyle = panelModel.itemStyle == 4 ? 2 : 3;
            int[] resultOutWidth = new int[1];
            ViewUtils.setLabel(goodsItem.specialTagList, labelContainer, resultOutWidth, labelStyle, ScreenUtils.dpToPx(15), false, null);
        } else {
            allowanceView.setVisibility(View.GONE);
            nameView.setMaxLines(2);
            labelView.setVisibility(View.VISIBLE);
            timingView.stop();
            timingView.setVisibility(View.GONE);
            labelContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定热销提示信息
     */
    private void bindSoldTipAndReason() {
        // Only listType 5 together with itemStyle 3 shows the sold tip and reason and sets the
        // name's lines by position; every other combination hides both optional views.
        if ((commonParams.listType == 5)) {
            if (panelModel.itemStyle == 3) {
                bindSoldNumTip(goodsItem.targetSoldNumTip, panelModel.position);
                if (reasonView != null) {
                    if (!TextUtils.isEmpty(goodsItem.recommendedReason)) {
                        reasonView.setVisibility(View.VISIBLE);
                        reasonView.setText(goodsItem.recommendedReason);
                    } else {
                        reasonView.setVisibility(View.GONE);
                    }
                }
                // Example: position 9 gets one name line and position 10 gets two, matching the
                // sold tip, which also appears only below 10.
                if (panelModel.position < 10) {
                    nameView.setMaxLines(1);
                } else {
                    nameView.setMaxLines(2);
                }
                // The early return skips the hiding code below.
                return;
            }
        }
        if (soldTipView != null) {
            soldTipView.setVisibility(View.GONE);
        }
        if (reasonView != null) {
            reasonView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the ranking row when the description is non-empty, otherwise hides the whole row.
     * subscribeView is reused as a trailing arrow icon, with the background, drawables and text
     * set by bindActSubscribeInfo reset.
     */
    private void bindRankingInfo(GoodsListQueryEntity.CreativeInfo creativeInfo) {
        if (creativeInfo != null && creativeInfo.goodsRankingInfo != null
                && !TextUtils.isEmpty(creativeInfo.goodsRankingInfo.rankingDesc)) {
            rankLayout.setVisibility(View.VISIBLE);
            rankView.setText(creativeInfo.goodsRankingInfo.rankingDesc);
            // The click handler logs the rank click with the channel type and then jumps using the
            // ranking info captured from this binding.
            rankLayout.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("ad_code", goodsItem.adCode);
                    jsonObject.addProperty("product_id", goodsItem.targetId);
                    jsonObject.addProperty("ui_style", AppGlobalConfig.getChannelType());
                    EventTracker.logActivityWithParam("active_weixiangke_goods_list_rank_click", jsonObject.toString());
                    ViewUtils.jumpLandPage(creativeInfo.goodsRankingInfo, rankLayout.getContext());
                }
            });
            ((ConstraintLayout.LayoutParams) rankView.getLayoutParams()).rightMargin = 0;
            // The same row also serves activity mode, so the right margin (set to 8dp by
            // bindActSubscribeInfo) was reset to 0 just above, and the text color and rank icon
            // are applied again here.
            rankView.setTextColor(ContextCompat.getColor(rankView.getContext(), ColorRes.creative_text));
            rankView.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.ic_rank, 0, 0, 0);

            subscribeView.setBackgroundResource(0);
            subscribeView.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.ic_rank_more, 0, 0, 0);
            subscribeView.setText(null);
        } else {
            rankLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the ranking row for an activity description and a subscribe button: isSubscribe 1
     * shows 已订阅 at half opacity, 0 shows 提醒我 fully opaque, and any other value hides the button.
     * Returns early when the layout has no rank row.
     */
    private void bindActSubscribeInfo(GoodsDetailModel.GoodsActInfoResult goodsActInfoResult) {
        if (rankLayout == null) {
            return;
        }
        rankLayout.setVisibility(View.VISIBLE);
        rankView.setText(goodsActInfoResult.goodsActDesc);
        ((ConstraintLayout.LayoutParams) rankView.getLayoutParams()).rightMargin = ScreenUtils.dpToPx(8);
        // Clears the rank icon and applies the 8dp right margin and activity color, the reverse of
        // the bindRankingInfo setup.
        rankView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        rankView.setTextColor(ContextCompat.getColor(rankView.getContext(), ThemeColors.activity_text));

        subscribeView.setTextColor(ContextCompat.getColor(subscribeView.getContext(), ThemeColors.activity_text));
        subscribeView.setBackgroundResource(ResourceIds.bg_subscribe_button);
        subscribeView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        if (goodsActInfoResult.isSubscribe == 1) {
            subscribeView.setVisibility(View.VISIBLE);
            subscribeView.setText("已订阅");
            subscribeView.setAlpha(0.5f);
        } else if (goodsActInfoResult.isSubscribe == 0) {
            subscribeView.setVisibility(View.VISIBLE);
            subscribeView.setText("提醒我");
            subscribeView.setAlpha(1f);
        } else {
            subscribeView.setVisibility(View.GONE);
        }
        subscribeView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // A click does nothing unless the view's context is a BaseCommonActivity, which
                // runs the callback once the login step passes. The flag is read from goodsItem at
                // click time, so it reflects toggles that onSubscribeResult made after binding.
                if (rankLayout.getContext() instanceof BaseCommonActivity) {
                    ((BaseCommonActivity) rankLayout.getContext()).requestLoginForCallback(context -> {
                        // 已订阅时直接取消；未订阅时需已开启推送通知
                        if (goodsItem.goodsActInfoResult.isSubscribe == 1) {
                            subscribeGoods(rankLayout.getContext());
                        } else {
                            if (ScreenUtils.isNotificationEnabled()) {
                                subscribeGoods(rankLayout.getContext());
                            } else {
                                new NotifyOpenDialogTips(rankLayout.getContext()).showTips(rankLayout, null, null, false);
                            }
                        }
                    }, true);
                }

            }
        });
    }

    /**
     * Order: icon or logo, name, price, coupon, allowance by style, one label by priority, ranking
     * or activity row, tags, commission, entry view, sold tip. The label priority is the custom
     * feature, then the price tag, activity description, subsidy tag, creative text and the bare
     * commission ratio; with none of them the label is hidden.
     */
    @Override
    public void displayView() {
        // listType 5 shows a position-based icon when the layout has iconView; otherwise the brand
        // logo is bound.
        if (commonParams.listType == 5 && iconView != null) {
            ViewUtils.INSTANCE.showProductIconV2(panelModel.position, iconView);
        } else {
            ViewUtils.INSTANCE.showBrandLogo(goodsItem, brandLogoView, brandLogoContainer);
        }
        if (displayType == 1 || displayType == 3) {
            nameView.setText(goodsItem.name);
        } else {
            // Example: displayType 2 with an empty verticalName falls back to name.
            nameView.setText(TextUtils.isEmpty(goodsItem.verticalName) ? goodsItem.name : goodsItem.verticalName);
        }

        CharSequence vipPriceSp;
        if (panelModel.itemStyle == 4) {
            vipPriceSp = ViewUtils.getVipPriceTextStyleByMixFlow(goodsItem);
        } else {
            vipPriceSp = ViewUtils.getVipPriceTextStyle2(goodsItem, 22);
        }
        priceView.setText(vipPriceSp);
        ViewUtils.INSTANCE.setOldPrice(goodsItem, oldPriceView);
        // One-element out value passed to the tag setLabel call further down; it is 1 when a
        // coupon is shown and 0 otherwise.
        int[] resultOutWidth = new int[1];
        if (!TextUtils.isEmpty(goodsItem.pmsCouponDesc)) {
            couponView.setVisibility(View.VISIBLE);

            // replaceAll with " " strips every space; "满 100 减 10" becomes 满100减10.
            couponView.setText(goodsItem.pmsCouponDesc.replaceAll(" ", ""));
            resultOutWidth[0] = resultOutWidth[0] + 1;
        } else {
            couponView.setVisibility(View.GONE);
        }

        if (panelModel.itemStyle == 3) {
            bindAllowanceForStyleThree();
        } else if (panelModel.itemStyle == 4) {
            bindAllowanceForStyleFour();
        }

        GoodsListQueryEntity.GoodsListItemVo goodsListItemVo = goodsItem;
        GoodsDetailModel.GoodsActInfoResult goodsActInfoResult = goodsListItemVo.goodsActInfoResult;
        GoodsListQueryEntity.CreativeInfo creativeInfo = goodsListItemVo.creativeInfo;
        GoodsListQueryEntity.GoodsListFeature goodsListFeature = goodsListItemVo.goodsListFeature;

        // True when the activity description is non-empty, except for listType 3 with
        // goodsActStatus 2, where the description goes to the subscribe row instead.
        // goodsActStatus is boxed, so it is null-checked before the == 2 comparison unboxes it.
        boolean shouldShowActTag = goodsActInfoResult != null && !TextUtils.isEmpty(goodsActInfoResult.goodsActDesc)
                && !(commonParams != null && commonParams.listType == 3
                && goodsActInfoResult.goodsActStatus != null && goodsActInfoResult.goodsActStatus == 2);

        // The feature label needs all three conditions: non-empty text, _hasGoodsListFeature equal
        // to "1" and displayType 3.
        if (goodsListFeature != null && !TextUtils.isEmpty(goodsListFeature.text)
                && TextUtils.equals("1", goodsItem._hasGoodsListFeature)
                && displayType == 3) {  //自定义标签
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(goodsListFeature.icon)) {
                // Captures the item bound now; if the panel is bound to another item before the
                // image arrives, goodsItem no longer matches and both callbacks return without
                // touching labelView.
                final GoodsListQueryEntity.GoodsListItemVo requestItem = goodsItem;
                // The label stays hidden until a callback calls showFeatureText, so the previous
                // item's label text is not shown while the icon loads.
                labelView.setVisibility(View.GONE);
                FrescoHelper.urlRequest(goodsListFeature.icon).bitmapOnly().resize(12, 12).withoutFade().withoutPlaceholder()
                        .listener(new ImageSuccessListener() {
                            @Override
                            public void onSuccess(ImageLoadListener.ImageResult imageResult) {
                                if (requestItem != goodsItem) {
                                    return;
                                }
                                if (imageResult.getBitmap() != null && imageResult.getWidth() > 0 && imageResult.getHeight() > 0) {
                                    // The loaded bitmap is copied as a mutable ARGB_8888 bitmap
                                    // and the copy backs the drawable. The icon is requested at
                                    // 12x12 but the span is sized 14x14.
                                    Bitmap newBitmap = imageResult.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                                    BitmapDrawable bd = new BitmapDrawable(labelView.getContext().getResources(), newBitmap);
                                    stringBuilder.append(ViewUtils.createImageSpan(bd, 14, 14));
                                    stringBuilder.append(ViewUtils.createSpecifyDistance(2));
                                }
                                showFeatureText(goodsListFeature, stringBuilder);
                            }

                            @Override
                            public void onFailure() {
                                if (requestItem != goodsItem) {
                                    return;
                                }
                                // On failure the label still appears, as text without an icon.
                                showFeatureText(goodsListFeature, stringBuilder);
                            }
                        }).build().load();
            } else {
                showFeatureText(goodsListFeature, stringBuilder);
            }
        } else if (!TextUtils.isEmpty(goodsItem.productPriceTag)) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            // The price tag reads as a 12x12 icon, a 2-unit gap, the tag text and then the
            // commission suffix.
            Drawable drawable = ContextCompat.getDrawable(labelView.getContext(), ResourceIds.ic_price_tag);
            stringBuilder.append(ViewUtils.createImageSpan(drawable, 12, 12));
            stringBuilder.append(ViewUtils.createSpecifyDistance(2));
            SpannableString spString = new SpannableString(goodsItem.productPriceTag);
            spString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(labelView.getContext(), ThemeColors.tag_text)), 0, goodsItem.productPriceTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spString);
            appendCommissionRatio(stringBuilder);
            labelView.setText(stringBuilder);
            labelView.setVisibility(View.VISIBLE);
            // post defers the exposure check until after the label has been laid out.
            labelView.post(this::trackTagExpose);
        } else if (shouldShowActTag) { //显示活动描述
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            SpannableString spString = new SpannableString(goodsActInfoResult.goodsActDesc);
            spString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(labelView.getContext(), ThemeColors.tag_text)), 0, goodsActInfoResult.goodsActDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spString);
            appendCommissionRatio(stringBuilder);
            labelView.setText(stringBuilder);
            labelView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(goodsItem.stateSubsidyTagDesc)) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            SpannableString spString = new SpannableString(goodsItem.stateSubsidyTagDesc);
            spString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(labelView.getContext(), ColorRes.state_subsidy_text)), 0, goodsItem.stateSubsidyTagDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spString);
            appendCommissionRatio(stringBuilder);
            labelView.setText(stringBuilder);
            labelView.setVisibility(View.VISIBLE);
        } else if (creativeInfo != null && !TextUtils.isEmpty(creativeInfo.creativeText)) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            SpannableString spString = new SpannableString(creativeInfo.creativeText);
            spString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(labelView.getContext(), ColorRes.creative_text)), 0, creativeInfo.creativeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spString);
            appendCommissionRatio(stringBuilder);
            labelView.setText(stringBuilder);
            labelView.setVisibility(View.VISIBLE);
        } else if (panelModel.itemStyle == 3
                && !TextUtils.isEmpty(goodsItem.commissionRatio) && shouldShowCommission()) {
            // Reached only when no other label source exists; the ratio is shown alone, without
            // the divider that appendCommissionRatio adds, and setTextColor tints the whole view.
            // Example: ratio "8" shows 佣金8%.
            String appendString = "佣金" + goodsItem.commissionRatio + "%";
            labelView.setText(appendString);
            labelView.setTextColor(ContextCompat.getColor(labelView.getContext(), ColorRes.commission_ratio_text));
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }

        // listType 3 with status 2 puts the activity into the subscribe row; every other case
        // tries the ranking row. This pairs with shouldShowActTag, so the description does not
        // appear in both the label and the row.
        if (commonParams != null && commonParams.listType == 3) {
            if (goodsActInfoResult != null && goodsActInfoResult.goodsActStatus != null && goodsActInfoResult.goodsActStatus == 2) {
                bindActSubscribeInfo(goodsActInfoResult);
            } else {
                bindRankingInfo(creativeInfo);
            }
        } else {
            bindRankingInfo(creativeInfo);
        }
        // labelStyle is 2 for itemStyle 4 and 3 for every other style, the same rule the
        // style-four allowance binder uses.
        int labelStyle = panelModel.itemStyle == 4 ? 2 : 3;
        ViewUtils.setLabel(goodsItem.tagList, tagContainer, resultOutWidth, labelStyle, ScreenUtils.dpToPx(15), true, null);

        //混流中当没有tag的时候，让该控件表现为不占位
        if (panelModel.itemStyle == 4 && CollectionUtils.isEmpty(goodsItem.tagList)) {
            tagContainer.setVisibility(View.GONE);
        }

        // A non-empty commission shows the layout holding the share text; otherwise the whole
        // layout is hidden.
        if (!TextUtils.isEmpty(goodsItem.commission)) {
            commissionLayout.setVisibility(View.VISIBLE);

            shareView.setText(ViewUtils.getMixFlowShareText(goodsItem));
        } else {
            commissionLayout.setVisibility(View.GONE);
        }

        // The ratio view is optional in the layout and filled only for itemStyle 4; style 3 shows
        // the ratio inside labelView instead.
        if (panelModel.itemStyle == 4 && !TextUtils.isEmpty(goodsItem.commissionRatio) && commissionRatioView != null) {
            ViewUtils.INSTANCE.setCommissionRatio(goodsItem, commissionRatioView);
        }

        // For itemStyle 4, labelContainer's bottom is tied to the entry view and its top
        // constraint is set to -1, ConstraintLayout's UNSET value.
        if (AppGlobalConfig.isSwitch3645On() && sourceType != ItemSourceType.QD) {
            if (panelModel.itemStyle == 4) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) labelContainer.getLayoutParams();
                layoutParams.bottomToBottom = ViewIds.qd_entry;
                layoutParams.topToTop = -1;
            }
            qdEntryView.setVisibility(View.VISIBLE);
        } else {
            qdEntryView.setVisibility(View.GONE);
        }

        // The listener is set even when the view is hidden; it reads goodsItem and panelModel at
        // click time, so it follows the latest binding.
        qdEntryView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                QDUtil.INSTANCE.addQDRequireLogin(panelModel.context, goodsItem.targetId, goodsItem.adCode, true, true, goodsItem._tabName);
            }
        });

        // Last step; for listType 5 with itemStyle 3 it also sets the name's maxLines by position.
        bindSoldTipAndReason();
    }

    @Override
    public void initData(ProductItemPanelModel model, String pageSource) {
        // Only stores references; no view is touched until displayView.
        this.panelModel = model;
        this.goodsItem = model.vipProductModel;
        this.commonParams = model.commonParams;
    }

    /**
     * Looks up each child view from rootView. commissionRatioView, soldTipView, iconView,
     * reasonView, allowanceView and rankLayout are null-checked at some uses, so a layout may lack
     * them where guarded, while views such as nameView, priceView, labelView and couponView are
     * used without checks and must exist.
     */
    @Override
    public void initView(View rootView, int viewType, ProductActionListener callBack) {
        this.displayType = viewType;
        this.rootView = rootView;

        nameView = rootView.findViewById(ViewIds.product_name);

        priceView = rootView.findViewById(ViewIds.vip_price);
        oldPriceView = rootView.findViewById(ViewIds.old_price);
        // setFlags replaces the paint's flags with strike-through plus anti-alias, giving the
        // crossed-out old price.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//横线

        shareView = rootView.findViewById(ViewIds.share_text);
        commissionRatioView = rootView.findViewById(ViewIds.commission_ratio);
        couponView = rootView.findViewById(ViewIds.coupon_text);
        commissionLayout = rootView.findViewById(ViewIds.commission_layout);
        tagContainer = rootView.findViewById(ViewIds.tag_container);
        brandLogoView = rootView.findViewById(ViewIds.brand_logo);
        brandLogoContainer = rootView.findViewById(ViewIds.brand_logo_container);
        labelView = rootView.findViewById(ViewIds.label_text);
        rankLayout = rootView.findViewById(ViewIds.rank_layout);
        rankView = rootView.findViewById(ViewIds.rank_text);
        subscribeView = rootView.findViewById(ViewIds.subscribe_button);
        allowanceView = rootView.findViewById(ViewIds.allowance_text);
        timingView = rootView.findViewById(ViewIds.timing_view);
        labelContainer = rootView.findViewById(ViewIds.label_container);
        soldTipView = rootView.findViewById(ViewIds.sold_tip);
        iconView = rootView.findViewById(ViewIds.product_icon);
        reasonView = rootView.findViewById(ViewIds.recommend_reason);
        qdEntryView = rootView.findViewById(ViewIds.qd_entry);

        // The overlay view is found by a separate resource id and is null when the layout has
        // none.
        VipImageView vipImageView = rootView.findViewById(ResourceIds2.overlayImageViewId);
        if (vipImageView != null) {
            // The cast expects the Fresco GenericDraweeHierarchy on this view.
            GenericDraweeHierarchy genericDraweeHierarchy = (GenericDraweeHierarchy) vipImageView.getHierarchy();
            RoundingParams roundingParams = genericDraweeHierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            genericDraweeHierarchy.setRoundingParams(roundingParams);
            // Existing rounding params are kept, or default ones are created when none are set; a
            // color overlay is then drawn on the overlay view, not on the product image. A layout
            // without that view gets no overlay.
            genericDraweeHierarchy.setOverlayImage(new ColorDrawable(0xE6FFFFFF));
        }

        // 字体设置
        Typeface typeface = FontManager.getInstance().getTypeface();
        // A null typeface from FontManager leaves the default fonts; the optional views are
        // null-checked before use.
        if (typeface != null) {
            priceView.setTypeface(typeface);
            shareView.setTypeface(typeface);
            if(commissionRatioView != null){
                commissionRatioView.setTypeface(typeface);
            }
            if (allowanceView != null) {
                allowanceView.setTypeface(typeface);
            }
            couponView.setTypeface(typeface);
        }
        // Applied whatever the typeface: FILL_AND_STROKE with a 0.8 stroke thickens the coupon
        // glyphs slightly.
        couponView.getPaint().setStrokeWidth(0.8f);
        couponView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
    }
}
