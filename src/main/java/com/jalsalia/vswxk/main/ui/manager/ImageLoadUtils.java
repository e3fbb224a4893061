/*
 * Loads a remote image through Fresco and, on success, puts its own ARGB_8888 copy of the bitmap
 * into a view. The outcome for each position is reported as 1 or 0 through ImageLoadCallback.
 * loadImageInto can size the request from the view and also reports failures to
 * ShareMaterialManager. loadImageWithSize takes an explicit size and optional corner radii, and
 * reports failures only to the callback. Both return silently once the host Activity is finishing.
 * A view tagged "circle" gets a rounded drawable.
 */
package com.jalsalia.vswxk.main.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.facebook.drawee.view.SimpleDraweeView;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.purchase.shareagent.utils.BitmapUtils2;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.VSLog;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageRequestBuilder2;
import app.image.ImageSuccessListener;
import app.poster.ShareMaterialManager;

public abstract class ImageLoadUtils {
    /**
     * imageLoadCallback must be non-null, because every path that reaches a result calls it. The
     * context must be an Activity: any other context throws on the cast inside the try, which is
     * caught and reported as 0.
     */
    public static void loadImageInto(final Context context, final int position, final ImageView imageView, final String imagePath,boolean isUseResize, final ImageLoadCallback imageLoadCallback) {
        ImageRequestBuilder2 request = FrescoHelper.urlRequest(imagePath);
        // Only when isUseResize is true is the request sized from the view through
        // applyMeasuredLayout; otherwise the image loads at the size the source gives.
        if(isUseResize == true){ 
            AndroidUtils.applyMeasuredLayout(request,imageView,false,150,100);
        }
        request.getDisplayOptions()
                .setListener(new ImageSuccessListener() {
                    @Override
                    public void onSuccess(ImageLoadListener.ImageResult result) {
                        try {
                            // When the Activity is finishing, the listener returns without calling
                            // the callback, so that position never gets a result.
                            if (((Activity) context).isFinishing()) {
                                return;
                            }
                            if (result != null) {
                                // The view receives a copy, not the bitmap handed to the listener.
                                // A null or recycled bitmap, or a failed copy, leaves bitmapCache
                                // null and takes the failure branch.
                                Bitmap bitmapCache = copyBitmap(result.getBitmap());
                                if (imageView != null && bitmapCache != null) {
                                    if ("circle".equals(imageView.getTag())) {
                                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmapCache);
                                        // A radius equal to the larger side is at least half of
                                        // both sides, so the corners round fully. For example, a
                                        // 200×100 bitmap gets a radius of 200.
                                        circularBitmapDrawable.setCornerRadius(Math.max(bitmapCache.getWidth(), bitmapCache.getHeight()));
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        imageView.setImageDrawable(circularBitmapDrawable);
                                    } else {
                                        imageView.setImageBitmap(bitmapCache);
                                    }
                                    imageLoadCallback.onResult(position, 1);
                                } else {
                                    imageLoadCallback.onResult(position, 0);
                                    String errorMsg = "imageView=" + String.valueOf(imageView) + "&&bitmapCache=" + bitmapCache;
                                    ShareMaterialManager.getInstance().reportSaveError(imagePath, errorMsg, "控件或者bitmap为null");
                                }
                            } else {
                                imageLoadCallback.onResult(position, 0);
                                ShareMaterialManager.getInstance().reportSaveError(imagePath, "!dataSource.isFinished()", "fresco下载图片失败");
                            }
                        } catch (Exception ex) {
                            VSLog.debug("justFetchImage subscribe");
                            imageLoadCallback.onResult(position, 0);
                            ShareMaterialManager.getInstance().reportSaveError(imagePath, "合成海报下载图片发生Exception", ex.getMessage());
                        }
                    }

                    @Override
                    public void onFailure() {
                        imageLoadCallback.onResult(position, 0);
                        ShareMaterialManager.getInstance().reportSaveError(imagePath, "onFailureImpl", "fresco下载图片失败");
                    }
                }).build().load();
    }

    /**
     * requestWidth and requestHeight are applied only when both are positive; alwaysUseRequestSize
     * is passed to the resize config unchanged. radii may be null.
     */
    public static void loadImageWithSize(final Context context, final int position, final VipImageView imageView, final String imagePath,boolean alwaysUseRequestSize,final int requestWidth, final int requestHeight,
                                         final BitmapUtils2.CornerRadii radii,
                                         final ImageLoadCallback imageLoadCallback) {
        ImageRequestBuilder2 request = FrescoHelper.urlRequest(imagePath);
        if (requestWidth > 0 && requestHeight > 0) {
            request.getResizeConfig().setSize(requestWidth, requestHeight, alwaysUseRequestSize);
        }
        // This outer catch covers exceptions thrown while building or starting the request, which
        // are reported as 0 right away.
        try{
            request.getDisplayOptions()
                    .setListener(new ImageSuccessListener() {
                        @Override
                        public void onSuccess(ImageLoadListener.ImageResult result) {
                            try {
                                if (((Activity) context).isFinishing()) {
                                    return;
                                }
                                // A null result throws here inside the try, and the catch reports
                                // it as 0.
                                Bitmap bitmapCache = result.getBitmap();
                                if (imageView != null && bitmapCache != null && !bitmapCache.isRecycled()) {
                                    Bitmap backBitmap = bitmapCache.copy(Bitmap.Config.ARGB_8888, true);
                                    // The rounded branch sets the bitmap directly, without the
                                    // CENTER_CROP scale type and the circle-tag handling that
                                    // setBitmapToView applies.
                                    if (radii != null && radii.hasAnyRadius()) {
                                        imageView.setImageBitmap(BitmapUtils2.applyCornerRadii(backBitmap, radii));
                                    } else {
                                        setBitmapToView(imageView, backBitmap, imageLoadCallback,position);
                                    }
                                    // Success is reported after either branch has set the bitmap.
                                    imageLoadCallback.onResult(position, 1);
                                } else {
                                    imageLoadCallback.onResult(position, 0);
                                }
                            } catch (Throwable ex) {
                                imageLoadCallback.onResult(position, 0);
                            }
                        }

                        @Override
                        public void onFailure() {
                            imageLoadCallback.onResult(position, 0);
                        }
                    }).build().load();
        }catch (Exception e){
            imageLoadCallback.onResult(position, 0);
        }
    }

    /**
     * Returns a new mutable ARGB_8888 copy, or null for a null or recycled input. Bitmap.copy can
     * itself return null.
     */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() ?
                bitmap.copy(Bitmap.Config.ARGB_8888, true) : null;
    }

    static void setBitmapToView(SimpleDraweeView simpleDraweeView, Bitmap bitmap, final ImageLoadCallback imageLoadCallback, int position) {
        applyBitmap(simpleDraweeView, bitmap, imageLoadCallback,position);
    }

    /**
     * No context is passed in, so the circle drawable takes its resources from the application
     * context. CENTER_CROP is set in both cases.
     */
    private static void applyBitmap(SimpleDraweeView simpleDraweeView, Bitmap bitmap, final ImageLoadCallback imageLoadCallback, int position) {
        simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if ("circle".equals(simpleDraweeView.getTag())) {
            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(BaseApplication.getAppContext().getResources(), bitmap);
            circularBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()));
            simpleDraweeView.setImageDrawable(circularBitmapDrawable);
        } else {
            simpleDraweeView.setImageBitmap(bitmap);
        }
    }

    /**
     * position is passed back unchanged, so a caller loading several images can match each result
     * to its slot.
     */
    public interface ImageLoadCallback {
        void onResult(int position, int result);
        //result  1:下载成功   0:下载失败
    }
}
