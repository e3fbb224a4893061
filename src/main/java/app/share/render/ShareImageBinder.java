/*
 * Builds a shareable card view from a share model and reports when every image on it has finished
 * loading, and separately shows a single share picture from base64 data or a URL. On the card
 * path, showWithGoods or showWithCoupon stores the callback and runs bindModel on a TaskUtils
 * task. bindModel picks a layout from the style fields, sets the shared style field and a starting
 * pendingCount, fills the texts and starts image loads. Each finished load calls onImageTaskDone,
 * which counts pendingCount down. When it reaches zero, the callback gets the card view, or null
 * if failedCount is non-zero. bindModel and onImageTaskDone both synchronize on the binder, so a
 * completion delivered on another thread waits until bindModel has finished adjusting the counts.
 */
package app.share.render;

import resources.Drawables;
import resources.Ids;
import resources.Layouts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res.ids.IconResIds;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.FontManager;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.customui.widget.XFlowLayout;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.purchase.shareagent.utils.BitmapUtils2;
import com.jalsalia.purchase.shareagent.utils.ImageUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;

import java.util.List;

import app.colors.ColorRes;
import validation.Validator;

/**
 * 泛型分享图绑定器
 */
public class ShareImageBinder {

    /**
     * Receives the outcome of both paths. On the card path it gets the built view and true when no
     * failure was counted, otherwise null and false. On the single-picture path it gets the target
     * image view and the imageLoaded result.
     */
    public interface LoadCallback {
        void onLoaded(View view, boolean isSaveBitmap);
    }

    /**
     * Serves as the inflation context, as the context for BitmapUtils2 loads and hot-word
     * TextViews, and as the isFinishing gate before single-picture results are delivered.
     */
    private final Activity activity;
    /**
     * Passed to canShow and getFriendImgStyle, so the gate and the friend-image style are both
     * resolved for this scene.
     */
    private final int scene;
    /**
     * Replaced on every showWithGoods or showWithCoupon call and read only when pendingCount
     * reaches zero, so the callback that fires is whichever one was stored last.
     */
    private LoadCallback callback;
    /**
     * Holds the number of image completions still expected for the current card. bindModel sets it
     * per style, and the goods binders add to it. The callback fires only when the decrement in
     * onImageTaskDone lands exactly on zero. The count must therefore equal the number of loads
     * actually started; a null image view starts no load.
     */
    private int pendingCount = 0;
    /**
     * Counts completions that reported result true with code 0. Any non-zero value when the count
     * ends makes the callback receive null and false.
     */
    private int failedCount = 0;
    /**
     * Written by bindModel for every named style and read by the item and row binders to pick
     * sizes, corners and price formats. The default layout branch does not write it, so the value
     * from an earlier bind stays in place.
     */
    private String style;
    /**
     * Used only by the single-picture path and exposed through isImageLoaded.
     */
    private boolean imageLoaded = false;
    /**
     * Runs on the task started by showWithCoupon and forwards the coupon so bindModel can fill the
     * overlay; the overlay is applied only for style17.
     */
    private void bindCoupon(
            AdpCommonShareModel.AdpCommonShareMaterialModel adpModel,
            List<AdpCommonShareModel.GoodsResult> originGoods,
            AdpCommonShareModel.CouponData originCoupon) {

        bindModel(adpModel, originGoods, originCoupon);
    }



    /**
     * Fills the coupon overlay views from the coupon data. The amount is built as two spans: the ¥
     * sign at 15 and the amount at 28, both in dip because the second argument of AbsoluteSizeSpan
     * is true.
     */
    private void fillCouponOverlay(AdpCommonShareModel.CouponData coupon, View overlay) {
        // 专属标签 logo
        TextView exclusiveLogo = overlay.findViewById(Ids.coupon_exclusive_logo);
        // An empty logo text removes the label with GONE, so it takes no space in the overlay.
        if (!TextUtils.isEmpty(coupon.exclusiveLogo)) {
            exclusiveLogo.setVisibility(View.VISIBLE);
            exclusiveLogo.setText(coupon.exclusiveLogo);
        } else {
            exclusiveLogo.setVisibility(View.GONE);
        }

        // 金额：¥ 15sp，金额 28sp
        TextView amountView = overlay.findViewById(Ids.coupon_amount);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString prefix = new SpannableString("¥");
        // The span covers index 0 to 1, which is exactly the single ¥ character.
        prefix.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(prefix);
        String amount = coupon.amount;
        SpannableString amountSpan = new SpannableString(amount);
        // The span runs over the whole amount string, so every digit gets the larger size. The
        // amount must be non-null for its length to be read.
        amountSpan.setSpan(new AbsoluteSizeSpan(28, true), 0, amountSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(amountSpan);
        amountView.setText(builder);

        // 使用条件
        TextView condition = overlay.findViewById(Ids.coupon_use_condition);
        condition.setText(coupon.useCondition);

        // 有效期说明
        TextView validText = overlay.findViewById(Ids.coupon_valid_text);
        // This validity text is a fixed string and does not depend on any field of the coupon.
        validText.setText("领取后1天内有效");
        validText.setVisibility(View.VISIBLE);
    }
    /**
     * Fills the row-based layouts used by style19, style20 and style21, which all inflate
     * share_style19. It adds to pendingCount the number of loads that fillGoodsRow will start for
     * each item. The counts assume every row has at least as many child cards as the items it
     * receives, because fillGoodsRow stops at the smaller of the two.
     */
    private void fillStyleGoodsRows(View root, List<AdpCommonShareModel.GoodsResult> goodsList) {
        // Rows are looked up optionally, and all three are hidden first so that rows without goods
        // stay hidden.
        LinearLayout row1 = root.findViewById(Ids.goods_row1);
        LinearLayout row2 = root.findViewById(Ids.goods_row2);
        LinearLayout row3 = root.findViewById(Ids.goods_row3);
        if (row1 != null) {
            row1.setVisibility(View.GONE);
        }
        if (row2 != null) {
            row2.setVisibility(View.GONE);
        }
        if (row3 != null) {
            row3.setVisibility(View.GONE);
        }

        // For style20, up to 6 goods are shown in two rows of three. Each item counts 2 loads, one
        // for the image and one for the logo. For example, 5 goods add 10 to pendingCount: row1
        // receives items 0 to 2 and row2 receives items 3 and 4.
        if (TextUtils.equals(style, "style20")) {
            // subList returns a view backed by goodsList, so the caller's list must not change
            // structurally while this runs.
            List<AdpCommonShareModel.GoodsResult> subList = goodsList.subList(0, Math.min(6, goodsList.size()));
            pendingCount += subList.size() * 2;
            if (row1 != null) {
                fillGoodsRow(root, row1, subList.subList(0, Math.min(3, subList.size())));
            }
            if (subList.size()>3 && row2 != null){
                fillGoodsRow(root, row2, subList.subList(3, subList.size()));
            }
        } else if (TextUtils.equals(style, "style21")) {
            // For style21, up to 9 goods are shown in three rows. Each item counts only 1 load,
            // because fillGoodsRow hides the logo for style21 and loads only the image.
            List<AdpCommonShareModel.GoodsResult> subList = goodsList.subList(0, Math.min(9, goodsList.size()));
            pendingCount += subList.size();
            if (row1 != null) {
                fillGoodsRow(root, row1, subList.subList(0, Math.min(3, subList.size())));
            }
            if (subList.size()>3 && row2 != null){
                fillGoodsRow(root, row2, subList.subList(3, Math.min(6,subList.size())));
            }
            // Row3 is used only when there are more than 6 goods; for example, 8 goods put items 6
            // and 7 there.
            if (subList.size()>6 && row3 != null){
                fillGoodsRow(root, row3, subList.subList(6, subList.size()));
            }
        }else{
            // The remaining case, style19, uses a single row of up to 3 goods at 2 loads each.
            List<AdpCommonShareModel.GoodsResult> subList = goodsList.subList(0, Math.min(3,goodsList.size()));
            pendingCount+=subList.size()*2;
            if (row1 != null) {
                fillGoodsRow(root, row1, subList.subList(0, Math.min(3, subList.size())));
            }
        }
    }

    /**
     * Binds one goods card for the slot-based styles. It starts the goods image load and, when the
     * card has a brand logo view, the logo load. bindModel either adds these loads to pendingCount
     * per item (style22, style23) or includes them in the style's starting value (style3, style12,
     * style15). A null item or card returns before any load starts.
     */
    private void bindGoodsItem(AdpCommonShareModel.GoodsResult item, View root,View view, int position) {
        if (item == null || view == null) return;
        view.setVisibility(View.VISIBLE);
        VipImageView img = view.findViewById(Ids.goods_image);
        VipImageView logo = view.findViewById(Ids.brand_logo);
        TextView name = view.findViewById(Ids.goods_name);
        TextView specialPriceTag = view.findViewById(Ids.price_tag);
        TextView purpleLineTv = view.findViewById(Ids.price_line);
        TextView price = view.findViewById(Ids.goods_price);
        TextView marketPriceTv = view.findViewById(Ids.market_price);
        TextView tagTv = view.findViewById(Ids.goods_tag);

        if (name != null) {
            name.setText(item.name);
        }
        // The whole price block depends on vipPrice. When it is empty, the tag, the price line and
        // the price are all hidden and only the market price and tag views below are handled.
        if (!TextUtils.isEmpty(item.vipPrice)) {
            // 特卖价标签
            if (specialPriceTag != null) {
                String priceTag = item.priceTag;
                // style26 and style27 fall back to the default tag text when the item has no tag,
                // so the separate tag view always shows for them.
                if (TextUtils.equals(style, "style26") || TextUtils.equals(style, "style27")) {
                    if (TextUtils.isEmpty(priceTag)) {
                        priceTag = "特卖价";
                    }
                }
                if (TextUtils.isEmpty(priceTag)) {
                    specialPriceTag.setVisibility(View.GONE);
                } else {
                    specialPriceTag.setVisibility(View.VISIBLE);
                    specialPriceTag.setText(priceTag);
                    specialPriceTag.setTypeface(FontManager.getInstance().getTypeface());
                }
            }

            if (purpleLineTv != null){
                purpleLineTv.setVisibility(View.VISIBLE);
            }
            // 价格
            price.setVisibility(View.VISIBLE);
            // These four styles draw the price through buildPriceText with sized spans, and the
            // other styles set the raw vipPrice string.
            if (TextUtils.equals(style, "style22") || TextUtils.equals(style, "style23") || TextUtils.equals(style,"style26") || TextUtils.equals(style, "style27")) {
                String priceTag = item.priceTag;
                // style26、style27 只有第一个商品显示标签
                if (TextUtils.equals(style, "style26") || TextUtils.equals(style, "style27")) {
                    // For style26 and style27 the inline tag appears only on position 0. For
                    // example, position 1 passes null, and buildPriceText then starts directly
                    // with the ¥ sign.
                    priceTag = position == 0 ? (TextUtils.isEmpty(item.priceTag) ? "特卖价" : item.priceTag) : null;
                }
                price.setText(buildPriceText(item.vipPrice, priceTag));
            } else {
                price.setText(item.vipPrice);
            }
            // 价格字体
            try {
                // The font lookup is wrapped so that any exception only gets logged, and the price
                // keeps its default typeface.
                Typeface typeface = FontManager.getInstance().getTypeface();
                if (typeface != null) {
                    price.setTypeface(typeface);
                }
            } catch (Exception e) {
                AppLog.errorWithThrowable(ShareImageBinder.class, e);
            }
            price.setVisibility(View.VISIBLE);
        } else {
            if (specialPriceTag != null) {
                specialPriceTag.setVisibility(View.GONE);
            }
            if (purpleLineTv != null){
                purpleLineTv.setVisibility(View.GONE);
            }
            price.setVisibility(View.GONE);
        }

        if (marketPriceTv != null) {
            if (!TextUtils.isEmpty(item.marketPrice)) {
                marketPriceTv.setVisibility(View.VISIBLE);
                // The market price is prefixed with ¥ before Validator.formatMarketPrice formats
                // it.
                marketPriceTv.setText(Validator.formatMarketPrice("¥" + item.marketPrice));
            } else {
                marketPriceTv.setVisibility(View.GONE);
            }
        }
        if (tagTv != null) {
            if (!TextUtils.isEmpty(item.tagName)) {
                tagTv.setVisibility(View.VISIBLE);
                tagTv.setText(item.tagName);
            } else {
                tagTv.setVisibility(View.GONE);
            }
        }

        // style27：图片四角圆角 16；其他保持原样
        Size reqSize = new Size(dpToPx(root.getContext(),70), dpToPx(root.getContext(),70));
        // The request size is 70 dp square converted with dpToPx; at density 3.0 that is 210 by
        // 210 px.
        BitmapUtils2.CornerRadii radii = new BitmapUtils2.CornerRadii();
        // Only style27 rounds all four corners by 16. Other styles pass a CornerRadii with its
        // default field values.
        if (TextUtils.equals(style, "style27")) {
            float r = 16f;
            radii.bottomLeft = r;
            radii.topLeft = r;
            radii.bottomRight = r;
            radii.topRight = r;
        }
        // This load is the one counted per goods item; its completion reaches onImageTaskDone with
        // the root card view.
        loadImageWithOptions(root,false, img, item.smallImage, IconResIds.image_placeholder,
                false, false, false, reqSize, radii);

        // The logo view is optional per layout. When it is missing, no logo load starts, which is
        // one fewer completion than a per-item count of 2 assumes.
        if (logo != null) {
            logo.setVisibility(View.VISIBLE);
            loadImageSimple(root,false, logo, item.logoUrl, true);
        }
    }

    /**
     * Binds one style17 recommendation slot. Position 0 shows the tag inline in the price text,
     * and positions 1 and 2 show it in a separate tag view. bindModel pads style17 to three slots,
     * so item can be null; that branch hides the content, sets an empty-slot background and starts
     * no loads. style17's count of 1 + 2 per real item matches this.
     */
    private void bindRecommendItem(AdpCommonShareModel.GoodsResult item, View root,View view, int position) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        VipImageView img = view.findViewById(Ids.goods_image);
        VipImageView logo = view.findViewById(Ids.brand_logo);
        TextView price = view.findViewById(Ids.goods_price);
        TextView priceTag = view.findViewById(Ids.price_tag);
        TextView reason = view.findViewById(Ids.recommend_reason);

        // Starts with the default tag text and is replaced only by a non-empty item tag.
        String priceTagText = "特卖价";
        if (item != null) {
            if (reason != null) {
                if (!TextUtils.isEmpty(item.customerRecommendedReason)) {
                    reason.setText(item.customerRecommendedReason);
                    reason.setVisibility(View.VISIBLE);
                } else {
                    reason.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(item.priceTag)) {
                priceTagText = item.priceTag;
            }

            if (!TextUtils.isEmpty(item.vipPrice)) {
                price.setVisibility(View.VISIBLE);
                // The first slot's price height depends on the reason line: 28 dp with a reason,
                // 40 dp without. The text combines the tag and price; for example, with an empty
                // tag and vipPrice 99 it reads 特卖价：¥99.
                if (position == 0) {
                    if (!TextUtils.isEmpty(item.customerRecommendedReason)) {
                        price.getLayoutParams().height = AndroidUtils.dipToPxApplication(28);
                    } else {
                        price.getLayoutParams().height = AndroidUtils.dipToPxApplication(40);
                    }
                    price.setText(priceTagText + "：¥" + item.vipPrice);
                } else {
                    price.setText("¥" + item.vipPrice);
                }
            } else {
                price.setVisibility(View.GONE);
            }
            if (priceTag != null) {
                // Positions 1 and 2 show the tag in its own view; position 0 already has it
                // inline.
                if (position == 1 || position == 2) {
                    priceTag.setText(priceTagText);
                    priceTag.setVisibility(View.VISIBLE);
                } else {
                    priceTag.setVisibility(View.GONE);
                }
            }
            // Recommendation images are requested at 150 dp square, for example 450 px at density
            // 3.0.
            Size reqSize = new Size(dpToPx(root.getContext(),150), dpToPx(root.getContext(),150));
            loadImage(root,false, img, item.smallImage, IconResIds.image_placeholder, false, false, false, reqSize);
            // No null check is needed on logo here, because loadImageWithOptions skips a null
            // image view.
            loadImageSimple(root,false, logo, item.logoUrl, true);
        } else {
            // 无商品：隐藏内容并显示占位背景
            price.setVisibility(View.GONE);
            priceTag.setVisibility(View.GONE);
            img.setVisibility(View.GONE);
            logo.setVisibility(View.GONE);
            view.setBackgroundResource(Drawables.goods_empty_bg);
        }
    }

    /**
     * Fills one horizontal row of goods cards for style19 to style21. The image is sized in raw
     * pixels: 168 for style21 and 228 otherwise. The card width is fixed at 228 px. Each card
     * starts one image load, plus a logo load except for style21, which matches the increments in
     * fillStyleGoodsRows.
     */
    private void fillGoodsRow(View root, LinearLayout row, List<AdpCommonShareModel.GoodsResult> items) {
        row.setVisibility(View.VISIBLE);
        int picHeight = 0;
        int picWidth = 0;
        // style21 使用较小的图片尺寸
        if (TextUtils.equals(style, "style20")) {
            picHeight = 228;
            picWidth = 228;
        } else if (TextUtils.equals(style, "style21")) {
            picHeight = 168;
            picWidth = 168;
        } else {
            picHeight = 228;
            picWidth = 228;
        }

        // Stops at whichever is smaller: the item count or the row's child cards.
        for (int i = 0; i < Math.min(items.size(), row.getChildCount()); i++) {
            View item = row.getChildAt(i);
            AdpCommonShareModel.GoodsResult goods = items.get(i);
            VipImageView img = item.findViewById(Ids.goods_image);
            VipImageView logo = item.findViewById(Ids.brand_logo);
            TextView tag = item.findViewById(Ids.price_tag);
            TextView price = item.findViewById(Ids.goods_price);
            LinearLayout view = item.findViewById(Ids.price_container);
            try {
                Typeface typeface = FontManager.getInstance().getTypeface();
                if (typeface != null) {
                    price.setTypeface(typeface);
                }
            } catch (Exception e) {
                AppLog.errorWithThrowable(ShareImageBinder.class, e);
            }
            // A card shows its tag only when the goods has one, and the price is always set from
            // vipPrice.
            if (TextUtils.isEmpty(goods.priceTag)) {
                tag.setVisibility(View.GONE);
            } else {
                tag.setVisibility(View.VISIBLE);
                tag.setText(goods.priceTag);
            }
            price.setText(goods.vipPrice);
            price.setVisibility(View.VISIBLE);
            // The image layout params are set directly in pixels, not converted from dp, so the
            // card size does not scale with screen density.
            ViewGroup.LayoutParams imgParams = img.getLayoutParams();
            imgParams.width = picWidth;
            imgParams.height = picHeight;
            img.setLayoutParams(imgParams);

            BitmapUtils2.CornerRadii radii = new BitmapUtils2.CornerRadii();
            // Outside style21, the image gets 16 px top corners and the price container gets
            // margins and the full background. Casting the container's params to
            // FrameLayout.LayoutParams requires its parent to be a FrameLayout.
            if (!TextUtils.equals(style, "style21")){
                float r = 16f;
                radii.topLeft = r;
                radii.topRight = r;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.topMargin = 12;
                params.bottomMargin = 12;
                params.leftMargin = 18;
                params.rightMargin = 18;
                view.setBackgroundResource(Drawables.price_bg);
            } else {
                view.setBackgroundResource(Drawables.price_bg_compact);
            }
            // Placeholder 0 and a 200 by 200 request size are used for every row style, regardless
            // of the displayed size.
            loadImageWithOptions(root,false, img, goods.smallImage, 0, true, false, false, new Size(200, 200), radii);

            // The card width is set to 228 px for every style, including style21, whose image is
            // 168 px.
            ViewGroup.LayoutParams layoutParams2 = item.getLayoutParams();
            layoutParams2.width = 228;
            item.setLayoutParams(layoutParams2);

            // style21 hides the logo and starts no logo load, which is why fillStyleGoodsRows
            // counts 1 per style21 item.
            if (TextUtils.equals(style, "style21")) {
                logo.setVisibility(View.GONE);
            } else {
                logo.setVisibility(View.VISIBLE);
                loadImageSimple(root,false, logo, goods.logoUrl, true);
            }
        }
    }

    /**
     * Stores the activity and scene, which fix the inflation context and the per-scene style for
     * every later call.
     */
    public ShareImageBinder(Activity activity, int scene) {
        this.activity = activity;
        this.scene = scene;
    }

    /**
     * Reflects only the single-picture path: it becomes true when base64 decoding returns, and
     * otherwise when the URL load reports result 1.
     */
    public boolean isImageLoaded() {
        return imageLoaded;
    }

    /**
     * Converts dp to px with round-half-up: 70 dp at density 2.75 gives 192.5 + 0.5 = 193 px.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 加载分享图片
     * @param view 图片控件
     * @param sharePicBase64 图片数据（base64格式）
     * @param shareImageUrl 图片URL
     * @param callback 加载完成回调
     */
    public void loadShareImage(VipImageView view, String sharePicBase64, String shareImageUrl, LoadCallback callback) {
        // A null view returns without invoking the callback at all.
        if (view == null) {
            return;
        }
        
        // 优先使用图片数据
        if (!TextUtils.isEmpty(sharePicBase64)) {
            // Base64 data takes priority over the URL, and both are handled on a TaskUtils task.
            // With neither value present, the callback is invoked directly on the caller's thread
            // with null and false, and it must be non-null there.
            TaskUtils.execTask(() -> loadLocalBitmap(view, sharePicBase64, callback));
        } else if (!TextUtils.isEmpty(shareImageUrl)) {
            // 其次使用图片URL
            TaskUtils.execTask(() -> loadFromUrl(view, shareImageUrl, callback));
        } else {
            // 没有图片数据
            callback.onLoaded(null, false);
        }
    }

    /**
     * Binds without a caller-supplied goods list, so bindModel uses the friend-style and model
     * goods lists only.
     */
    public void show(AdpCommonShareModel.AdpCommonShareMaterialModel adpModel, LoadCallback callback) {
        showWithGoods(adpModel, null, callback);
    }

    /**
     * Stores the callback before the gate, so that even the rejection result goes to this
     * callback. A null model or a scene that canShow refuses returns null and false synchronously.
     * Otherwise bindModel runs later on a TaskUtils task.
     */
    public void showWithGoods(AdpCommonShareModel.AdpCommonShareMaterialModel adpModel, List<AdpCommonShareModel.GoodsResult> goodsList, LoadCallback callback) {
        this.callback = callback;
        if (adpModel == null || !adpModel.canShow(scene)) {
            if (callback != null) {
                callback.onLoaded(null, false);
            }
            return;
        }
        TaskUtils.execTask(() -> bindModelNoCoupon(adpModel, goodsList));
    }

    /**
     * The same gate as showWithGoods, but the coupon travels through bindCoupon so that bindModel
     * can add the style17 coupon overlay.
     */
    public void showWithCoupon(AdpCommonShareModel.AdpCommonShareMaterialModel adpModel, List<AdpCommonShareModel.GoodsResult> goodsList, AdpCommonShareModel.CouponData coupon, LoadCallback callback) {
        this.callback = callback;
        if (adpModel == null || !adpModel.canShow(scene)) {
            if (callback != null) {
                callback.onLoaded(null, false);
            }
            return;
        }
        TaskUtils.execTask(() -> bindCoupon(adpModel, goodsList, coupon));
    }

    /**
     * Forwards a null coupon, so bindModel skips the coupon overlay step.
     */
    private void bindModelNoCoupon(AdpCommonShareModel.AdpCommonShareMaterialModel adpModel, List<AdpCommonShareModel.GoodsResult> goodsList) {
        bindModel(adpModel, goodsList, null);
    }

    /**
     * Inflates and fills the card. A shareTemplate style of style12 to style16 takes priority over
     * the friend-image style; for example, template style13 with friend style style2 gives the
     * style13 layout and a count of 1. When neither source names a style, the method returns
     * without inflating anything and the callback is not invoked. Because the method is
     * synchronized, a load completion arriving on another thread cannot run onImageTaskDone until
     * binding, including later pendingCount increments, is done.
     */
    private synchronized void bindModel(AdpCommonShareModel.AdpCommonShareMaterialModel model, List<AdpCommonShareModel.GoodsResult> goodsList, AdpCommonShareModel.CouponData couponData) {
        if (model == null) {
            return;
        }
        // The friend-image style is resolved per scene and supplies the style name, texts,
        // pictures and a goods list.
        final AdpCommonShareModel.FriendImgStyle adpFriendImgStyle = model.getFriendImgStyle(scene);
        AdpCommonShareModel.ShareTemplate shareTemplate = model.shareTemplate;
        View view = null;
        // Both counters are reset here, so a new bind does not inherit the counts of an earlier
        // one.
        pendingCount = 0;
        failedCount = 0;
        if ((adpFriendImgStyle != null && !TextUtils.isEmpty(adpFriendImgStyle.style))
                || (shareTemplate != null && TextUtils.equals(shareTemplate.style, "style12"))
                || (shareTemplate != null && TextUtils.equals(shareTemplate.style, "style13"))
                || (shareTemplate != null && TextUtils.equals(shareTemplate.style, "style14"))
                || (shareTemplate != null && TextUtils.equals(shareTemplate.style, "style15"))
                || (shareTemplate != null && TextUtils.equals(shareTemplate.style, "style16"))) {
            
            if (shareTemplate != null && TextUtils.equals(shareTemplate.style, "style12")) {
                view = LayoutInflater.from(activity).inflate(Layouts.share_style12, null);
                // style12 counts the background and avatar plus 2 per goods from the caller's
                // list, capped at 3; for example, 5 goods give 2 + 6 = 8.
                int count = goodsList != null ? Math.min(goodsList.size(), 3) : 0;
                pendingCount = 2 + count * 2;
                style = "style12";
            }
            else if (shareTemplate != null && TextUtils.equals(shareTemplate.style, "style13")) {
                view = LayoutInflater.from(activity).inflate(Layouts.share_style13, null);
                pendingCount = 1;
                style = "style13";
            }
            else if (shareTemplate != null && TextUtils.equals(shareTemplate.style, "style14")) {
                view = LayoutInflater.from(activity).inflate(Layouts.share_style14, null);
                pendingCount = 1;
                style = "style14";
            }
            else if (shareTemplate != null && TextUtils.equals(shareTemplate.style, "style15")) {
                view = LayoutInflater.from(activity).inflate(Layouts.share_style15, null);
                int count = goodsList != null ? Math.min(goodsList.size(), 3) : 0;
                pendingCount = 2 + count * 2;
                style = "style15";
            }
            else if (shareTemplate != null && TextUtils.equals(shareTemplate.style, "style16")) {
                view = LayoutInflater.from(activity).inflate(Layouts.share_style16, null);
                pendingCount = 1;
                style = "style16";
            }
            else if (adpFriendImgStyle != null){
                // This branch is reached only when the template names none of style12 to style16.
                // The outer condition then guarantees that adpFriendImgStyle.style is non-empty,
                // so switching on it is safe from null.
                switch (adpFriendImgStyle.style) {
                    case "style1":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style1, null);
                        pendingCount = 2;
                        style = "style1";
                        break;
                    case "style2":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style2, null);
                        pendingCount = 4;
                        style = "style2";
                        break;
                    case "style3":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style3, null);
                        // style3 counts goods from the friend style's own list, not from the
                        // caller's list.
                        int count = adpFriendImgStyle.goodsList != null ? Math.min(adpFriendImgStyle.goodsList.size(), 3) : 0;
                        pendingCount = 2 + count * 2;
                        style = "style3";
                        break;
                    case "style7":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style7, null);
                        pendingCount = 1;
                        style = "style7";
                        break;
                    case "style8":
                        // 有模板图与无模板图使用不同布局
                        if (!TextUtils.isEmpty(adpFriendImgStyle.templatePic)) {
                            view = LayoutInflater.from(activity).inflate(Layouts.share_style8_template, null);
                        }else {
                            view = LayoutInflater.from(activity).inflate(Layouts.share_style8, null);
                        }
                        pendingCount = 1;
                        style = "style8";
                        break;
                    case "style9":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style9, null);
                        pendingCount = 2;
                        style = "style9";
                        break;
                    case "style10":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style10, null);
                        pendingCount = 2;
                        style = "style10";
                        break;
                    case "style11":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style11, null);
                        pendingCount = 1;
                        style = "style11";
                        break;
                    case "style17":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style17, null);
                        int goodsCount = 0;
                        // The goods source follows the same priority as finalGoods below: the
                        // friend-style list, then the model list, then the caller's list. For
                        // example, 2 goods give 1 + 4 = 5 expected completions.
                        List<AdpCommonShareModel.GoodsResult> boundGoods = !CollectionUtils.isEmpty(adpFriendImgStyle.goodsList)
                                ? adpFriendImgStyle.goodsList
                                : (!CollectionUtils.isEmpty(model.goodsList) ? model.goodsList : goodsList);
                        if (!CollectionUtils.isEmpty(boundGoods)) {
                            int count2 = Math.min(boundGoods.size(), 3);
                            goodsCount = 2 * count2;
                        }
                        pendingCount = 1 + goodsCount;
                        style = "style17";
                        break;
                    case "style18":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style18, null);
                        pendingCount = 1;
                        style = "style18";
                        break;
                    case "style19":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style19, null);
                        pendingCount = 1;
                        style = "style19";
                        break;
                    case "style20":
                        // style20 and style21 reuse the style19 layout; their row loads are added
                        // later by fillStyleGoodsRows.
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style19, null);
                        pendingCount = 1;
                        style = "style20";
                        break;
                    case "style21":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style19, null);
                        pendingCount = 1;
                        style = "style21";
                        break;
                    case "style22":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style22, null);
                        pendingCount = 2;
                        style = "style22";
                        break;
                    case "style23":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style23, null);
                        pendingCount = 2;
                        style = "style23";
                        break;
                    case "style24":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style24, null);
                        pendingCount = 2;
                        style = "style24";
                        break;
                    case "style25":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style25, null);
                        pendingCount = 2;
                        style = "style25";
                        break;
                    case "style26":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style26, null);
                        pendingCount = 2;
                        style = "style26";
                        break;
                    case "style27":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style27, null);
                        pendingCount = 2;
                        style = "style27";
                        break;
                    case "style28":
                        view = LayoutInflater.from(activity).inflate(Layouts.share_style28, null);
                        pendingCount = 1;
                        style = "style28";
                        break;
                    default:
                        // An unknown style name falls back to the default layout with a count of
                        // 2, and the style field keeps its previous value.
                        view = LayoutInflater.from(activity).inflate(Layouts.share_default, null);
                        pendingCount = 2;
                        break;
                }
            }
            if (view == null) {
                return;
            }

            // Every view is looked up optionally, because each layout contains only a subset. The
            // null checks below decide which parts a given style shows.
            VipImageView imgBg = view.findViewById(Ids.template_bg);
            VipImageView imgAvatar = view.findViewById(Ids.user_avatar);
            VipImageView imgOperation = view.findViewById(Ids.operation_image);
            VipImageView imgLogo = view.findViewById(Ids.logo_image);
            View ltFirstClass = view.findViewById(Ids.first_class_layout);
            TextView tvUserName = view.findViewById(Ids.user_name);
            TextView tvTitle = view.findViewById(Ids.share_title);
            TextView tvSubTitle = view.findViewById(Ids.share_sub_title);
            TextView tvDiscount = view.findViewById(Ids.discount_amount);
            TextView tvLimitCount = view.findViewById(Ids.limit_count);
            TextView tvFirstClass = view.findViewById(Ids.first_class_text);
            // 商品1、2、3
            View llGoods1 = view.findViewById(Ids.goods1);
            View llGoods2 = view.findViewById(Ids.goods2);
            View llGoods3 = view.findViewById(Ids.goods3);
            
            VipImageView imgBrandLogo1 = view.findViewById(Ids.brand_logo);
            VipImageView imgBrandLogo2 = view.findViewById(Ids.brand_logo2);
            VipImageView imgBrand = view.findViewById(Ids.brand_image);
            TextView tvCoupon = view.findViewById(Ids.coupon_info);
            TextView tvBrandFans = view.findViewById(Ids.brand_fans);
            TextView tvBrandStory = view.findViewById(Ids.brand_story);
            XFlowLayout hotWordsContainer = view.findViewById(Ids.hot_words);
            TextView tvReceiveStartTime = view.findViewById(Ids.receive_start_time);

            if (tvUserName != null) {
                // style22 to style24 show the bare nickname, or a fixed default name when it is
                // empty. Other styles append 送你 to the nickname, or use the full default greeting.
                String userName = "你的好友送你";
                if (TextUtils.equals(style, "style22") || TextUtils.equals(style, "style23") || TextUtils.equals(style,"style24")) {
                    userName = TextUtils.isEmpty(model.userNickName) ? "示例商城会员" : model.userNickName;
                } else {
                    if (!TextUtils.isEmpty(model.userNickName)) {
                        userName = model.userNickName + "送你";
                    }
                }
                tvUserName.setText(userName);
            }
            if (tvTitle != null) {
                // Title precedence: style15 shows a brand prefix with the brand name; style16 and
                // style27 show the brand name; style17, style25 and style26 show the friend-style
                // title or hide the view. Everything else uses the template share text (style12)
                // or shareTitle.
                if (TextUtils.equals(style, "style15") && !TextUtils.isEmpty(model.brandName)) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText("今日大牌 X " + model.brandName);
                } else if ((TextUtils.equals(style, "style16") || TextUtils.equals(style, "style27")) && !TextUtils.isEmpty(model.brandName)) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(model.brandName);
                } else if ((TextUtils.equals(style, "style17") || TextUtils.equals(style, "style25") || TextUtils.equals(style, "style26")) && adpFriendImgStyle != null) {
                    if (!TextUtils.isEmpty(adpFriendImgStyle.title)) {
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(adpFriendImgStyle.title);
                    } else {
                        tvTitle.setVisibility(View.GONE);
                    }
                } else {
                    String text = "";
                    if (TextUtils.equals(style, "style12")) {
                        text = (shareTemplate == null) ? "" : shareTemplate.userShareText;
                    } else {
                        text = model.shareTitle;
                    }
                    if (TextUtils.isEmpty(text)) {
                        tvTitle.setVisibility(View.GONE);
                    } else {
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(text);
                    }
                }
            }
            if (tvSubTitle != null) {
                if (TextUtils.equals(style, "style17") && adpFriendImgStyle != null) {
                    if (!TextUtils.isEmpty(adpFriendImgStyle.subTitle)) {
                        tvSubTitle.setVisibility(View.VISIBLE);
                        tvSubTitle.setText(adpFriendImgStyle.subTitle);
                    } else {
                        tvSubTitle.setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(style, "style25") && adpFriendImgStyle != null) {
                    if (!TextUtils.isEmpty(adpFriendImgStyle.content)) {
                        tvSubTitle.setVisibility(View.VISIBLE);
                        tvSubTitle.setText(adpFriendImgStyle.content);
                    } else {
                        tvSubTitle.setVisibility(View.GONE);
                    }
                } else {
                    String text = null;
                    // The subtitle falls back to a fixed sentence when shareContent is null,
                    // empty, or starts with an empty entry.
                    if (model.shareContent != null && !model.shareContent.isEmpty() && !TextUtils.isEmpty(model.shareContent.get(0))){
                        text = model.shareContent.get(0);
                    } else {
                        text = "大牌还划算，这个活动真心不错";
                    }
                    tvSubTitle.setText(text);
                }
            }
            if (tvDiscount != null && adpFriendImgStyle != null) {
                // style27 shows agioDesc when present. Otherwise the discount is capped for
                // display: "1500" parses above 999 and shows 999+, while "80" shows as is.
                if (TextUtils.equals(style, "style27") && !TextUtils.isEmpty(model.agioDesc)) {
                    tvDiscount.setText(model.agioDesc);
                    tvDiscount.setVisibility(View.VISIBLE);
                } else {
                    tvDiscount.setText(Validator.parseInt(adpFriendImgStyle.discountAmount) > 999 ? "999+" : adpFriendImgStyle.discountAmount);
                }
                // 金额字体
                try {
                    Typeface typeface = FontManager.getInstance().getTypeface();
                    if (typeface != null) {
                        tvDiscount.setTypeface(typeface);
                    }
                } catch (Exception e) {
                    AppLog.errorWithThrowable(ShareImageBinder.class, e);
                }
            }
            if (tvLimitCount != null && adpFriendImgStyle != null) {
                // The limit shows a fixed limited-quantity text above 999, and otherwise shows the
                // number inside the wording; for example, "50" becomes 限量50张.
                if (!TextUtils.isEmpty(adpFriendImgStyle.limit)) {
                    tvLimitCount.setText(Validator.parseInt(adpFriendImgStyle.limit) > 999 ? "数量有限" : "限量" + adpFriendImgStyle.limit + "张");
                }
                // For style23 and style24 the limit label moves to the parent's end when a start
                // time is shown, and is centred otherwise. This cast requires the label's parent
                // to be a RelativeLayout.
                if (TextUtils.equals(style, "style23") || TextUtils.equals(style, "style24")) {
                  RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvLimitCount.getLayoutParams();
                  if (!TextUtils.isEmpty(model.receiveStartTime)) {
                      layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                  }else {
                      layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                  }
                }
            }

            if (ltFirstClass != null) {
                // When the first-class layout exists, its text view is assumed to exist too,
                // because it is set without a null check.
                if (!TextUtils.isEmpty(model.couponFav)) {
                    ltFirstClass.setVisibility(View.VISIBLE);
                    tvFirstClass.setText(model.couponFav);
                } else {
                    ltFirstClass.setVisibility(View.GONE);
                }
            }

            String templateUrl = null;
            // style12~style16 使用 shareTemplate 的模板图
            if (TextUtils.equals(style, "style12") || TextUtils.equals(style, "style13") || TextUtils.equals(style, "style14")
                    || TextUtils.equals(style, "style15") || TextUtils.equals(style, "style16")) {
                if (shareTemplate != null) {
                    templateUrl = shareTemplate.templatePic;
                }
            } else if (adpFriendImgStyle != null){
                templateUrl = adpFriendImgStyle.templatePic;
            }
            // The background load is requested as a background image; it is one of the completions
            // included in each style's starting count.
            loadImageSimple(view, true, imgBg, templateUrl, false);
            String avatarUrl = model.userIcon;
            if (!TextUtils.isEmpty(avatarUrl)) {
                // A timestamp parameter is appended with & when the URL already has a query, and ?
                // otherwise; for example, a.png?x=1 becomes a.png?x=1&timestamp=…, so each bind
                // requests a distinct URL.
                avatarUrl = avatarUrl + (avatarUrl.contains("?") ? "&" : "?") + "timestamp=" + System.currentTimeMillis();
            }
            final boolean isBigLogoTemplate = TextUtils.equals(style, "style12") || TextUtils.equals(style, "style22") || TextUtils.equals(style, "style23") || TextUtils.equals(style, "style24");
            // style15 replaces the avatar with the brand logo after the timestamp step, so the
            // brand logo URL is used unchanged.
            if (TextUtils.equals(style, "style15") && !TextUtils.isEmpty(model.brandLogo)) {
                avatarUrl = model.brandLogo;
            }
            // 根据模板使用不同占位图
            int placeholderRes = isBigLogoTemplate
                    ? Drawables.avatar_placeholder_large
                    : Drawables.avatar_placeholder;
            loadImage(view, false, imgAvatar,
                    avatarUrl,
                    placeholderRes, false, false, isBigLogoTemplate, null);
            // 运营图
            if (adpFriendImgStyle != null && !TextUtils.isEmpty(adpFriendImgStyle.operationPic)) {
                // style25 rounds the operation picture by 12. style26 sends the operation picture
                // to the brand image view at 635 by 305 with 20 corners. All other styles load it
                // as a plain background image.
                if (TextUtils.equals(style, "style25")) {
                    BitmapUtils2.CornerRadii radii = new BitmapUtils2.CornerRadii(12f);
                    loadImageWithOptions(view, false, imgOperation, adpFriendImgStyle.operationPic, 0,
                            true, false, false, null, radii);
                } else if (TextUtils.equals(style, "style26")) {
                    if (imgBrand != null) {
                        BitmapUtils2.CornerRadii radii = new BitmapUtils2.CornerRadii(20f);
                        Size reqSize = new Size(635, 305);
                        loadImageWithOptions(view, false, imgBrand, adpFriendImgStyle.operationPic, 0,
                                true, false, false, reqSize, radii);
                    }
                } else {
                    loadImageSimple(view, true, imgOperation, adpFriendImgStyle.operationPic, false);
                }
            }
            // logo
            if (adpFriendImgStyle != null && !TextUtils.isEmpty(adpFriendImgStyle.logoPic)) {
                // The logo picture loads only when the friend style provides one.
                loadImage(view, false, imgLogo, adpFriendImgStyle.logoPic, IconResIds.image_placeholder,
                        true, false, false, null);
            }

            // style16 品牌图
            if (TextUtils.equals(style, "style16") && shareTemplate != null && !TextUtils.isEmpty(shareTemplate.brandPic)) {
                loadImageSimple(view, true, imgOperation, shareTemplate.brandPic, false);
            }
            
            // 品牌Logo 和 品牌图
            if (!TextUtils.isEmpty(model.brandLogo)) {
                // The brand logo can load into two views. Only style22 adds a count here; every
                // other style relies on its starting count.
                if (imgBrandLogo1 != null) {
                    loadImageSimple(view, false, imgBrandLogo1, model.brandLogo, true);
                }
                if (imgBrandLogo2 != null) {
                    loadImageSimple(view, false, imgBrandLogo2, model.brandLogo, true);
                }
                if (TextUtils.equals(style, "style22") ) {
                    pendingCount += 1;
                }
            }
            if (!TextUtils.isEmpty(model.brandImage)) {
                // style27 shows the brand image rounded by 20 at 603 by 328. Other styles request
                // 275 by 160 without corners, and style22 adds one expected completion.
                if (TextUtils.equals(style, "style27")) {
                    if (imgBrand != null) {
                        BitmapUtils2.CornerRadii radii = new BitmapUtils2.CornerRadii(20f);
                        Size reqSize = new Size(603, 328);
                        loadImageWithOptions(view, false, imgBrand, model.brandImage, 0,
                                true, false, false, reqSize, radii);
                    }
                } else {
                    if (imgBrand != null) {
                        Size reqSize = new Size(275, 160);
                        loadImageWithOptions(view, false, imgBrand, model.brandImage, 0,
                                false, false, false, reqSize, null);
                    }
                    if (TextUtils.equals(style, "style22")) {
                        pendingCount += 1;
                    }
                }
            }
            if (!TextUtils.isEmpty(model.brandFans) && tvBrandFans != null) {
                tvBrandFans.setText(model.brandFans);
            }

            if (!TextUtils.isEmpty(model.brandStory) && tvBrandStory != null) {
                tvBrandStory.setText(model.brandStory);
            }
            // 优惠券信息
            if (tvCoupon != null && adpFriendImgStyle != null) {
                // The coupon text joins couponField with a | separator and either the brand name
                // (style22) or the use condition. For example, "A" and "B" give A|B, while an
                // empty field and condition "B" give |B.
                String couponText = "";
                if (!TextUtils.isEmpty(adpFriendImgStyle.couponField)) {
                    couponText = couponText + adpFriendImgStyle.couponField;
                }
                if (TextUtils.equals(style, "style22")) {
                    if (!TextUtils.isEmpty(model.brandName)) {
                        couponText += "|";
                        couponText += model.brandName;
                    }
                } else {
                    if (!TextUtils.isEmpty(adpFriendImgStyle.useCondition)) {
                        couponText += "|";
                        couponText += adpFriendImgStyle.useCondition;
                    }
                }
               tvCoupon.setText(couponText);
            }
            if (!CollectionUtils.isEmpty(model.hotWords) && hotWordsContainer != null) {
                // The container is cleared first so that rebinding does not duplicate words. Each
                // word becomes an 8 sp TextView with an icon and background, sized with small dp
                // paddings.
                hotWordsContainer.removeAllViews();
                for (String decorateWord : model.hotWords) {
                    TextView hotWord = new TextView(activity);
                    hotWord.setTextColor(ContextCompat.getColor(activity, ColorRes.hot_word_text));
                    hotWord.setTextSize(8);
                    hotWord.setCompoundDrawablesWithIntrinsicBounds(Drawables.hot_word_icon, 0, 0, 0);
                    hotWord.setBackgroundResource(Drawables.hot_word_bg);
                    hotWord.setCompoundDrawablePadding(AndroidUtils.dipToPxApplication(1));
                    hotWord.setPadding(AndroidUtils.dipToPxApplication(3), AndroidUtils.dipToPxApplication(1), AndroidUtils.dipToPxApplication(3), AndroidUtils.dipToPxApplication(1));
                    hotWord.setIncludeFontPadding(false);
                    hotWord.setText(decorateWord);
                    hotWordsContainer.addView(hotWord);
                }
                
            }
            // 领取开始时间
            if (tvReceiveStartTime != null) {
                // The start-time line is hidden when the model has no start time.
                if (!TextUtils.isEmpty(model.receiveStartTime)){
                    tvReceiveStartTime.setText("领取开始时间：" + model.receiveStartTime);
                    tvReceiveStartTime.setVisibility(View.VISIBLE);
                } else {
                    tvReceiveStartTime.setVisibility(View.GONE);
                }
            }
            // Goods come from the first non-empty list among the friend-style list, the model list
            // and the caller's list.
            List<AdpCommonShareModel.GoodsResult> finalGoods = null;
            if (adpFriendImgStyle != null){
                finalGoods = adpFriendImgStyle.goodsList;
            }
            if (CollectionUtils.isEmpty(finalGoods)){
                finalGoods = model.goodsList;
            }
            if (CollectionUtils.isEmpty(finalGoods)) {
                finalGoods = goodsList;
            }
            if (!CollectionUtils.isEmpty(finalGoods)) {
                // The row styles hand goods to fillStyleGoodsRows, which adds its own counts.
                if (TextUtils.equals(style, "style19") || TextUtils.equals(style, "style20") || TextUtils.equals(style, "style21")) {
                    fillStyleGoodsRows(view, finalGoods);
                } else {
                    // Slot styles show up to 3 goods. style22 caps at 2 and adds 2 per item,
                    // style23 adds 1 per item, and the other slot styles rely on their starting
                    // counts. style17 is padded to 3 slots, so with 1 good, slots 2 and 3 receive
                    // null items.
                    int count = finalGoods.size();
                    int maxShow = 3;
                    int goodsCount;
                    if (TextUtils.equals(style, "style22")){
                        maxShow = 2;
                        goodsCount = maxShow > count ? count : maxShow;
                        pendingCount += goodsCount * 2;
                    }else {
                        goodsCount = maxShow > count ? count : maxShow;
                        if (TextUtils.equals(style, "style23")){
                            pendingCount += goodsCount;
                        }
                        // style17 始终展示3个商品位
                        if (TextUtils.equals(style, "style17") && goodsCount < 3) {
                            goodsCount = 3;
                        }
                    }

                    for (int i = 0; i < goodsCount; i++) {
                        // Indexes beyond the list yield null. Slot 0 maps to goods1, slot 1 to
                        // goods2, and every later slot to goods3.
                        AdpCommonShareModel.GoodsResult item = i < finalGoods.size() ? finalGoods.get(i) : null;
                        View group = null;
                        if (i == 0){
                            group = llGoods1;
                        } else if (i == 1){
                            group = llGoods2;
                        } else {
                            group = llGoods3;
                        }
                        if (TextUtils.equals(style, "style17")){
                            bindRecommendItem(item, view, group, i);
                        } else {
                            bindGoodsItem(item, view, group, i);
                        }
                    }
                }
            }

            // 优惠券补充ui
            if (couponData != null && TextUtils.equals(style, "style17")) {
                if (tvUserName != null) {
                    if (!TextUtils.isEmpty(model.userNickName)) {
                        tvUserName.setVisibility(View.VISIBLE);
                        tvUserName.setText(model.userNickName + "送你专属优惠券");
                    } else {
                        tvUserName.setVisibility(View.GONE);
                    }
                }
                if (tvTitle != null) {
                    tvTitle.setVisibility(View.GONE);
                }
                if (tvSubTitle != null) {
                    tvSubTitle.setVisibility(View.GONE);
                }

                View overlay = view.findViewById(Ids.coupon_overlay);
                if (overlay != null) {
                    overlay.setVisibility(View.VISIBLE);
                    fillCouponOverlay(couponData, overlay);
                }
            }
        }
    }

    /**
     * Forwards to loadImageWithOptions without corner radii.
     */
    private void loadImage(View view, boolean isBackGround, VipImageView imageView,
            String picUrl, int placeholder, boolean overlogo,
            boolean nomask, boolean centerCrop, Size requestSize) {
        loadImageWithOptions(view, isBackGround, imageView, picUrl, placeholder, overlogo, nomask, centerCrop, requestSize, null);
    }

    /**
     * Starts one BitmapUtils2 load whose completion is routed to onImageTaskDone with the card
     * root, so that finishing a load advances the shared count. A null image view starts nothing
     * and produces no completion.
     */
    private void loadImageWithOptions(View view, boolean isBackGround, VipImageView imageView,
            String picUrl, int placeholder, boolean overlogo,
            boolean nomask, boolean centerCrop, Size requestSize,
            BitmapUtils2.CornerRadii cornerRadii) {
        if (imageView != null) {
            BitmapUtils2.loadWithCorners(activity, isBackGround, imageView, picUrl, placeholder, overlogo,
                    nomask, centerCrop, requestSize, cornerRadii,
                    (result, code) -> {
                        ShareImageBinder.this.onImageTaskDone(view, result, code);
                    });
        }
    }

    /**
     * Loads with no placeholder, overlogo on, no crop and no request size; only the background
     * flag and nomask vary.
     */
    private void loadImageSimple(View view, boolean isBackGround, VipImageView imageView, String picUrl, boolean nomask) {
        loadImage(view, isBackGround, imageView, picUrl, 0, true, nomask, false, null);
    }

    /**
     * Builds the price as pixel-sized spans, since the second argument is false. With tag 特卖价 and
     * price 99.90, the tag and ¥ are 16 px and 99 is 30 px bold. The decimal part .90 stays bold
     * and gets a later 16 px span that takes precedence over the 30 px one. The price must be
     * non-null.
     */
    private CharSequence buildPriceText(String price, String priceTag) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(priceTag)) {
            SpannableString tag = new SpannableString(priceTag);
            tag.setSpan(new AbsoluteSizeSpan(16, false), 0, priceTag.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.append(tag);
        }

        SpannableString prefix = new SpannableString("¥");
        prefix.setSpan(new AbsoluteSizeSpan(16, false), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.append(prefix);

        SpannableString priceSpan = new SpannableString(price);
        priceSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpan.setSpan(new AbsoluteSizeSpan(30, false), 0, price.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        int dotIndex = price.indexOf('.');
        if (dotIndex != -1) {
            priceSpan.setSpan(new AbsoluteSizeSpan(16, false), dotIndex, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(priceSpan);
        return builder;
    }

    /**
     * Decrements the pending count first and then decides from the new value. For example, with a
     * count of 3, the third completion leaves 0, dismisses the progress dialog and delivers the
     * single callback.
     */
    private synchronized void onImageTaskDone(View view, boolean result, int code) {
        int remaining = --pendingCount;
        // A completion that reports result true together with code 0 is the case that increments
        // failedCount.
        if (result && code == 0) {
            failedCount++;
        }

        // 所有图片加载任务结束后回调
        if (remaining == 0) {
            ProgressDialogHelper.dismissDialog();
            if (failedCount > 0) {
                if (callback != null) {
                    callback.onLoaded(null, false);
                }
            } else {
                if (callback != null) {
                    callback.onLoaded(view, true);
                }
            }
        }
    }

    /**
     * Skips delivery once the activity is finishing; otherwise reports the view as loaded.
     */
    private void notifyLoaded(LoadCallback callback, VipImageView view) {
        if (activity.isFinishing()) {
            return;
        }
        if (callback != null) {
            callback.onLoaded(view, true);
        }
    }

    /**
     * Decodes the base64 picture on the task thread, marks the picture as loaded as soon as
     * decoding returns, and then sets the bitmap and notifies on the dispatcher thread.
     */
    private void loadLocalBitmap(VipImageView view, String base64Pic, LoadCallback callback) {
        Bitmap bitmap = ImageUtils.decodeBase64Image(base64Pic);
        imageLoaded = true;
        TaskUtils.execTaskOnDispatcher(() -> {
            view.setImageBitmap(bitmap);
            notifyLoaded(callback, view);
        }, true);
    }

    /**
     * Only an integer result of 1 counts as loaded; every other value reports false. A finishing
     * activity leaves both imageLoaded and the callback untouched.
     */
    private void notifyResult(int result, LoadCallback callback, VipImageView view) {
        if (activity.isFinishing()) {
            return;
        }
        imageLoaded = result == 1;
        if (callback != null) {
            callback.onLoaded(view, imageLoaded);
        }
    }

    /**
     * Moves the URL load result onto the dispatcher thread before notifyResult updates imageLoaded
     * and calls back.
     */
    private void postResult(LoadCallback callback, VipImageView view, boolean flag, int result) {
        TaskUtils.execTaskOnDispatcher(() -> notifyResult(result, callback, view), true);
    }

    /**
     * Loads the URL directly into the target view as a background-type load. Its completion
     * reaches the callback through postResult and notifyResult and does not use the card counters.
     */
    private void loadFromUrl(VipImageView view, String url, LoadCallback callback) {
        BitmapUtils2.loadImage(activity, true, view, url, 0, false, false,
                (flag, result) -> postResult(callback, view, flag, result));
    }
}
