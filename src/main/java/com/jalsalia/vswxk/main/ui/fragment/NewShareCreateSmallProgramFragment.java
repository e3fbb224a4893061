/*
 * Builds and shares a mini-program share image. refresh fills the page once:
 * loadShareInfoNewEntityData calls initShareView, which first has initBestSellLightArtData store a
 * template map in the material's lightartData. When that map exists, LightArtShareUtils renders a
 * bitmap into mLaViewContainer; otherwise, or when rendering fails, showNoLaShare shows either the
 * v610 goods layout or the routine image in the old layout. Each image load adds to loaded, and
 * startShare refuses to share until isPicLoaded says every counted image has arrived. Sharing
 * captures whichever layout is visible, saves the capture asynchronously and hands the saved file
 * path to ShareController.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.share.host.ShareReadyListener;

import res.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils;
import com.jalsalia.vswxk.base.utils.ImageDownLoader;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.base.utils.ShareImageUtils;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.ShareController;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.ui.helper.CouponMiddleShareHelper;
import com.jalsalia.vswxk.main.ui.util.LightArtShareUtils;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.view.PromotionCommandView;
import com.jalsalia.vswxk.main.ui.view.ShareCopyLinkOrCommandView;
import com.jalsalia.vswxk.utils.ImageLoadCallback;
import com.jalsalia.vswxk.widget.ImageViewEx;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import theme.ThemeColors;

import app.config.AppConfig;

import app.cache2.LightArtBootstrap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * middlePageInfo, shareInfoV2Param, fragmentActivity, isInit, mRecommendTextView and
 * mShortLinkTips are used here but not declared, so they come from NewBaseShareFragment.
 */
public class NewShareCreateSmallProgramFragment extends NewBaseShareFragment {

    private TextView mCopyContentText;
    private TextView goodsNameTv;
    private PromotionCommandView promotionCommandView;
    private ShareCopyLinkOrCommandView shareCopyLinkOrCommandView;
    private TextView saveImageTv;
    private TextView doShare;
    /**
     * Lives inside the old layout and holds either the rendered LightArt bitmap or the routine
     * image with its optional coupon label; startShare captures it when neither other layout is
     * visible.
     */
    private FrameLayout mLaViewContainer;
    /**
     * The v610, old and goods layouts are alternatives; startShare captures the first visible one
     * in the order v610, goods, then mLaViewContainer.
     */
    private ViewGroup share_small_program_v610;
    private ViewGroup share_small_program_old;
    private ViewGroup share_small_program_goods;
    /**
     * Set only through setTotalImgNeedDown, which also zeroes loaded; 0 means ready at once, which
     * is what a successful LightArt render sets; volatile so isPicLoaded reads values written by
     * the load callbacks.
     */
    private volatile int totalImgNeedDown = -1;//记录需要异步加载的图片总数。-1表示还没初始化
    /**
     * Incremented once per non-null bitmap delivered to showDraweeView or loadImageToView.
     */
    private volatile int loaded = 0;//记录加载完毕的图片
    /**
     * Read from the SHARE_COUPON intent extra in initBestSellLightArtData; when present it changes
     * both the share title and the template chosen.
     */
    private AdpCommonShareModel.CouponData mCouponData;

    /**
     * One listener serves the share button, the save button, the copy title and both placeholder
     * buttons, which are wired in initView rather than initListener.
     */
    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_share_order_bottom_btn) {
                // Passes a null ready listener through startShare and startShareInternal to
                // ShareController.
                startShare(null);
            } else if (id == R.id.tv_save_img) {
                // The QR code is saved only when storage permission is already granted; otherwise
                // the permission flow starts and the save does not happen on this tap.
                if (isShareStoragePermissionOpen()) {
                    saveQRCode();
                } else {
                    startValidatePermission();
                }
            } else if (id == R.id.share_title_copy) {//复制
                copyRecommendText("小程序");
                shareCopyLinkOrCommandView.reportEvent("link_whole", "小程序", customExtentMap());
            } else if (id == R.id.tv_small_copy_act_btn) {
                // The placeholder button is the one showDefaultView reveals when no image could be
                // shown, so tapping it reruns the whole image build.
                initShareView();
            }
        }
    };

    @Override
    protected int provideLayoutResId() {
        return R.layout.layout_share_small_program;
    }

    @Override
    protected void initData(View convertView, Bundle savedInstanceState) {
        super.initData(convertView, savedInstanceState);
        // requireContext throws if the fragment is not attached, so this must run before any
        // LightArt rendering is requested.
        LightArtBootstrap.init(requireContext());
    }

    @Override
    protected void initListener() {
        mCopyContentText.setOnClickListener(this.onMultiClickListener);
        saveImageTv.setOnClickListener(this.onMultiClickListener);
        doShare.setOnClickListener(this.onMultiClickListener);
    }

    @Override
    protected void initView(View convertView) {
        // Both layouts contain a view with the tv_small_copy_act_btn id, so each is looked up
        // through its own parent rather than convertView.
        mCopyContentText = convertView.findViewById(R.id.share_title_copy);
        mRecommendTextView = convertView.findViewById(R.id.share_recommend_text);
        saveImageTv = convertView.findViewById(R.id.tv_save_img);
        doShare = convertView.findViewById(R.id.tv_share_order_bottom_btn);
        promotionCommandView = convertView.findViewById(R.id.promotion_share_command_view);
        shareCopyLinkOrCommandView = convertView.findViewById(R.id.share_command);
        mShortLinkTips = convertView.findViewById(R.id.mShortLinkTips);
        goodsNameTv = convertView.findViewById(R.id.recommend_title);
        share_small_program_old = convertView.findViewById(R.id.share_small_program_old);
        share_small_program_v610 = convertView.findViewById(R.id.share_small_program_v610);
        share_small_program_goods = convertView.findViewById(R.id.share_small_program_goods);
        // The LightArt path depends on this container, so that path also forces the old layout
        // visible.
        mLaViewContainer = share_small_program_old.findViewById(R.id.la_view_frame_content);
        share_small_program_old.findViewById(R.id.tv_small_copy_act_btn).setOnClickListener(onMultiClickListener);
        share_small_program_v610.findViewById(R.id.tv_small_copy_act_btn).setOnClickListener(onMultiClickListener);
        ScrollView share_small_program_all = convertView.findViewById(R.id.share_small_program_all);
        // Lets the ScrollView take focus itself before its children, so a focusable child does not
        // pull focus when the layout is shown.
        share_small_program_all.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        share_small_program_all.setFocusableInTouchMode(true);

        // In coupon middle share mode the copy link or command view and the share button are
        // hidden, and initCommandView then skips filling that view.
        if (CouponMiddleShareHelper.INSTANCE.isEnabled()) {
            shareCopyLinkOrCommandView.setVisibility(View.GONE);
            doShare.setVisibility(View.GONE);
        } else {
            shareCopyLinkOrCommandView.setVisibility(View.VISIBLE);
            doShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses wxAppletAutoImage as a JSON array of FriendImgStyle and returns the goodsList of the
     * first entry. Returns null for null input, an empty string, an empty array or any parse
     * exception, which is swallowed.
     */
    private List<AdpCommonShareModel.GoodsResult> getGoodsList(AdpCommonShareModel.AdpCommonShareMaterialModel shareData) {
        if (shareData == null || TextUtils.isEmpty(shareData.wxAppletAutoImage)) {
            return null;
        }
        try {
            List<AdpCommonShareModel.FriendImgStyle> friendImgStyles = JsonUtils.jsonArrayToList(shareData.wxAppletAutoImage, AdpCommonShareModel.FriendImgStyle.class);
            if (friendImgStyles != null && !friendImgStyles.isEmpty()) {
                return friendImgStyles.get(0).goodsList;
            }
        } catch (Exception e) {

        }
        return null;

    }

    /**
     * Builds a map with templateId and data keys and stores it as shareData.lightartData, which
     * initShareView checks to choose LightArt rendering. Every early return leaves lightartData as
     * it already was.
     */
    private void initBestSellLightArtData(AdpCommonShareModel.AdpCommonShareMaterialModel shareData) {
        if (shareData == null) {
            return;
        }
        // A null shareInfoV2Param is treated as an empty share type, which falls through to the
        // default template.
        String shareType = shareInfoV2Param == null ? "" : shareInfoV2Param.shareType;
        if (TextUtils.equals("gift_coupon_goods_list", shareType)) {
            return;
        }
        List<AdpCommonShareModel.GoodsResult> bestSellGoodsList = shareData.goodsList;
        if (getActivity() == null) {
            return;
        }
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            return;
        }
        // Goods from the material take priority; the BEST_SELL_GOODS_LIST intent extra is only a
        // fallback when the material list is empty.
        if (CollectionUtils.isEmpty(bestSellGoodsList)) {
            Serializable extra = intent.getSerializableExtra("BEST_SELL_GOODS_LIST");
            if (extra != null) {
                bestSellGoodsList = (List<AdpCommonShareModel.GoodsResult>) extra;
            }
        }
        boolean isFromGiftCouponShop = TextUtils.equals("gift_coupon_shop", shareType);
        // gift_coupon_shop is the only share type that continues without any goods; every other
        // type returns here, which guarantees a non-empty list below.
        if (CollectionUtils.isEmpty(bestSellGoodsList) && !isFromGiftCouponShop) {
            return;
        }
        mCouponData = (AdpCommonShareModel.CouponData) intent.getSerializableExtra("SHARE_COUPON");
        AdpCommonShareModel.LightArtData lightArtData = new AdpCommonShareModel.LightArtData();
        lightArtData.routineImg = shareData.routineImg;
        // With no goods the LightArtData goodsList field is simply left unset.
        if (!CollectionUtils.isEmpty(bestSellGoodsList)) {
            lightArtData.goodsList = bestSellGoodsList;
        }
        lightArtData.shareType = shareType;
        lightArtData.brandLogo = shareData.brandLogo;
        lightArtData.brandName = shareData.brandName;
        // The title starts as the first friend image style's title. For user_customer or
        // search_coupon with coupon data it becomes nickname plus useCondition plus exclusiveLogo;
        // with an empty nickname that is 你的好友送你： followed by those two coupon fields.
        if (shareData.getFriendImgStyle(0) != null) {
            String defaultTitle = shareData.getFriendImgStyle(0).title;
            //文案
            if (mCouponData != null) {
                if (TextUtils.equals("user_customer", shareType) || TextUtils.equals("search_coupon", shareType)) {
                    // 用户名
                    String nickName = TextUtils.isEmpty(shareData.userNickName) ? "你的好友送你：" : shareData.userNickName + "送你：";
                    defaultTitle = nickName + mCouponData.useCondition;
                    // 优惠券可用品牌
                    defaultTitle = defaultTitle + mCouponData.exclusiveLogo;
                }
            }
            lightArtData.shareTitle = defaultTitle;
        }
        Map<String, Object> lightart = new HashMap<>();
        try {
            //风格
            if (TextUtils.equals("style1", shareData.routineStyle)) {
                lightart.put("templateId", LightArtShareUtils.subjectShareBrandStyle1);
            } else if (TextUtils.equals("multi_goods", shareType) || TextUtils.equals("recommend_list", shareType) || TextUtils.equals("custom_list", shareType) || TextUtils.equals("user_customer", shareType) || TextUtils.equals("search_coupon", shareType)) {
                boolean isUserCustomerShare = TextUtils.equals("user_customer", shareType) || TextUtils.equals("search_coupon", shareType);
                // Plain list types always get the recommend template; user_customer and
                // search_coupon get it only when coupon data exists, and otherwise get the batch
                // template without a title.
                if (!isUserCustomerShare || mCouponData != null) {
                    lightart.put("templateId", LightArtShareUtils.recommendShareTemplateId);
                } else {
                    lightart.put("templateId", LightArtShareUtils.couponShareBatchNoTitle);
                }
            } else if (TextUtils.equals("subject", shareType)) {
                // Safe to index 0 here because the guard above only lets an empty list through for
                // gift_coupon_shop. showLogo equal to 1 selects the multi-brand template.
                if (bestSellGoodsList.get(0).showLogo == 1) {
                    lightart.put("templateId", LightArtShareUtils.couponShareMiniMultiBrand);//专题多商品多品牌
                } else {
                    lightart.put("templateId", LightArtShareUtils.couponShareMiniSingleBrand);//专题多商品单品牌
                }
            } else if (TextUtils.equals("jing_xuan_gce_brand", shareType) || TextUtils.equals("wxk_brand_store", shareType)) {
                //品牌别样店，今日爆款精选
                lightart.put("templateId", LightArtShareUtils.shareMiniJingXuanGceBrand);
                // Only these two brand store types carry agioDesc and brandImage into the template
                // data.
                lightArtData.agioDesc = shareData.agioDesc;
                lightArtData.brandImage = shareData.brandImage;
            } else if (TextUtils.equals("gift_coupon_shop", shareType)) {
                //立减券列表
                lightart.put("templateId", LightArtShareUtils.shareMiniGiftCouponShop);
                // The gift coupon shop replaces the friend-style title computed above with the
                // material's own shareTitle.
                lightArtData.shareTitle = shareData.shareTitle;
            } else {
                //默认模板
                lightart.put("templateId", LightArtShareUtils.subjectShareTemplateId);
            }
            // LightArtData goes to JSON through JsonUtils and is then checked by org.json; on a
            // JSONException the map keeps only templateId but is still stored below.
            lightart.put("data", new JSONObject(JsonUtils.toJson(lightArtData)).toString());
        } catch (JSONException e) {
            AppLog.error(ShareCreateSmallProgramFragment.class, e.getMessage());
        }
        shareData.lightartData = lightart;
    }

    /**
     * Returns the placeholder button of the old layout when that layout is visible, otherwise the
     * placeholder of the v610 layout, or null when neither exists.
     */
    private View getDefaultView() {
        View demo_index = null;
        if (share_small_program_old != null && share_small_program_old.getVisibility() == View.VISIBLE) {
            demo_index = share_small_program_old.findViewById(R.id.tv_small_copy_act_btn);
        } else if (share_small_program_v610 != null) {
            demo_index = share_small_program_v610.findViewById(R.id.tv_small_copy_act_btn);
        }
        return demo_index;
    }

    /**
     * startShare uses this to refuse sharing while a placeholder stands in for the image.
     */
    private boolean isDefaultImgShow() {
        View demo_index = getDefaultView();
        return demo_index != null && demo_index.getVisibility() == View.VISIBLE;
    }

    /**
     * -1 always gives false and 0 gives true at once. For example, a total of 4 with loaded at 3
     * is still false.
     */
    private boolean isPicLoaded() {
        return totalImgNeedDown != -1 && loaded >= totalImgNeedDown;
    }

    /**
     * Zeroing loaded together with the total keeps counts from an earlier layout from satisfying
     * the new target.
     */
    private void setTotalImgNeedDown(int count) {
        totalImgNeedDown = count;
        loaded = 0;
    }

    private void showContentView() {
        View demo_index = getDefaultView();
        if (demo_index != null) {
            demo_index.setVisibility(View.GONE);
        }
    }

    private void showDefaultView() {
        View demo_index = getDefaultView();
        if (demo_index != null) {
            demo_index.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fallback used when there is no LightArt data or rendering failed. The v610 layout is used
     * when the intent supplies best-sell goods; otherwise the old layout shows routineImg.
     */
    private void showNoLaShare(AdpCommonShareModel.AdpCommonShareMaterialModel shareData) {
        // Without a host activity nothing is shown, and the wait count keeps whatever value
        // initShareView set.
        if (fragmentActivity == null) {
            return;
        }
        if (share_small_program_v610 != null) {
            share_small_program_v610.setVisibility(View.GONE);
        }
        if (share_small_program_old != null) {
            share_small_program_old.setVisibility(View.GONE);
        }
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        List<AdpCommonShareModel.GoodsResult> bestSellGoodsList = intent == null ? null : (List<AdpCommonShareModel.GoodsResult>) intent.getSerializableExtra("BEST_SELL_GOODS_LIST");
        if (!CollectionUtils.isEmpty(bestSellGoodsList)) {
            //使用新模板
            if (share_small_program_v610 != null) {
                share_small_program_v610.setVisibility(View.VISIBLE);
                // The old layout was hidden just above, so getDefaultView resolves to the v610
                // placeholder and this hides it.
                showContentView();
                showV610(shareData, bestSellGoodsList);
            }
            return;
        }
        if (share_small_program_old != null) {
            share_small_program_old.setVisibility(View.VISIBLE);
        }
        // The old layout is visible now, so this hides the old layout's placeholder.
        showContentView();
        String routineImg = shareData.routineImg;
        ImageView laImageView = new ImageViewEx(fragmentActivity);
        if (!TextUtils.isEmpty(routineImg)) {
            // Exactly one image, the routine image, must load before sharing is allowed.
            setTotalImgNeedDown(1);
            laImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            loadImageToView(laImageView, routineImg);
            if (mLaViewContainer != null) {
                // Clears a LightArt bitmap or a routine image left over from an earlier call.
                if (mLaViewContainer.getChildCount() > 0) {
                    mLaViewContainer.removeAllViews();
                }
                mLaViewContainer.addView(laImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The coupon amount label is centred over the routine image, so it ends up in the
                // captured share bitmap.
                String couponFav = shareData.couponFav;
                if (!TextUtils.isEmpty(couponFav)) {
                    TextView label = new TextView(fragmentActivity);
                    label.setTextColor(ContextCompat.getColor(fragmentActivity, ThemeColors.color_e8595c));
                    label.setIncludeFontPadding(false);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    mLaViewContainer.addView(label, lp);
                    // For couponFav 20 the text is ¥20. The whole string is red and bold, the ¥
                    // over range 0 to 1 is 24dp, and the digits over range 1 to 3 are 42dp.
                    String favTag = "¥" + couponFav;
                    SpannableString spannableString = new SpannableString(favTag);
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(fragmentActivity, ThemeColors.color_e8595c)),
                            0, favTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, favTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(24, true), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(42, true), 1, favTag.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    label.setText(spannableString);
                }
            }
        } else {
            // No routine image means the placeholder shows and the count stays at -1, so
            // startShare refuses to share on both checks.
            showDefaultView();
        }
    }

    /**
     * Rank badges for the first three goods slots, used only for the top_sale share type; the slot
     * index selects the drawable.
     */
    private final static int[] rid_best_seller = new int[]{R.drawable.service_no, R.drawable.service_no2, R.drawable.service_no3};

    /**
     * Fills the v610 layout with the background plus up to three goods. Five goods give
     * realToLoadImgs 3 and a target of 4; two goods give a target of 3 and leave slot 2 invisible.
     */
    private void showV610(AdpCommonShareModel.AdpCommonShareMaterialModel shareData,
                          List<AdpCommonShareModel.GoodsResult> bestSellGoodsList) {
        SimpleDraweeView backImg = this.share_small_program_v610.findViewById(R.id.share_goods_back);
        ViewGroup goodsContainer = this.share_small_program_v610.findViewById(R.id.ll_goods_container);
        int[] rid_goods = new int[]{R.id.rl_goods_item0, R.id.rl_goods_item1, R.id.rl_goods_item2};
        int realToLoadImgs = Math.min(bestSellGoodsList.size(), rid_goods.length);
        setTotalImgNeedDown(realToLoadImgs + 1);
        showDraweeView(backImg, shareData.routineImg);
        // realToLoadImgs never exceeds 3, so this is always 3 and every slot is either filled or
        // hidden.
        int max = Math.max(realToLoadImgs, 3);
        for (int i = 0; i < max; i++) {
            ViewGroup goods = goodsContainer.findViewById(rid_goods[i]);
            if (i >= realToLoadImgs) {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining goods
                // stay in place.
                goods.setVisibility(View.INVISIBLE);
            } else {
                showOneGoodView(goods, bestSellGoodsList.get(i), i);
            }
        }

    }

    /**
     * index must be 0 to 2 because it indexes rid_best_seller; showV610 only passes slot indices
     * below 3.
     */
    private void showOneGoodView(ViewGroup goods, AdpCommonShareModel.GoodsResult goodsResult, int index) {
        goods.setVisibility(View.VISIBLE);
        SimpleDraweeView goodsImg = goods.findViewById(R.id.iv_goods_item_img_dv);
        ImageView seller_tag = goods.findViewById(R.id.iv_seller_tag);
        TextView price = goods.findViewById(R.id.tv_goods_item_price);
        showDraweeView(goodsImg, goodsResult.smallImage);

        if (shareInfoV2Param != null && TextUtils.equals("top_sale", shareInfoV2Param.shareType)) {
            if (seller_tag != null) {
                seller_tag.setImageResource(rid_best_seller[index]);
                seller_tag.setVisibility(View.VISIBLE);
            }
        } else {
            if (seller_tag != null) {
                seller_tag.setVisibility(View.GONE);
            }
        }

        // With priceTag XY and vipPrice 59 the text is XY ¥59 and costPriceLength is 2. Without a
        // tag it is ¥59 and costPriceLength is 0.
        String priceTag = goodsResult.priceTag;
        String costPrice = "";
        int costPriceLength = 0;
        if (!TextUtils.isEmpty(priceTag)) {
            costPrice = costPrice + priceTag + " ";
            costPriceLength = priceTag.length();
        }
        costPrice = costPrice + "¥" + goodsResult.vipPrice;

        try {
            SpannableStringBuilder priceSpannable = new SpannableStringBuilder(costPrice);
            // For XY ¥59 the space at index 2 is replaced by a transparent 2dp-wide spacer and
            // costPriceLength becomes 3, so the ¥ is index 3 and the digits run from 4 to 6.
            if (costPriceLength != 0) {
                // 标签后的空格换成固定宽度的空白
                Drawable drawable = new ColorDrawable(0);
                drawable.setBounds(0, 0, AndroidUtils.dipToPxApplication(2.0f), 1);
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_CENTER);
                priceSpannable.setSpan(span, costPriceLength, costPriceLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                costPriceLength = costPriceLength + 1;
            }
            // The ¥ is drawn at 6dp and the digits after it at 9dp in bold.
            priceSpannable.setSpan(new AbsoluteSizeSpan(6, true),
                    costPriceLength, costPriceLength + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpannable.setSpan(new AbsoluteSizeSpan(9, true), costPriceLength + 1, costPrice.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpannable.setSpan(new StyleSpan(Typeface.BOLD), costPriceLength + 1, costPrice.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(priceSpannable);
        } catch (Exception e) {
            // When AppConfig.isSwitchOn is true a span failure is rethrown; otherwise the price
            // falls back to the unstyled string.
            if (AppConfig.getInstance().isSwitchOn()) {
                throw e;
            }
            price.setText(costPrice);
        }
    }

    /**
     * Requires the material; without it nothing on the page is filled. The title uses routineTitle
     * and falls back to shareTitle.
     */
    private void loadShareInfoNewEntityData() {
        if (middlePageInfo == null || middlePageInfo.material == null) {
            return;
        }
        initShareView();
        if (goodsNameTv != null) {
            String goodsName = TextUtils.isEmpty(middlePageInfo.material.routineTitle) ? middlePageInfo.material.shareTitle : middlePageInfo.material.routineTitle;
            goodsNameTv.setText(goodsName);
        }

        if (saveImageTv != null) {
            // The save button is shown only when a routine code URL exists, which is the same
            // condition saveQRCode checks.
            if (!TextUtils.isEmpty(middlePageInfo.material.routineCode)) {
                saveImageTv.setVisibility(View.VISIBLE);
            } else {
                saveImageTv.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The progress dialog is dismissed inside the save callback, and an empty returned path is
     * treated as a failed save.
     */
    private void saveBitmap(Bitmap bitmap) {
        ProgressDialogHelper.showDialog(getActivity());
        new ImageDownLoader(BaseApplication.getAppContext()).saveBitmapToDefaultDir(bitmap, image -> {
            ProgressDialogHelper.dismissDialog();
            if (TextUtils.isEmpty(image)) {
                ToastUtils.showLongToast("保存失败");
            } else {
                ToastUtils.showLongToast("保存成功");
            }
        });
    }


    @Override
    String getPromotionName() {
        return "小程序";
    }

    @NonNull
    @Override
    public String getShareUrl() {
        // Returns the material's shortLink, or an empty string when no material is loaded.
        if (middlePageInfo != null && middlePageInfo.material != null) {
            return middlePageInfo.material.shortLink;
        }
        return "";
    }

    /**
     * Fills the goods layout with the amount, coupon field, use condition and up to three goods
     * parsed by getGoodsList. Each text view is only ever made visible here, never hidden.
     */
    private void showGoods(AdpCommonShareModel.AdpCommonShareMaterialModel materialModel) {
        showContentView();
        TextView curPrice = share_small_program_goods.findViewById(R.id.tv_cur_price);
        TextView couponField = share_small_program_goods.findViewById(R.id.tv_coupon_field);
        TextView useCondition = share_small_program_goods.findViewById(R.id.tv_use_condition);
        // 金额
        if (curPrice != null && !TextUtils.isEmpty(materialModel.amount)) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder("¥" + materialModel.amount);
            // Only the leading ¥ is shrunk to 10dp; the amount keeps the view's own text size.
            spannableString.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            curPrice.setText(spannableString);
            curPrice.setVisibility(View.VISIBLE);
        }
        if (couponField != null && !TextUtils.isEmpty(materialModel.couponField)) {
            couponField.setText(materialModel.couponField);
            couponField.setVisibility(View.VISIBLE);
        }
        // 使用规则
        if (useCondition != null && !TextUtils.isEmpty(materialModel.useCondition)) {
            useCondition.setText(materialModel.useCondition);
            useCondition.setVisibility(View.VISIBLE);
        }

        List<AdpCommonShareModel.GoodsResult> bestSellGoodsList = getGoodsList(materialModel);
        if (bestSellGoodsList != null && !bestSellGoodsList.isEmpty()) {
            SimpleDraweeView backImg = share_small_program_goods.findViewById(R.id.share_goods_back);
            int[] rid_goods = new int[]{R.id.rl_goods_item0, R.id.rl_goods_item1, R.id.rl_goods_item2};
            int realToLoadImgs = Math.min(bestSellGoodsList.size(), rid_goods.length);
            // The extra image counted on top of the goods is the wxAppletBackImage background.
            setTotalImgNeedDown(realToLoadImgs + 1);
            showDraweeView(backImg, materialModel.wxAppletBackImage);
            for (int i = 0; i < 3; i++) {
                ViewGroup goods = share_small_program_goods.findViewById(rid_goods[i]);
                if (i >= realToLoadImgs) {
                    goods.setVisibility(View.INVISIBLE);
                } else {
                    AdpCommonShareModel.GoodsResult goodsResult = bestSellGoodsList.get(i);
                    SimpleDraweeView goodsImg = goods.findViewById(R.id.iv_goods_item_img_dv);
                    TextView price = goods.findViewById(R.id.tv_goods_item_price);
                    showDraweeView(goodsImg, goodsResult.smallImage);
                    // Writes the ViewUtils.intNumber result back into the model, so later readers
                    // of this GoodsResult see the converted price.
                    goodsResult.vipPrice = ViewUtils.intNumber(goodsResult.vipPrice);
                    price.setText("¥" + goodsResult.vipPrice);
                }
            }
        }
    }

    /**
     * Each call rebuilds the template data and resets the wait count to -1, which blocks sharing
     * until the new content reports loaded.
     */
    private void initShareView() {
        AdpCommonShareModel.AdpCommonShareMaterialModel materialModel = getShareData();
        initBestSellLightArtData(materialModel);
        setTotalImgNeedDown(-1);
        String shareType = shareInfoV2Param == null ? "" : shareInfoV2Param.shareType;
        // LightArt rendering needs both the template map and the container that receives the
        // bitmap; otherwise the fallback or the placeholder is used.
        if (materialModel != null && mLaViewContainer != null && materialModel.lightartData != null) {
            share_small_program_v610.setVisibility(View.GONE);
            share_small_program_old.setVisibility(View.VISIBLE);
            // The templateId passed here is separate from the templateId key in the map that
            // initBestSellLightArtData built; both reach loadShareView.
            String templateId = LightArtShareUtils.couponShareBatchTemplateId;
            boolean isFromGiftCouponGoodsList = TextUtils.equals("gift_coupon_goods_list", shareType);
            if (isFromGiftCouponGoodsList) {
                templateId = LightArtShareUtils.giftCouponShareMini;
            }
            LightArtShareUtils.loadShareView(fragmentActivity, templateId, (Map<String, Object>) materialModel.lightartData, new TaskUtils.TaskCallback2() {
                @Override
                public void onSuccess(Object data) {
                    // A target of 0 makes isPicLoaded true at once. A result that is not a Bitmap
                    // still unblocks sharing and hides the placeholder but leaves the container
                    // unchanged.
                    setTotalImgNeedDown(0);
                    showContentView();
                    if (data instanceof Bitmap) {
                        ImageView view = new ImageView(fragmentActivity);
                        view.setImageBitmap((Bitmap) data);
                        mLaViewContainer.removeAllViews();
                        mLaViewContainer.addView(view);
                    }
                }

                @Override
                public void onError(Throwable msg) {
                    // On a render error the fallback runs with the same material, so the v610 or
                    // routine-image layout replaces the LightArt one.
                    showNoLaShare(materialModel);
                }

                @Override
                public void onFinally() {

                }
            });
        } else if (materialModel != null) {
            showNoLaShare(materialModel);
        } else {
            // With no material only the placeholder is shown, and its button lets the user retry.
            showDefaultView();
        }
    }

    @Override
    public void refresh(AdpCommonShareModel.AdpCommonShareMiddlePageModel data, ShareInfoV2Param shareInfoV2Param) {
        super.refresh(data, shareInfoV2Param);
        // isInit becomes true only inside initCommandView when the fragment is active, so an
        // inactive fragment repeats all of this on its next refresh.
        if (!isInit) {
            loadShareInfoNewEntityData();
            initRecText();
            initCommandView();
            updateSupportChannel("4");
        }
    }

    @Override
    public CommonShareVo getCurCommonShareVo() {
        return getNewCommonShareModel("", "");
    }

    @Override
    public void startShare(ShareReadyListener shareReadyListener) {
        // Refuses first when a placeholder is visible, then refuses while counted images are still
        // loading, so a half-drawn layout is never captured.
        if (isDefaultImgShow()) {
            ToastUtils.showLongToastResId(R.string.pic_show_error_hint);
            return;
        }
        if (isPicLoaded()) {
            Bitmap shareBitmap = null;
            // The drawing cache is turned off on the chosen view before it is captured; when
            // neither alternative layout is visible the LightArt container is captured.
            if (share_small_program_v610 != null && share_small_program_v610.getVisibility() == View.VISIBLE) {
                share_small_program_v610.setDrawingCacheEnabled(false);
                shareBitmap = ViewBitmapUtils.getViewBitmap(share_small_program_v610);
            } else if (share_small_program_goods != null && share_small_program_goods.getVisibility() == View.VISIBLE) {
                share_small_program_goods.setDrawingCacheEnabled(false);
                shareBitmap = ViewBitmapUtils.getViewBitmap(share_small_program_goods);
            } else {
                mLaViewContainer.setDrawingCacheEnabled(false);
                shareBitmap = ViewBitmapUtils.getViewBitmap(mLaViewContainer);
            }
            shareBitmap(shareBitmap, shareReadyListener);
        } else {
            ToastUtils.showLongToast("正在生成图片中,请稍后");
        }
    }

    /**
     * The save runs asynchronously with a progress dialog. An empty path ends with a toast;
     * otherwise the path goes to startShareInternal.
     */
    private void shareBitmap(Bitmap bitmap, final ShareReadyListener shareReadyListener) {
        ProgressDialogHelper.showDialog(getActivity());
        ShareImageUtils.saveBitmapAsync(bitmap, (Function<String, Void>) image -> {
            ProgressDialogHelper.dismissDialog();
            if (TextUtils.isEmpty(image)) {
                ToastUtils.showLongToast("图片保存失败");
                return null;
            }
            startShareInternal(image, shareReadyListener);
            return null;
        });
    }

    /**
     * Sends the saved image path together with the current recommend text as the copy text. A null
     * shareInfoV2Param gives an empty origin id.
     */
    private void startShareInternal(String path, final ShareReadyListener shareReadyListener) {
        CommonShareVo smallProgramShareModel = getNewCommonShareModel("", path);
        if (smallProgramShareModel != null) {
            String originId = shareInfoV2Param != null ? shareInfoV2Param.localOriginId : "";
            String extentKeyValue = getExtendEventObject();
            smallProgramShareModel._copyText = mRecommendTextView.getText().toString();
            ShareController.getInstance().startCommonNormalShare(getActivity(), smallProgramShareModel,
                    originId, 4, extentKeyValue, false, false, null, shareReadyListener);
        }
    }

    private void copyLinkText() {
        String shareUrl = "";
        if (middlePageInfo != null && middlePageInfo.material != null) {
            shareUrl = middlePageInfo.material.shortLink;
        }

        // Copies nothing and shows no toast when the material has no short link.
        if (!TextUtils.isEmpty(shareUrl)) {
            StringUtils.copyText(requireActivity(), shareUrl);
            ToastUtils.showLongToast("链接已复制");
        }
    }

    @Override
    protected HashMap<String, String> customExtentMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("promotion_type", "小程序");
        if (middlePageInfo != null && middlePageInfo.material != null) {
            // share_code is added only when material is loaded; base-class coupon extras are
            // appended in every case.
            map.put("share_code", middlePageInfo.material.shareCode);
        }
        appendCouponEventExtras(map);
        return map;
    }

    /**
     * Runs only while the fragment is active, and shareInfoV2Param is used without a check, so
     * refresh must have supplied one.
     */
    private void initCommandView() {
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            String promotionCommand = "";
            String shortUrl = "";
            if (middlePageInfo != null && middlePageInfo.material != null) {
                promotionCommand = middlePageInfo.material.command;
                shortUrl = middlePageInfo.material.onlyCommand;
                promotionCommandView.initData(promotionCommand, shareInfoV2Param.adCode, "小程序", middlePageInfo.material.shareCode);
            }
            // Matches initView: in coupon middle share mode the copy link view is hidden, so it is
            // not filled, though its ad code is still set.
            if (!CouponMiddleShareHelper.INSTANCE.isEnabled()) {
                shareCopyLinkOrCommandView.initData(shortUrl, getShareUrl(), "", shareInfoV2Param.adCode, "小程序", customExtentMap());
            }
            shareCopyLinkOrCommandView.setMAdCode(shareInfoV2Param.adCode);
            isInit = true;
        }
    }

    private void saveQRCode() {
        // Does nothing without a routine code URL, which is why the save button is hidden in that
        // case.
        if (middlePageInfo != null && middlePageInfo.material != null && !TextUtils.isEmpty(middlePageInfo.material.routineCode)) {
            ProgressDialogHelper.showDialog(getContext());
            // 获取文件地址:二维码地址
            ImageDownLoader imageDownLoader = new ImageDownLoader(BaseApplication.getAppContext());
            // The first lambda downloads the routine code image into the external cache directory
            // off the calling thread; any exception is logged and becomes a null result.
            TaskUtils.execCallable(() -> {
                File cacheDir = null;
                try {
                    // Android returns null here when external storage is unavailable, and that
                    // null is passed on to getBitmap as is.
                    cacheDir = BaseApplication.getAppContext().getExternalCacheDir();
                    return imageDownLoader.getBitmap(middlePageInfo.material.routineCode, cacheDir);
                } catch (Exception e) {
                    VSLog.d(e.getMessage());
                    return null;
                }
            }, file -> {
                ProgressDialogHelper.dismissDialog();
                // A result that is not a Bitmap, including the null from a failed download, only
                // shows the failure toast.
                if (!(file instanceof Bitmap)) {
                    ToastUtils.showLongToast("保存失败");
                }
                if (file instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) file;
                    // The downloaded code is placed in the QR picture layout, and that whole
                    // layout is rendered to a bitmap and saved.
                    View contentView = View.inflate(BaseApplication.getAppContext(), R.layout.view_qrcode_picture, null);
                    ImageView qrcodeImgIv = contentView.findViewById(R.id.share_qrcode_img_iv);
                    qrcodeImgIv.setImageBitmap(bitmap);
                    Bitmap shareBitmap = ViewBitmapUtils.createViewBitmap(contentView);
                    saveBitmap(shareBitmap);
                }
            });
            // The download event is logged right after the task is scheduled, whatever its
            // outcome.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("ad_code", shareInfoV2Param.adCode);
            EventTracker.logActivityWithParam("active_weixiangke_download_mini_QRCode", jsonObject);
        }

    }

    /**
     * Only a non-null bitmap increments loaded, so a failed load keeps isPicLoaded false and
     * sharing stays blocked.
     */
    private void showDraweeView(SimpleDraweeView imageView, String drawImg) {
        ImageLoadCallback callback = new ImageLoadCallback(imageView, drawImg, false, 2, false, (bitmap, simpleDraweeView) -> {
            if (bitmap != null) {
                loaded++;
            }
            return Unit.INSTANCE;
        });
    }


    /**
     * Unlike showDraweeView, this sets the loaded bitmap on the view handed back to the callback;
     * both helpers raise the same counter.
     */
    private void loadImageToView(ImageView imageView, String imageUrl) {
        ImageLoadCallback callback = new ImageLoadCallback(imageView, imageUrl, false, 2, true, (bitmap, simpleDraweeView) -> {
            if (bitmap != null) {
                loaded++;
                if (simpleDraweeView != null) {
                    simpleDraweeView.setImageBitmap(bitmap);
                }
            }
            return Unit.INSTANCE;
        });
    }
}
