/*
 * Builds an off-screen mini-program share card from a ShareInfoNewEntity and turns it into an
 * image. The constructor inflates the layout and caches its child views. setCallbacks stores the
 * ready callback and the optional poster params, and bindData reads both to pick the description
 * and image URL, so setCallbacks should be called first. bindData fills the description, coupon,
 * price, market price, tag row, hot count and cover image, and each branch of the image step ends
 * in postNotify. When a callback is set, postNotify hands notifyCallback to TaskUtils, which
 * renders the content view to a bitmap, saves it, and passes the resulting URI string to the
 * callback.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ColorRes;
import app.res2.ResourceIds;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils;
import com.jalsalia.vswxk.base.utils.ShareImageUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.model.entity.GoodsLabel;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity;
import com.jalsalia.vswxk.main.ui.fragment.ShareCreateMaterialFragment;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;

import java.util.List;

import app.res3.DimenRes;

public class ShareCreateMiniProgrammerViewStub {
    /**
     * Root of the inflated card; getContentView exposes it and notifyCallback renders it to a
     * bitmap.
     */
    private final View contentView;
    private final Context context;

    private TextView priceView;
    private TextView marketPriceView;
    private ImageView imageView;
    private View dividerView;
    private TextView hotCountView;
    private TextView descView;
    private TextView couponView;
    private ViewGroup tagContainer;
    private View badgeView;


    /**
     * Receives the saved image URI; when it is null, bindData still fills the views but no image
     * is produced.
     */
    private ShareCreateMaterialFragment.ImageReadyCallback callback;
    /**
     * Optional poster params; when set, its title and shareImageUrl take priority over the
     * entity's text and image list, and its isVideo flag drives the badge.
     */
    private ShareCreateMaterialFragment.SharePosterParams materialInfo;

    public ShareCreateMiniProgrammerViewStub(Context context) {
        this.context = context;
        // Inflated with a null parent, so this call does not apply layout params from the layout's
        // root; initViews must run after this because it looks up children in contentView.
        this.contentView = LayoutInflater.from(context).inflate(ResourceIds3.share_create_mini_programmer, null);
        initViews();
    }

    private void postNotify() {
        if (callback != null) {
            // Rendering goes through TaskUtils.execTask instead of running inline in bindData or
            // the image listener.
            TaskUtils.execTask(this::notifyCallback);
        }
    }

    private void initViews() {
        priceView = contentView.findViewById(ResourceIds2.mini_program_price);
        marketPriceView = contentView.findViewById(ResourceIds2.mini_program_market_price);
        imageView = contentView.findViewById(ResourceIds2.mini_program_image);
        dividerView = contentView.findViewById(ResourceIds2.mini_program_divider);
        hotCountView = contentView.findViewById(ResourceIds2.mini_program_hot_count);
        descView = contentView.findViewById(ResourceIds2.mini_program_desc);
        couponView = contentView.findViewById(ResourceIds2.mini_program_coupon);
        tagContainer = contentView.findViewById(ResourceIds2.mini_program_tag_container);
        badgeView = contentView.findViewById(ResourceIds2.mini_program_badge);
    }

    private void notifyCallback() {
        // Captures whatever the views currently show, so it must run after bindData and the image
        // load have filled them.
        Bitmap bitmap = ViewBitmapUtils.getViewBitmap(getContentView());
        // The bitmap is saved through ShareImageUtils, and only the resulting URI string reaches
        // the callback.
        String uri = ShareImageUtils.saveBitmapToUri(bitmap);
        callback.onImageReady(uri);
    }

    public void bindData(ShareInfoNewEntity shareInfoNewEntity) {
        // 文案
        if (descView != null) {
            // The poster title wins over the entity's shareTips; if both are empty, the
            // description keeps its previous text.
            if (materialInfo != null && !TextUtils.isEmpty(materialInfo.title)) {
                descView.setText(materialInfo.title);
            } else {
                if (shareInfoNewEntity.shareDesc != null && !TextUtils.isEmpty(shareInfoNewEntity.shareDesc.shareTips)) {
                    descView.setText(shareInfoNewEntity.shareDesc.shareTips);
                }
            }
        }

        // 优惠券
        int activeColor = ContextCompat.getColor(context, DimenRes.coupon_text);
        // These defaults apply to the hidden-coupon and plain coupon cases; only the
        // activity-description case swaps the color and drops the background.
        Drawable drawable = ContextCompat.getDrawable(
                context, ResourceIds.coupon_background
        );
        String couponDesc = "";
        // Priority is hiddenCouponDescForMini, then goodsActDescForMini, then couponDescForMini;
        // with only the last two set, for example, the activity text is shown in the activity
        // color with no background.
        if (shareInfoNewEntity.shareDesc != null && !TextUtils.isEmpty(shareInfoNewEntity.shareDesc.hiddenCouponDescForMini)) {
            couponDesc = shareInfoNewEntity.shareDesc.hiddenCouponDescForMini;
        } else if (shareInfoNewEntity.shareDesc != null && !TextUtils.isEmpty(shareInfoNewEntity.shareDesc.goodsActDescForMini)) {
            couponDesc = shareInfoNewEntity.shareDesc.goodsActDescForMini;
            activeColor = ContextCompat.getColor(context, DimenRes.activity_desc_text);
            drawable = null;
        } else if (shareInfoNewEntity.shareDesc != null && !TextUtils.isEmpty(shareInfoNewEntity.shareDesc.couponDescForMini)) {
            couponDesc = shareInfoNewEntity.shareDesc.couponDescForMini;
        }
        // The coupon view is hidden when none of the three descriptions is set.
        if (!TextUtils.isEmpty(couponDesc)) {
            couponView.setVisibility(View.VISIBLE);
            couponView.setText(couponDesc);
            couponView.setTextColor(activeColor);
            couponView.setBackground(drawable);
        } else {
            couponView.setVisibility(View.GONE);
        }

        // 价格
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableStringBuilder prefix = new SpannableStringBuilder();
        // The price is assembled as the suffix text at 14, then the ¥ sign at 16, then the price
        // at 22; the true flag makes these sizes device-independent pixels.
        if (!TextUtils.isEmpty(shareInfoNewEntity.wxXiaochengxucouponPriceSuff)) {
            sb.append(shareInfoNewEntity.wxXiaochengxucouponPriceSuff).setSpan(
                    new AbsoluteSizeSpan(14, true),
                    0,
                    sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        String prefixStr = "\u00A5";
        prefix.append(prefixStr).setSpan(
                new AbsoluteSizeSpan(16, true),
                0,
                prefix.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // append copies text and spans into sb, so prefix can be cleared and reused for the price
        // below without changing what sb holds.
        sb.append(prefix);

        String price;
        // The price comes from shareDesc.predictPrice, then wxXiaochengxuVipPriceNew, then
        // vipPrice, and each is passed through ViewUtils.intNumber.
        if (shareInfoNewEntity.shareDesc != null && !TextUtils.isEmpty(shareInfoNewEntity.shareDesc.predictPrice)) {
            price = ViewUtils.intNumber(shareInfoNewEntity.shareDesc.predictPrice);
        } else if (!TextUtils.isEmpty(shareInfoNewEntity.wxXiaochengxuVipPriceNew)) {
            price = ViewUtils.intNumber(shareInfoNewEntity.wxXiaochengxuVipPriceNew);
        } else {
            price = ViewUtils.intNumber(shareInfoNewEntity.vipPrice);
        }

        prefix.clear();
        prefix.append(price).setSpan(
                new AbsoluteSizeSpan(22, true),
                0,
                prefix.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        sb.append(prefix);
        priceView.setText(sb);

        String markPrice = "";
        // setFlags replaces the whole flag set, so anti-aliasing is listed here along with
        // strike-through.
        int flag = Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
        int color = ContextCompat.getColor(context, ColorRes.market_price_text);
        // When goodsActStatus is 2 and a predicted price exists, the main price shows
        // predictPrice, this line shows a fixed label in the activity color without
        // strike-through, and the block below moves vipPrice into the tag row.
        if (shareInfoNewEntity.shareDesc != null && shareInfoNewEntity.shareDesc.goodsActStatus == 2 && !TextUtils.isEmpty(shareInfoNewEntity.shareDesc.predictPrice)) {
            markPrice = "当前特卖价";
            flag = Paint.ANTI_ALIAS_FLAG;
            color = ContextCompat.getColor(context, ColorRes.activity_price_text);
        } else {
            // Otherwise the line shows ¥ followed by the intNumber form of marketPrice, struck
            // through.
            markPrice =  "\u00A5"+ViewUtils.intNumber(shareInfoNewEntity.marketPrice);
        }
        marketPriceView.getPaint().setFlags(flag);
        marketPriceView.setTextColor(color);
        marketPriceView.setText(markPrice);


        // This uses the same condition as the market-price branch; the vipPrice view or the first
        // goods label is inserted at index 0 so it sits before any children the container already
        // has.
        if (shareInfoNewEntity.shareDesc != null && shareInfoNewEntity.shareDesc.goodsActStatus == 2 && !TextUtils.isEmpty(shareInfoNewEntity.shareDesc.predictPrice)) {
            TextView activeVipPrice = new TextView(context);
            activeVipPrice.setText("\u00A5"+ViewUtils.intNumber(shareInfoNewEntity.vipPrice));
            activeVipPrice.setTextColor(ContextCompat.getColor(context, ColorRes.activity_price_text));
            activeVipPrice.setVisibility(View.VISIBLE);
            tagContainer.addView(activeVipPrice, 0);
        } else {
            // 商品标签
            List<GoodsLabel> tagList = shareInfoNewEntity.tagList;
            if (tagList != null && !tagList.isEmpty()) {
                // Only the first tag is shown, sized to wrap its width and 16dp tall.
                GoodsLabel labelInfo = shareInfoNewEntity.tagList.get(0);
                ShareGoodsLabelStub shareGoodsLabelStub = new ShareGoodsLabelStub(context, labelInfo, null);
                View labelView = shareGoodsLabelStub.getRootView();
                if (labelView != null) {
                    labelView.setLayoutParams(
                            new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    AndroidUtils.dipToPxApplication(16.0f))
                    );
                    tagContainer.addView(labelView, 0);
                }
            }
        }

        // 分割线
        dividerView.setVisibility(View.VISIBLE);

        // 热销
        if (!TextUtils.isEmpty(shareInfoNewEntity.hotCount)) {
            hotCountView.setVisibility(View.VISIBLE);
            hotCountView.setText(shareInfoNewEntity.hotCount);
            Drawable hotDrawable = ContextCompat.getDrawable(context, ResourceIds.hot_icon);
            if (hotDrawable != null) {
                // setCompoundDrawables uses the drawable's bounds as given, so they are set first;
                // 18 here is in pixels, not dp.
                hotDrawable.setBounds(0, 0, 18, 18);
                hotCountView.setCompoundDrawables(hotDrawable, null, null, null);
            }
        } else {
            hotCountView.setVisibility(View.GONE);
        }

        // 素材图
        String shareImageUrl = null;
        // Poster params with an empty shareImageUrl give no image at all; the entity's first image
        // is used only when no params were set.
        if (materialInfo != null && !TextUtils.isEmpty(materialInfo.shareImageUrl)) {
            shareImageUrl = materialInfo.shareImageUrl;
        } else if (materialInfo == null && shareInfoNewEntity.imageList != null && shareInfoNewEntity.imageList.size() > 0) {
            shareImageUrl = shareInfoNewEntity.imageList.get(0);
        }

        // Each path (no URL, load failure or load success) ends with one postNotify call, so the
        // card is captured after the image step either way.
        if (!TextUtils.isEmpty(shareImageUrl)) {
            FrescoHelper.urlRequest(shareImageUrl)
                    .withDecodeOptions()
                    .withCacheOptions()
                    .withSizeOptions()
                    .setListener(new ImageSuccessListener() {
                        @Override
                        public void onFailure() {
                            postNotify();
                        }

                        @Override
                        public void onSuccess(ImageLoadListener.ImageResult result) {
                            if (result != null) {
                                Bitmap bitmap = result.getBitmap();
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    // The code works on a mutable ARGB_8888 copy rather than the
                                    // loader's bitmap, and the rounded drawable wraps that copy.
                                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                    RoundedBitmapDrawable roundedBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                    // The corner radius of 6dp is converted to pixels.
                                    roundedBitmapDrawable.setCornerRadius(ScreenUtils.dpToPx(6.0f));
                                    imageView.setImageDrawable(roundedBitmapDrawable);
                                    // The badge is updated only when a usable bitmap arrived;
                                    // otherwise it keeps its layout visibility.
                                    if (materialInfo != null && materialInfo.isVideo) {
                                        badgeView.setVisibility(View.VISIBLE);
                                    } else {
                                        badgeView.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // This runs even when the result or bitmap is missing, so the card is
                            // still captured without the cover.
                            postNotify();
                        }
                    }).build().execute();
        } else {
            postNotify();
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Call this before bindData, which reads both values; data may be null, and bindData then
     * falls back to the entity's own text and images.
     */
    public void setCallbacks(ShareCreateMaterialFragment.ImageReadyCallback shareMiniProgrammerViewStub, ShareCreateMaterialFragment.SharePosterParams data) {
        this.callback = shareMiniProgrammerViewStub;
        this.materialInfo = data;
    }
}
