/*
 * Bitmap helpers for the share feature. A URL is loaded through FrescoHelper into a VipImageView,
 * the result can be turned into a circle or given rounded corners, and the outcome goes to an
 * ImageLoadCallback as 1 when an image was set and 0 otherwise. If the delivered bitmap can't be
 * used, the image is decoded from the request's cache file instead. If that also fails, the
 * placeholder resource is shown. Other helpers render a View off-screen into a bitmap, write a
 * bitmap as PNG into a folder, and delete files or whole directory trees.
 */
package com.jalsalia.purchase.shareagent.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.VSLog;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageRequestBuilder2;
import app.image.ImageSuccessListener;

import java.io.File;
import java.io.FileOutputStream;

public abstract class BitmapUtils2 {

    /**
     * Returns a mutable copy in the same config, or null for a null or recycled input. The success
     * path uses it so the view gets a separate bitmap from the one the loader delivered.
     */
    public static Bitmap copyBitmap(Bitmap bit) {
        if (bit == null || bit.isRecycled()) return null;
        return bit.copy(bit.getConfig(), true);
    }

    /**
     * Deletes depth-first. A directory's children are always removed, and delItSelf only decides
     * whether file itself goes too, so false empties a directory but keeps it. listFiles can
     * return null, for example on an I/O error, so that case is skipped.
     */
    public static void deleteFileRecursively(File file, boolean delItSelf) {
        if (!file.exists()) return;
        if (file.isDirectory()) {
            File[] fs = file.listFiles();
            if (fs != null) {
                for (File item : fs) {
                    deleteFileRecursively(item, true);
                }
            }
        }
        if (delItSelf) {
            file.delete();
        }
    }

    /**
     * Plain load with no circle, size or corner radii. withPadding still requests a 200 by 200
     * measured layout.
     */
    public static void loadImage(Context context, boolean isShareTo, VipImageView imageView, String url, int placeholder, boolean withPadding, boolean isPreview, ImageLoadCallback imageLoadCallback) {
        loadImageWithCallback(context, isShareTo, imageView, url, placeholder, withPadding, isPreview, false, null, null, imageLoadCallback);
    }

    /**
     * Builds the request, attaches the listener and lets loadInto start it, so the result arrives
     * later through the listener. imageLoadCallback must be non-null, because each outcome calls
     * it except one: when the Activity is finishing, the success path returns without calling it.
     */
    public static void loadImageWithCallback(final Context context, final boolean isShareTo, final VipImageView imageView, final String url, final int placeholder, boolean withPadding, boolean isPreview, final boolean makeCircle, final Size size, final CornerRadii radii, final ImageLoadCallback imageLoadCallback) {
        try {
            ImageRequestBuilder2 imageRequest = FrescoHelper.urlRequest(url);
            if (withPadding) {
                // When withPadding and size are both set, both layout calls run and the size call
                // runs last.
                AndroidUtils.applyMeasuredLayout(imageRequest, imageView, isPreview, 200, 200);
            }
            if (size != null) {
                AndroidUtils.applyMeasuredLayout(imageRequest, imageView, isPreview, size.getWidth(), size.getHeight());
            }
            imageRequest
                    .getDisplayOptions()
                    .setSuccessListener(new ImageSuccessListener() {
                        @Override
                        public void onSuccess(ImageLoadListener.ImageResult imageResult) {
                            try {
                                // context must be an Activity. Any other Context makes this cast
                                // throw, and the catch below reports 0 without showing the
                                // placeholder.
                                if (((Activity) context).isFinishing()) {
                                    return;
                                }
                                // A null or recycled result comes back from copyBitmap as null.
                                // That null sends control to the cache-file fallback.
                                Bitmap bitmap = makeCircle ? toCircleBitmap(imageResult.getBitmap()) : copyBitmap(imageResult.getBitmap());
                                if (bitmap == null) {
                                    // Falls back to decoding the file cached for the same URL.
                                    // This still yields null if no cache file exists.
                                    bitmap = loadCachedBitmap(url);
                                }
                                if (imageView != null && bitmap != null) {
                                    // Corner radii are applied on top of the circle when both are
                                    // requested. A CornerRadii whose values are all zero or
                                    // negative leaves the bitmap as is.
                                    if (radii != null && radii.hasAnyRadius()) {
                                        bitmap = applyCornerRadii(bitmap, radii);
                                        imageView.setImageBitmap(bitmap);
                                    } else {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                    // 1 is reported only here, after a bitmap was actually set on
                                    // the view.
                                    imageLoadCallback.onLoaded(isShareTo, 1);
                                } else {
                                    if (imageView != null && placeholder != 0) {
                                        imageView.setImageResource(placeholder);
                                    }
                                    imageLoadCallback.onLoaded(isShareTo, 0);
                                }

                            } catch (Throwable e) {
                                imageLoadCallback.onLoaded(isShareTo, 0);
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (imageView != null && placeholder != 0) {
                                imageView.setImageResource(placeholder);
                            }
                            imageLoadCallback.onLoaded(isShareTo, 0);
                        }
                    })
                    .prepare()
                    .loadInto(imageView);

        } catch (Exception e) {
            // A failure while building or starting the request reports 0. The log line is fixed
            // text and holds no detail of the exception.
            VSLog.debug("justFetchImage subscribe");
            imageLoadCallback.onLoaded(isShareTo, 0);
        }
    }

    /**
     * Same as loadImageWithCallback: loads url into imageView, with the given corner radii.
     */
    public static void loadWithCorners(final Context context, final boolean isShareTo, final VipImageView imageView, final String url, final int placeholder, boolean withPadding, boolean isPreview, final boolean makeCircle, final Size size, final CornerRadii radii, final ImageLoadCallback imageLoadCallback) {
        loadImageWithCallback(context, isShareTo, imageView, url, placeholder, withPadding, isPreview, makeCircle, size, radii, imageLoadCallback);
    }

    /**
     * Null when the request has no cache file or the file is missing. BitmapFactory also returns
     * null when the file can't be decoded.
     */
    public static Bitmap loadCachedBitmap(String url) {
        File cacheFile = FrescoHelper.urlRequest(url).getCacheFile();
        if (cacheFile == null || !cacheFile.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(cacheFile.getPath());
    }

    /**
     * Paints source through a clamped BitmapShader, but only inside a rounded-rect path. Pixels
     * outside the corners therefore stay transparent in the new ARGB_8888 bitmap. radii must be
     * non-null.
     */
    public static Bitmap applyCornerRadii(Bitmap source, CornerRadii radii) {
        if (source == null) {
            return null;
        }
        Bitmap roundedBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
        // Path takes an x and a y radius for each corner, in clockwise order from top-left, so
        // each value is repeated to get circular corners. For example, topLeft 12 gives the pair
        // (12, 12).
        float[] outerRadii = new float[]{
                radii.topLeft, radii.topLeft,
                radii.topRight, radii.topRight,
                radii.bottomRight, radii.bottomRight,
                radii.bottomLeft, radii.bottomLeft
        };
        path.addRoundRect(rectF, outerRadii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return roundedBitmap;
    }

    /**
     * Logs the failure and returns null instead of throwing.
     */
    public static Bitmap getViewBitmap(View view) {
        try {
            return captureView(view);
        } catch (Exception e) {
            VSLog.error(e.getMessage());
            return null;
        }
    }

    /**
     * Measures with UNSPECIFIED specs so the view takes its wrapped content size, then lays it out
     * at the origin. Only after that is the drawing cache read. A zero-sized view can give a null
     * cache, which makes createBitmap throw.
     */
    public static Bitmap captureView(View view) throws Exception {
        try {
            view.setDrawingCacheEnabled(true);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

            // 把一个View转换成图片
            Bitmap cachebmp = view.getDrawingCache();
            // Copies the cache so the returned bitmap is separate from the view's drawing cache.
            return Bitmap.createBitmap(cachebmp);
        } catch (Exception e) {
            // Rethrows with the caught exception's message and cause, not the exception itself.
            throw new Exception(e.getMessage(), e.getCause());
        }
    }

    /**
     * url is used as a child path under folder, and any existing file or directory at that path is
     * deleted first. Returns null for a null bitmap, an empty url or any I/O failure.
     */
    public static File saveBitmapToFile(File folder, String url, Bitmap bitmap) {
        try {
            if (bitmap == null || TextUtils.isEmpty(url)) {
                return null;
            }
            File file = new File(folder, url);
            //先删除旧文件
            if (file.exists()) {
                deleteFileRecursively(file, true);
            }
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // PNG is lossless, so Android ignores the quality value of 60.
                bitmap.compress(Bitmap.CompressFormat.PNG, 60, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * loadRes is 1 when an image was set on the view and 0 otherwise. isShareTo is passed back
     * unchanged.
     */
    public interface ImageLoadCallback {
        void onLoaded(boolean isShareTo, int loadRes);
    }

    /**
     * The diameter is the shorter side, and the circle sits centred in a bitmap of the original
     * size. For 200x100, the diameter is 100 and the square runs from (50,0) to (150,100).
     * drawBitmap with a null source rect scales the whole image into that square, so a non-square
     * image is squeezed rather than cropped. Any throw, including a null input, returns the input
     * unchanged.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        try {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float diameter = width > height ? height : width;

            float x = (width - diameter) / 2;
            float y = (height - diameter) / 2;
            Bitmap circleBitmap = Bitmap.createBitmap((int) width, (int) height, bitmap.getConfig());
            Canvas canvas = new Canvas(circleBitmap);

            final Paint paint = new Paint();
            paint.setAntiAlias(true);

            RectF rectF = new RectF(x, y, x + diameter, y + diameter);
            float radius = diameter / 2;
            canvas.drawRoundRect(rectF, radius, radius, paint);

            // 设置使用SRC_IN模式绘制图像
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // 绘制原始图像
            canvas.drawBitmap(bitmap, null, rectF, paint);
            return circleBitmap;
        } catch (Throwable throwable) {
            return bitmap;
        }
    }

    /**
     * Per-corner radii in pixels. The no-arg constructor leaves all four at 0, which hasAnyRadius
     * treats as no rounding.
     */
    public static class CornerRadii {
        public float topLeft;
        public float topRight;
        public float bottomRight;
        public float bottomLeft;

        public CornerRadii() {

        }

        public CornerRadii(float radius) {
            this.topLeft = radius;
            this.topRight = radius;
            this.bottomRight = radius;
            this.bottomLeft = radius;
        }

        /**
         * Negative values count as no radius, the same as zero.
         */
        public boolean hasAnyRadius() {
            return topLeft > 0 || topRight > 0 || bottomRight > 0 || bottomLeft > 0;
        }
    }

}
