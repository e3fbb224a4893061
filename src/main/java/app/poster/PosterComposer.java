/*
 * Builds a poster view from a PGCPosterModel, loads its images, renders the view to a bitmap,
 * saves it and reports the outcome through ComposeCallback. startDownloadAndCompose inflates one
 * of two templates chosen by posterStyle and fills the text fields. It stores the number of
 * pending image loads in the model's finishDownloadCount and then starts each load. Each
 * completion is queued through TaskUtils.execTaskOnDispatcher and decrements that counter; at zero
 * the view is rendered, unless a load failed. composeBitmap renders the view, saveComposedBitmap
 * saves on a background task, and notifySaveResult passes state 1 with paths, or state 0 with
 * nulls, to the callback.
 */
package app.poster;

import app.config.PermissionConfig;
import app.res.LayoutIds;
import app.res.ViewIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils;
import com.jalsalia.vswxk.base.utils.ShareImageUtils;
import com.jalsalia.vswxk.base.utils.FileUtils;
import com.jalsalia.vswxk.main.ui.manager.ImageLoadUtils;
import com.jalsalia.vswxk.pgc.model.PGCPosterModel;

import java.io.File;

/**
 * Kept as one shared instance; the pending-load and failure counters live on each PGCPosterModel,
 * not on this object.
 */
public class PosterComposer {

    private static PosterComposer instance = new PosterComposer();
    private final String tag = PosterComposer.class.getSimpleName();

    public void reset() {}

    public static PosterComposer getInstance(){
        return instance;
    }

    /**
     * pgcPosterModel.couponInfo is dereferenced without a check, so it must be non-null. When no
     * template matches, the callback runs before this method returns.
     */
    public void startDownloadAndCompose(final Context context, final ViewGroup container, final PGCPosterModel pgcPosterModel, final boolean addWatermark, final ComposeCallback composeCallback) {
        String couponTips = null;
        String price = null;
        // Both coupon maps are keyed by productId. A missing map or key leaves the value null, and
        // the matching coupon view is then hidden below.
        if (pgcPosterModel.couponInfo.couponInfoDescMap != null && pgcPosterModel.couponInfo.couponInfoDescMap.containsKey(pgcPosterModel.productId)) {
            couponTips = pgcPosterModel.couponInfo.couponInfoDescMap.get(pgcPosterModel.productId);
        }
        if (pgcPosterModel.couponInfo.picCouponInfoDescMap != null && pgcPosterModel.couponInfo.picCouponInfoDescMap.containsKey(pgcPosterModel.productId)) {
            price = pgcPosterModel.couponInfo.picCouponInfoDescMap.get(pgcPosterModel.productId);
        }
        View view = null;
        // Only "style5" and "style6" are recognised; any other value, including null, takes the
        // else branch and fails the poster.
        if ("style5".equals(pgcPosterModel.posterStyle)) {
            view = View.inflate(context, LayoutIds.posterStyle5, null);
        } else if ("style6".equals(pgcPosterModel.posterStyle)) {
            view = View.inflate(context, LayoutIds.posterStyle6, null);
        }
        if (view != null) {
            // The view is added to the container before it is filled and rendered.
            container.addView(view);
            ImageView ivBg = view.findViewById(ViewIds.posterBackgroundImage);
            TextView tvTitle = view.findViewById(ViewIds.posterTitle);
            TextView tvPriceVip = view.findViewById(ViewIds.posterVipPrice);
            TextView tvPriceMarket = view.findViewById(ViewIds.posterMarketPrice);
            ImageView ivProduct = view.findViewById(ViewIds.posterProductImage);
            ImageView ivBrand = view.findViewById(ViewIds.posterBrandLogo);
            ImageView ivCode = view.findViewById(ViewIds.routineCodeImage);
            TextView tvBgPrice = view.findViewById(ViewIds.couponInfoDesc);
            TextView tvPicPrice = view.findViewById(ViewIds.picCouponInfoDesc);
            // findViewById returns null when a template lacks that id, so every field is guarded
            // and is simply skipped if absent.
            if (tvTitle != null) {
                if (!TextUtils.isEmpty(pgcPosterModel.targetName)) {
                    tvTitle.setText(pgcPosterModel.targetName);
                } else {
                    tvTitle.setText("");
                }
            }
            if (tvPriceVip != null) {
                if (!TextUtils.isEmpty(pgcPosterModel.vipPrice)) {
                    // The currency sign is prepended to the raw string; for example, a vipPrice of
                    // "59.9" is shown as "¥59.9".
                    tvPriceVip.setText("¥" + pgcPosterModel.vipPrice);
                } else {
                    tvPriceVip.setText("");
                }
            }
            if (tvPriceMarket != null) {
                if (!TextUtils.isEmpty(pgcPosterModel.marketPrice)) {
                    tvPriceMarket.setText("¥" + pgcPosterModel.marketPrice);
                    TextPaint tp = tvPriceMarket.getPaint();
                    // ORs the strike-through bit into the existing paint flags, so any other flags
                    // already set stay in effect.
                    tp.setFlags(tp.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tvPriceMarket.setText("");
                }
            }
            // The coupon description and the market price are shown in turn, not together: with
            // couponTips the market price is hidden, and without it the market price is shown. If
            // the template has no tvBgPrice, market-price visibility is left untouched.
            if (tvBgPrice != null) {
                if (!TextUtils.isEmpty(couponTips)) {
                    tvBgPrice.setText(couponTips);
                    tvBgPrice.setVisibility(View.VISIBLE);
                    if (tvPriceMarket != null) {
                        tvPriceMarket.setVisibility(View.GONE);
                    }
                } else {
                    tvBgPrice.setVisibility(View.GONE);
                    if (tvPriceMarket != null) {
                        tvPriceMarket.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (tvPicPrice != null) {
                if (!TextUtils.isEmpty(price)) {
                    tvPicPrice.setText(price);
                    tvPicPrice.setVisibility(View.VISIBLE);
                } else {
                    tvPicPrice.setVisibility(View.GONE);
                }
            }
            // The count must be stored before any load starts, because each completion decrements
            // it. Its conditions must stay identical to the guards on the four loads below. For
            // example, with background, product and code URLs present and a brand logo whose
            // showBrandStoreLogo is "0", the count is 3.
            pgcPosterModel.finishDownloadCount = countDownloadTasks(ivBg, ivProduct, ivBrand, ivCode, pgcPosterModel);
            // With nothing to load, no completion will ever trigger composition, so it is queued
            // directly here.
            if (pgcPosterModel.finishDownloadCount == 0) {
                final View composeView = view;
                TaskUtils.execTaskOnDispatcher(() -> composeBitmap(composeView, pgcPosterModel.index, composeCallback, addWatermark), true);
            }
            if (ivBg != null && !TextUtils.isEmpty(pgcPosterModel.baseBackgroundImg)) {
                loadPosterImage(context, view, pgcPosterModel, ivBg, pgcPosterModel.baseBackgroundImg, true, addWatermark, composeCallback);
            }
            String productImg = pgcPosterModel.productImg;
            if (ivProduct != null && !TextUtils.isEmpty(productImg)) {
                loadPosterImage(context, view, pgcPosterModel, ivProduct, productImg, true, addWatermark, composeCallback);
            }
            String brandLogoUrl = pgcPosterModel.brandLogoUrl;
            if (ivBrand != null && !TextUtils.isEmpty(brandLogoUrl) && TextUtils.equals(pgcPosterModel.showBrandStoreLogo, "1")) {
                loadPosterImage(context, view, pgcPosterModel, ivBrand, brandLogoUrl, true, addWatermark, composeCallback);
            }

            String routineCodeImg = pgcPosterModel.routineCodeImg;
            if (ivCode != null && !TextUtils.isEmpty(routineCodeImg)) {
                // The code image is the only load requested with needCache false; the other three
                // pass true.
                loadPosterImage(context, view, pgcPosterModel, ivCode, routineCodeImg, false, addWatermark, composeCallback);
            }
        } else {
            // The callback gets state 0 with null paths, and an error event is logged.
            composeCallback.onComposed(pgcPosterModel.index, 0, null, null);
            ShareMaterialManager.getInstance().reportSaveError("", "海报合成startDownloadAndCompose", "没有匹配的模板");
        }
    }

    /**
     * Adapts the loader's (index, isSuccess) callback into onPosterImageLoaded, carrying the view
     * and callback along.
     */
    private void loadPosterImage(final Context context, final View view, final PGCPosterModel pgcPosterModel, ImageView iv, String url, boolean needCache, final boolean addWatermark, final ComposeCallback composeCallback) {
        ImageLoadUtils.loadImageInto(context, pgcPosterModel.index, iv, url, needCache, (index, isSuccess) -> onPosterImageLoaded(context, pgcPosterModel, composeCallback, view, addWatermark, index, isSuccess));
    }

    /**
     * Mirrors the four load guards in startDownloadAndCompose one for one; the brand logo counts
     * only when showBrandStoreLogo equals "1".
     */
    private int countDownloadTasks(View ivBg, View ivProduct, View ivBrand, View ivCode, final PGCPosterModel pgcPosterModel) {
        int count = 0;
        if (ivBg != null && !TextUtils.isEmpty(pgcPosterModel.baseBackgroundImg)) {
            ++count;
        }
        String productImg = pgcPosterModel.productImg;
        if (ivProduct != null && !TextUtils.isEmpty(productImg)) {
            ++count;
        }
        String brandLogoUrl = pgcPosterModel.brandLogoUrl;
        if (ivBrand != null && !TextUtils.isEmpty(brandLogoUrl)
                && TextUtils.equals(pgcPosterModel.showBrandStoreLogo, "1")) {
            ++count;
        }
        String routineCodeImg = pgcPosterModel.routineCodeImg;
        if (ivCode != null && !TextUtils.isEmpty(routineCodeImg)) {
            ++count;
        }
        return count;
    }

    /**
     * A completion is forwarded only when the context is a BaseActivity that is not finishing.
     * Otherwise the counter is not decremented, and onComposed is not called for this poster.
     */
    private void onPosterImageLoaded(Context context, final PGCPosterModel pgcPosterModel, final ComposeCallback composeCallback, final View view, final boolean addWatermark, final int index, final int isSuccess) {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (!activity.isFinishing()) {
                TaskUtils.execTaskOnDispatcher(() -> onDownloadDone(pgcPosterModel, isSuccess, index, composeCallback, view, addWatermark), true);
            }
        }
    }

    /**
     * Runs once per finished load. An isSuccess of 0 counts as a failure; any other value counts
     * as success. Example: with 3 loads and one failure, the counter goes 3, 2, 1, 0 and failCount
     * ends at 1, so state 0 is reported.
     */
    private void onDownloadDone(PGCPosterModel pgcPosterModel, int isSuccess, int index, final ComposeCallback composeCallback, final View view, final boolean addWatermark) {
        --pgcPosterModel.finishDownloadCount;
        if (isSuccess == 0) {
            ++pgcPosterModel.failCount;
        }
        Log.i(tag, "download:" + pgcPosterModel.finishDownloadCount + "  " + pgcPosterModel.failCount + "  " + index);
        // The reported index is the one passed with the last completion to arrive. composeBitmap
        // is called directly because this already runs inside a dispatcher task.
        if (pgcPosterModel.finishDownloadCount == 0) {
            if (pgcPosterModel.failCount > 0) {
                composeCallback.onComposed(index, 0, null, null);
            } else {
                composeBitmap(view, index, composeCallback, addWatermark);
            }
        }
    }

    /**
     * Renders the view on the calling thread, then saves on a background task. An exception
     * reports state 0 through the callback and logs a save error.
     */
    private void composeBitmap(final View view, final int index, final ComposeCallback composeCallback, final boolean addWatermark) {
        try {
            Bitmap bitmap = ViewBitmapUtils.createBitmapFromView(view);
            // The background task owns the bitmap from here on; saveComposedBitmap recycles it.
            TaskUtils.execTask(() -> saveComposedBitmap(addWatermark, bitmap, composeCallback, index));
        } catch (Exception e) {
            composeCallback.onComposed(index, 0, null, null);
            ShareMaterialManager.getInstance().reportSaveError("", "海报合成save方法中Exception", "异常消息为：" + e.getMessage());
        }

    }

    /**
     * Saves in one of two ways, depending on addWatermark. The watermark path writes a JPEG named
     * after the current time in milliseconds into PermissionConfig.wxkImageDir. It leaves imgUrl
     * empty and sets imgUri to the full file path even when the save fails. The other path takes
     * both strings from ShareImageUtils.
     */
    private static void saveComposedBitmap(boolean addWatermark, Bitmap bitmap, final ComposeCallback composeCallback, final int index) {
        boolean isSaveSuccess = false;
        String imgUrl = "";
        String imgUri = "";
        if (addWatermark) {
            String saveFileName = System.currentTimeMillis() + ".jpg";
            File dir = FileUtils.ensureDir(PermissionConfig.wxkImageDir);
            isSaveSuccess = FileUtils.saveBitmap(dir, saveFileName, bitmap);
            imgUri = dir.getAbsolutePath() + File.separator + saveFileName;
        } else {
            Pair<String, String> pair = ShareImageUtils.saveBitmapWithUriOrStream(bitmap);
            imgUrl = pair.first;
            imgUri = pair.second;
            // On this path, success depends only on the first string of the pair being non-empty;
            // the second string is passed on as it is.
            if (!TextUtils.isEmpty(imgUrl)) {
                isSaveSuccess = true;
            }
        }
        // The bitmap is recycled after either save path and before the result is delivered, so it
        // must not be touched afterwards.
        bitmap.recycle();
        // The results are copied into final locals so the lambda below can capture them.
        final String finalImgUrl = imgUrl;
        final String finalImgUri = imgUri;
        final boolean finalIsSaveSuccess = isSaveSuccess;
        TaskUtils.execTaskOnDispatcher(() -> notifySaveResult(finalIsSaveSuccess, composeCallback, index, finalImgUrl, finalImgUri), true);
    }

    /**
     * Delivers the save result on the dispatcher. Success passes state 1 with both strings;
     * failure passes state 0 with nulls and logs an error event.
     */
    private static void notifySaveResult(boolean isSaveSuccess, final ComposeCallback composeCallback, final int index, final String finalImgUrl, final String finalImgUri) {
        if (isSaveSuccess) {
            composeCallback.onComposed(index, 1, finalImgUrl, finalImgUri);
        } else {
            composeCallback.onComposed(index, 0, null, null);
            ShareMaterialManager.getInstance().reportSaveError("", "海报合成save方法中savaBitmap为false", "保存图片到本地失败");
        }
    }

    /**
     * The state is 1 on success and 0 on any failure; both paths are null on failure. After a
     * watermark save, filePath is "" and localFilePath holds the absolute file path.
     */
    public interface ComposeCallback {
        public void onComposed(final int position, final int state, final String filePath, final String localFilePath);
    }
}
