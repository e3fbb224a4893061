/*
 * Collects image-request settings through a fluent chain and turns them into a Fresco load, either
 * into a DraweeView or as a fetch of the decoded bitmap with no view. The builder owns three
 * option objects, each created with a back-reference so a chain can move between them:
 * ResizeConfig feeds the ImageRequest2 url options, DisplayOptions feeds the drawee hierarchy and
 * decode settings, and CallbackHolder carries Fresco-level hooks. Nothing is read until a terminal
 * call. loadInto and its aliases apply the hierarchy, build the request and controller, and hand
 * them to FrescoUtils.displayImage, while load, fetch and the other request verbs go once through
 * fetchDecodedImage.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.image2.ImageRequest2;

import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.Postprocessor;
import com.jalsalia.vswxk.commons.image.compat.ImageRequestConfig;
import com.jalsalia.vswxk.commons.image.compat.ScaleTypeProvider;
import com.jalsalia.vswxk.commons.image.factory.FixUrlEnum;
import com.jalsalia.vswxk.commons.utils.AppContext;

import java.io.File;

import image.BaseCallback;

/**
 * 构建图片请求，并加载到 DraweeView 或预取解码后的图片
 */
public class ImageRequestBuilder2 {
    /**
     * The three option objects are created per builder and never replaced, so every getter and
     * chain step returns the same instances; settings accumulate and the last write to a field
     * wins.
     */
    private final CallbackHolder callbackHolder = new CallbackHolder(this);
    private final DisplayOptions displayOptions = new DisplayOptions(this);
    private final ResizeConfig resizeConfig = new ResizeConfig(this);

    /**
     * May stay null; buildImageRequest then sends an empty url string.
     */
    private Uri imageUri;
    /**
     * Passed to ImageRequest2 as its skip-processing flag. It is a different field from
     * DisplayOptions.autoPlay, which goes to FrescoUtils, and DisplayOptions.withAutoPlay sets
     * only that other one.
     */
    private boolean autoPlay = false;

    public ImageRequestBuilder2 setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public ImageRequestBuilder2 setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
        return this;
    }

    public ResizeConfig getResizeConfig() {
        return resizeConfig;
    }

    /**
     * Holds the request-side settings that buildImageRequest copies into ImageRequest2.Builder2:
     * target size, url fix type, scale mode, rotation and the two cache flags. The static getters
     * that take a config are how the outer class reads these private fields.
     */
    public static class ResizeConfig {

        private ImageRequestBuilder2 builder;

        public ResizeConfig(ImageRequestBuilder2 builder) {
            this.builder = builder;
        }

        /**
         * Both stay 0 until setSizeWithScale accepts a positive pair; 0x0 is what
         * buildImageRequest sends when no size was accepted.
         */
        private int width;
        private int height;

        /**
         * Nothing in this class assigns it after construction, so buildImageRequest passes
         * UNKNOWN.
         */
        private FixUrlEnum fixUrlType= FixUrlEnum.UNKNOWN;

        /**
         * Starts at -1. setSizeWithScale overwrites it with -2 whenever it accepts a size, so a
         * scaleType(int) or setMode call meant to stick must come after any size step.
         */
        private int scaleMode = -1;

        /**
         * 图片旋转角度
         */
        private int rotation = 0;

        /**
         * Both cache flags start true; buildImageRequest passes useMemoryCache to setNetworkCheck
         * and useDiskCache to setLocalCache.
         */
        private boolean useMemoryCache = true;

        private boolean useDiskCache = true;

        /**
         * Static, so one value is shared by every builder and multiplies all later scaled size
         * calls across the app. Values of 3 or more are clamped to 3, and anything below 3 is
         * stored unchanged by both lower branches. For example, 3.5 becomes 3 and 2.25 stays 2.25.
         * Each call logs the requested value at warn level.
         */
        public static void setResizeScale(float scale) {
            Log.w(ImageRequestBuilder2.class.getSimpleName(), "calcResizeScale:" + scale);
            if (scale >= 2 && scale < 3) {
                resizeScale = scale;
            } else if (scale >= 3) {
                resizeScale = 3f;
            } else {
                resizeScale = scale;
            }
        }

        /**
         * Rounds to the nearest pixel: 101 at scale 1.5 gives 151.5, which rounds to 152.
         */
        public static int applyScale(int dimensionPixelSize) {
            return Math.round(dimensionPixelSize * resizeScale);
        }

        static int getHeight(ResizeConfig config) {
            return config.height;
        }

        static int getWidth(ResizeConfig config) {
            return config.width;
        }

        public ImageRequestBuilder2 getImageRequestBuilder() {
            return builder;
        }

        static FixUrlEnum getFixUrlType(ResizeConfig config) {
            return config.fixUrlType;
        }

        public ResizeConfig setUseMemoryCache(boolean useMemoryCache) {
            this.useMemoryCache = useMemoryCache;
            return this;
        }

        /**
         * Stored as given with no range check and sent as the request's display type.
         */
        public ResizeConfig setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public ResizeConfig setScaleMode(int scaleMode) {
            this.scaleMode = scaleMode;
            return this;
        }

        static int getRotation(ResizeConfig config) {
            return config.rotation;
        }

        static boolean isUseMemoryCache(ResizeConfig config) {
            return config.useMemoryCache;
        }

        static boolean isUseDiskCache(ResizeConfig config) {
            return config.useDiskCache;
        }

        static int getScaleMode(ResizeConfig config) {
            return config.scaleMode;
        }

        /**
         * Applies the shared resize scale before the rules of setSizeWithScale.
         */
        public ResizeConfig setSize(int width, int height) {
            return setSizeWithScale(width, height, true);
        }

        /**
         * Accepts a size only when both sides are positive; if either side is 0 or negative,
         * nothing changes, not even scaleMode. An accepted size may go through applyScale, always
         * forces scaleMode to -2, and is capped at 828 wide, with the height following the aspect
         * ratio. Example with resizeScale 2: setSize(500, 250) scales to 1000x500, the ratio is
         * 2.0, and the stored size is 828x414.
         */
        public ResizeConfig setSizeWithScale(int width, int height, boolean applyScale) {
            final int MAX_WIDTH = 828;
            if (height > 0 && width > 0) {
                if (applyScale) {
                    width = applyScale(width);
                    height = applyScale(height);
                }
                // 设置了尺寸时 scaleMode 固定为 -2
                setScaleMode(-2);
                // 宽度超过 828 时缩放到 828
                if (MAX_WIDTH > 0 && width > MAX_WIDTH) {
                    // The ratio comes from the possibly scaled size before the cap, and the height
                    // cast truncates: 1000x333 has a ratio of about 3.003, and 828 divided by
                    // 3.003 is 275.7, stored as 275.
                    double ratio = width / (double) height;
                    width = MAX_WIDTH;
                    // 高度按原宽高比计算
                    height = (int) (width / ratio);
                }
                this.width = width;
                this.height = height;
            }

            return this;
        }

        /**
         * A null view changes nothing. The view's pixels are passed without the resize scale,
         * though the 828-width cap still applies.
         */
        public ResizeConfig setSizeFromView(View view) {
            if (view == null) {
                return this;
            }

            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            // Before layout the measured sizes are 0, so the layout params are the fallback. If
            // only one measured side is 0, both sides come from the params. Negative values such
            // as MATCH_PARENT (-1) and WRAP_CONTENT (-2) become 0, which setSizeWithScale then
            // ignores.
            if (measuredWidth <= 0 || measuredHeight <= 0) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if(params == null){
                    return this;
                }
                measuredWidth = Math.max(params.width, 0);
                measuredHeight = Math.max(params.height, 0);
            }
            return setSizeWithScale(measuredWidth, measuredHeight, false);
        }

        /** The third argument is setSizeWithScale's applyScale. */
        public ResizeConfig setSize(int width, int height, boolean applyScale) {
            return setSizeWithScale(width, height, applyScale);
        }

        public ResizeConfig setUseDiskCache(boolean useDiskCache) {
            this.useDiskCache = useDiskCache;
            return this;
        }

        // Chain steps used on the size options: the view forms take the view's size, build()
        // and the option getters step back out.

        public ResizeConfig withDefaults() {
            return this;
        }

        /**
         * Scales like setSize, then applies the same 828 cap.
         */
        public ResizeConfig resize(int width, int height) {
            return setSize(width, height);
        }

        public ResizeConfig imageView(View view) {
            return setSizeFromView(view);
        }

        public ResizeConfig setTarget(View view) {
            return setSizeFromView(view);
        }

        /**
         * Moves to the DisplayOptions of the same builder, so a chain can go on with display
         * settings.
         */
        public DisplayOptions displayOptions() {
            return builder.getDisplayOptions();
        }

        public ImageRequestBuilder2 build() {
            return builder;
        }

        /**
         * Starts at 1, so sizes pass through unchanged until setResizeScale is called.
         */
        private static float resizeScale = 1;
    }

    /**
     * Holds the view-side settings: hierarchy drawables and their scale types, circle or corner
     * rounding, border, fade, listener, processor, decode resize and bitmap config. The -1
     * defaults on resource ids and border mean unset, and applyHierarchyOptions leaves the
     * hierarchy's own value in place while they stay -1.
     */
    public static class DisplayOptions {
        private ImageRequestBuilder2 builder;

        public DisplayOptions(ImageRequestBuilder2 builder) {
            this.builder = builder;
        }

        /**
         * Sent to FrescoUtils as its auto-play flag. It is distinct from the builder's own
         * autoPlay field.
         */
        private boolean autoPlay = false;
        /**
         * Nothing here assigns it, so it stays -1 and applyHierarchyOptions sets the hierarchy's
         * fade duration to 0. The fade flag that reaches FrescoUtils is fadeEnabled.
         */
        private int fadeDuration = -1;
        private Drawable placeholderDrawable;
        private int placeholderResId = -1;
        private ScaleTypeProvider placeholderScaleType;
        private boolean asCircle = false;
        private boolean roundedCorners = false;
        private int borderColor = -1;
        private float borderWidth = -1;
        private boolean fadeEnabled = true;
        private ScaleTypeProvider actualImageScaleType;
        /**
         * Package-private, so applyHierarchyOptions reads three of these directly; the top-left
         * radius is read through getCornerRadius.
         */
        float cornerRadiusTopLeft;
        float cornerRadiusTopRight;
        float cornerRadiusBottomLeft;
        float cornerRadiusBottomRight;
        private Drawable failureDrawable;
        private int failureResId = -1;
        private ScaleTypeProvider failureScaleType;
        private Drawable progressBarDrawable;
        private int progressBarResId = -1;
        private ScaleTypeProvider progressBarScaleType;
        /**
         * A single listener slot. Every listener setter on this class or on the builder writes
         * here, so only the last one set is called.
         */
        private ImageLoadListener imageLoadCallback;
        private BitmapProcessor processor;
        /**
         * Decode resize, separate from ResizeConfig's url size. buildResizeOptions turns it into
         * Fresco ResizeOptions only when both sides are positive.
         */
        private int resizeWidth;
        private int resizeHeight;
        /**
         * Null means no explicit config; loadInto may then fill in RGB_565 under its debug
         * conditions.
         */
        private Bitmap.Config bitmapConfig;

        /**
         * Does not clear roundedCorners, but circle still wins because applyHierarchyOptions
         * checks it first.
         */
        public DisplayOptions asCircle() {
            asCircle = true;
            return this;
        }

        /**
         * Only clears the circle flag; corner rounding set earlier stays in effect.
         */
        public DisplayOptions asRectangle() {
            asCircle = false;
            return this;
        }

        public DisplayOptions setFadeEnabled(boolean fadeEnabled) {
            this.fadeEnabled = fadeEnabled;
            return this;
        }

        public DisplayOptions setCornerRadius(float cornerRadius) {
            setCornersRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
            return this;
        }

        /**
         * Turns corner rounding on and circle off, so whichever of this and asCircle is called
         * last decides the shape. Radii arrive as top-left, top-right, bottom-left, bottom-right;
         * applyHierarchyOptions reorders them for Fresco.
         */
        public DisplayOptions setCornersRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
            this.roundedCorners = true;
            asCircle = false;
            this.cornerRadiusTopLeft = topLeft;
            this.cornerRadiusTopRight = topRight;
            this.cornerRadiusBottomLeft = bottomLeft;
            this.cornerRadiusBottomRight = bottomRight;
            return this;
        }

        /**
         * Replaces both the id and the scale type; with a null scale type, applyHierarchyOptions
         * picks the setFailureImage overload that takes none.
         */
        public DisplayOptions setFailureImage(int resourceId, ScaleTypeProvider actualImageScaleType) {
            this.failureResId = resourceId;
            this.failureScaleType = actualImageScaleType;
            return this;
        }

        public DisplayOptions setImageLoadCallback(ImageLoadListener imageLoadCallback) {
            this.imageLoadCallback = imageLoadCallback;
            return this;
        }

        /**
         * Stored as given; a zero or negative side is kept, but then no resize options are
         * produced.
         */
        public DisplayOptions setResize(int width, int height) {
            this.resizeWidth = width;
            this.resizeHeight = height;
            return this;
        }

        public DisplayOptions setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public DisplayOptions setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public DisplayOptions setPlaceholderImage(int resourceId, ScaleTypeProvider actualImageScaleType) {
            this.placeholderResId = resourceId;
            this.placeholderScaleType = actualImageScaleType;
            return this;
        }

        public DisplayOptions setActualImageScaleType(ScaleTypeProvider actualImageScaleType) {
            this.actualImageScaleType = actualImageScaleType;
            return this;
        }

        /**
         * Border color and width are written onto RoundingParams, so they take effect only with
         * circle or corner rounding.
         */
        public DisplayOptions setBorder(int color, float width) {
            borderColor = color;
            borderWidth = width;
            return this;
        }

        public DisplayOptions setBorderColor(int color) {
            borderColor = color;
            return this;
        }

        public DisplayOptions setBorderWidth(float width) {
            borderWidth = width;
            return this;
        }

        public DisplayOptions setListener(ImageLoadListener listener) {
            return setImageLoadCallback(listener);
        }

        public DisplayOptions setSuccessListener(ImageLoadListener listener) {
            return setImageLoadCallback(listener);
        }

        public DisplayOptions setScaleType(ScaleTypeProvider scaleType) {
            return setActualImageScaleType(scaleType);
        }

        /** Shows Fresco's progress bar while the image loads. */
        public DisplayOptions enableLoading() {
            progressBarDrawable = new ProgressBarDrawable();
            return this;
        }

        public DisplayOptions setLoadListener(ImageLoadListener listener) {
            return setImageLoadCallback(listener);
        }

        public DisplayOptions setImageLoadListener(ImageLoadListener listener) {
            return setImageLoadCallback(listener);
        }

        public DisplayOptions cornerRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
            return setCornersRadii(topLeft, topRight, bottomLeft, bottomRight);
        }

        /**
         * A circle of the given diameter in pixels: the request is sized to it, without the
         * resize scale.
         */
        public DisplayOptions setDiameter(float diameter) {
            asCircle();
            // The diameter goes in unscaled but still under the 828 cap. The cast drops the
            // fraction, so 48.7 becomes 48.
            builder.getResizeConfig().setSizeWithScale((int) diameter, (int) diameter, false);
            return this;
        }

        // Chain steps used on the display options; the ones returning the builder end the options.

        public DisplayOptions withDefaults() {
            return this;
        }

        /**
         * Unlike the builder-returning steps below, this stays on DisplayOptions.
         */
        public DisplayOptions build() {
            return this;
        }

        public ImageRequestBuilder2 builder() {
            return builder;
        }

        public ImageRequestBuilder2 applyDefaults() {
            return builder;
        }

        public ImageRequestBuilder2 finishRounding() {
            return builder;
        }

        /**
         * Sets only this object's autoPlay, the one sent to FrescoUtils, and returns to the
         * builder.
         */
        public ImageRequestBuilder2 withAutoPlay() {
            setAutoPlay(true);
            return builder;
        }

        /**
         * Turns both cache flags on through the builder's cache().
         */
        public ImageRequestBuilder2 withCache() {
            return builder.withCache();
        }

        /**
         * Ends the chain by loading into the view with the builder's current settings.
         */
        public void loadInto(DraweeView imageView) {
            builder.loadInto(imageView);
        }

        public ImageRequestBuilder2 prepare() {
            return builder;
        }

        /** Fetches without a view; see ImageRequestBuilder2.load. */
        public ImageRequestBuilder2 load() {
            return builder.load();
        }

        public ImageRequestBuilder2 getBuilder() {
            return builder;
        }

        public boolean isFadeEnabled() {
            return fadeEnabled;
        }

        static boolean isAsCircle(DisplayOptions displayOptions) {
            return displayOptions.asCircle;
        }

        static int getFadeDuration(DisplayOptions displayOptions) {
            return displayOptions.fadeDuration;
        }

        static boolean hasRoundedCorners(DisplayOptions displayOptions) {
            return displayOptions.roundedCorners;
        }

        static Drawable getPlaceholderDrawable(DisplayOptions displayOptions) {
            return displayOptions.placeholderDrawable;
        }

        static int getPlaceholderResId(DisplayOptions displayOptions) {
            return displayOptions.placeholderResId;
        }

        static ScaleTypeProvider getPlaceholderScaleType(DisplayOptions displayOptions) {
            return displayOptions.placeholderScaleType;
        }

        static int getBorderColor(DisplayOptions displayOptions) {
            return displayOptions.borderColor;
        }

        static float getBorderWidth(DisplayOptions displayOptions) {
            return displayOptions.borderWidth;
        }

        static ScaleTypeProvider getActualImageScaleType(DisplayOptions displayOptions) {
            return displayOptions.actualImageScaleType;
        }

        /**
         * Returns only the top-left radius; the other three fields are read directly.
         */
        static float getCornerRadius(DisplayOptions displayOptions) {
            return displayOptions.cornerRadiusTopLeft;
        }

        static Drawable getFailureDrawable(DisplayOptions displayOptions) {
            return displayOptions.failureDrawable;
        }

        static int getFailureResId(DisplayOptions displayOptions) {
            return displayOptions.failureResId;
        }

        static ScaleTypeProvider getFailureScaleType(DisplayOptions displayOptions) {
            return displayOptions.failureScaleType;
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }

        static ImageLoadListener getImageLoadCallback(DisplayOptions displayOptions) {
            return displayOptions.imageLoadCallback;
        }

        static BitmapProcessor getBitmapProcessor(DisplayOptions displayOptions) {
            return displayOptions.processor;
        }

        static int getResizeWidth(DisplayOptions displayOptions) {
            return displayOptions.resizeWidth;
        }

        static int getResizeHeight(DisplayOptions displayOptions) {
            return displayOptions.resizeHeight;
        }

        /**
         * Used by loadInto and lowQuality. Once set, the config stays for every later load from
         * this builder.
         */
        static void setBitmapConfig(DisplayOptions options, Bitmap.Config config){
            options.bitmapConfig = config;
        }

        static Bitmap.Config getBitmapConfig(DisplayOptions options) {
            return options.bitmapConfig;
        }

        static Drawable getProgressBarDrawable(DisplayOptions displayOptions) {
            return displayOptions.progressBarDrawable;
        }

        static int getProgressBarResId(DisplayOptions displayOptions) {
            return displayOptions.progressBarResId;
        }

        static ScaleTypeProvider getProgressBarScaleType(DisplayOptions displayOptions) {
            return displayOptions.progressBarScaleType;
        }
    }

    /**
     * Carries the Fresco-level hooks. The DataSubscriber goes into each ImageRequestConfig,
     * loadInto passes the controller listener to displayImage, and the postprocessor goes into the
     * controller. Only the subscriber has a setter here.
     */
    public static class CallbackHolder {
        private ImageRequestBuilder2 builder;

        public CallbackHolder(ImageRequestBuilder2 builder) {
            this.builder = builder;
        }

        private ControllerListener controllerListener;
        private DataSubscriber dataSubscriber;
        private Postprocessor postprocessor;

        public ImageRequestBuilder2 getImageRequestBuilder() {
            return builder;
        }

        /**
         * Overwrites any earlier subscriber. Both loadInto and fetchDecodedImage use it, since
         * both build an ImageRequestConfig.
         */
        public CallbackHolder setDataSubscriber(DataSubscriber dataSubscriber) {
            this.dataSubscriber = dataSubscriber;
            return this;
        }

        static ControllerListener getControllerListener(CallbackHolder holder) {
            return holder.controllerListener;
        }

        static DataSubscriber getDataSubscriber(CallbackHolder holder) {
            return holder.dataSubscriber;
        }

        static Postprocessor getPostprocessor(CallbackHolder holder) {
            return holder.postprocessor;
        }

    }

    /**
     * Copies display options onto the hierarchy in a fixed order, and ignores a null hierarchy.
     * For the placeholder, failure image and progress bar, a drawable takes priority over a
     * resource id, and a step is skipped when neither is set. Calls with a resource id are
     * wrapped, so a failing id only prints a stack trace and the later steps still run. When
     * neither circle nor corners is set, the hierarchy's rounding is left as it was.
     */
    private void applyHierarchyOptions(GenericDraweeHierarchy hierarchy) {
        if (hierarchy == null) {
            return;
        }

        // 1.使用 fade
        if (DisplayOptions.getFadeDuration(displayOptions) > 0) {
            hierarchy.setFadeDuration(DisplayOptions.getFadeDuration(displayOptions));
        } else {
            // 不使用 fade 动画
            hierarchy.setFadeDuration(0);
        }

        // 2.设置真实图片的 scale 类型
        if (DisplayOptions.getActualImageScaleType(displayOptions) != null) {
            hierarchy.setActualImageScaleType(DisplayOptions.getActualImageScaleType(displayOptions).getScaleType());
        }

        // 3.设置占位图
        if (DisplayOptions.getPlaceholderDrawable(displayOptions) != null) {
            if (DisplayOptions.getPlaceholderScaleType(displayOptions) != null) {
                hierarchy.setPlaceholderImage(DisplayOptions.getPlaceholderDrawable(displayOptions), DisplayOptions.getPlaceholderScaleType(displayOptions).getScaleType());
            } else {
                hierarchy.setPlaceholderImage(DisplayOptions.getPlaceholderDrawable(displayOptions));
            }
        } else if (DisplayOptions.getPlaceholderResId(displayOptions) != -1) {
            try {
                if (DisplayOptions.getPlaceholderScaleType(displayOptions) != null) {
                    hierarchy.setPlaceholderImage(DisplayOptions.getPlaceholderResId(displayOptions), DisplayOptions.getPlaceholderScaleType(displayOptions).getScaleType());
                } else {
                    hierarchy.setPlaceholderImage(DisplayOptions.getPlaceholderResId(displayOptions));
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        // 4.设置失败图
        if (DisplayOptions.getFailureDrawable(displayOptions) != null) {
            if (DisplayOptions.getFailureScaleType(displayOptions) != null) {
                hierarchy.setFailureImage(DisplayOptions.getFailureDrawable(displayOptions), DisplayOptions.getFailureScaleType(displayOptions).getScaleType());
            } else {
                hierarchy.setFailureImage(DisplayOptions.getFailureDrawable(displayOptions));
            }
        } else if (DisplayOptions.getFailureResId(displayOptions) != -1) {
            try {
                if (DisplayOptions.getFailureScaleType(displayOptions) != null) {
                    hierarchy.setFailureImage(DisplayOptions.getFailureResId(displayOptions), DisplayOptions.getFailureScaleType(displayOptions).getScaleType());
                } else {
                    hierarchy.setFailureImage(DisplayOptions.getFailureResId(displayOptions));
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        // 5.设置 ProgressBar
        if (DisplayOptions.getProgressBarDrawable(displayOptions) != null) {
            if (DisplayOptions.getProgressBarScaleType(displayOptions) != null) {
                hierarchy.setProgressBarImage(DisplayOptions.getProgressBarDrawable(displayOptions), DisplayOptions.getProgressBarScaleType(displayOptions).getScaleType());
            } else {
                hierarchy.setProgressBarImage(DisplayOptions.getProgressBarDrawable(displayOptions));
            }
        } else if (DisplayOptions.getProgressBarResId(displayOptions) != -1) {
            try {
                if (DisplayOptions.getProgressBarScaleType(displayOptions) != null) {
                    hierarchy.setProgressBarImage(DisplayOptions.getProgressBarResId(displayOptions), DisplayOptions.getProgressBarScaleType(displayOptions).getScaleType());
                } else {
                    hierarchy.setProgressBarImage(DisplayOptions.getProgressBarResId(displayOptions));
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        // 6.是否设置成圆形
        if (DisplayOptions.isAsCircle(displayOptions)) {
            // Reuses the hierarchy's existing RoundingParams when present, so values not written
            // here carry over from an earlier load into the same view.
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            roundingParams.setRoundAsCircle(true);
            // A border field still at -1 is not written, so the border already in reused params
            // stays.
            if (DisplayOptions.getBorderColor(displayOptions) != -1) {
                roundingParams.setBorderColor(DisplayOptions.getBorderColor(displayOptions));
            }
            if (DisplayOptions.getBorderWidth(displayOptions) != -1) {
                roundingParams.setBorderWidth(DisplayOptions.getBorderWidth(displayOptions));
            }
            hierarchy.setRoundingParams(roundingParams);
        } else if (DisplayOptions.hasRoundedCorners(displayOptions)) {
            // 7.是否设置圆角
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            // Clears circle mode explicitly, since reused params may have been set to circle by an
            // earlier load into this view.
            roundingParams.setRoundAsCircle(false);
            // Fresco's setCornersRadii takes the radii clockwise (top-left, top-right,
            // bottom-right, bottom-left), so bottom-right is passed before bottom-left.
            roundingParams.setCornersRadii(
                    DisplayOptions.getCornerRadius(displayOptions),
                    displayOptions.cornerRadiusTopRight,
                    displayOptions.cornerRadiusBottomRight,
                    displayOptions.cornerRadiusBottomLeft);
            if (DisplayOptions.getBorderColor(displayOptions) != -1) {
                roundingParams.setBorderColor(DisplayOptions.getBorderColor(displayOptions));
            }
            if (DisplayOptions.getBorderWidth(displayOptions) != -1) {
                roundingParams.setBorderWidth(DisplayOptions.getBorderWidth(displayOptions));
            }
            hierarchy.setRoundingParams(roundingParams);
        }
    }

    /**
     * Builds a fresh ImageRequest2 from the current uri, ResizeConfig and builder autoPlay on
     * every call, so callers that call it twice get two requests from the same settings.
     */
    private ImageRequest2 buildImageRequest() {
        String url = "";
        if (this.imageUri != null) {
            url = this.imageUri.toString();
        }

        // The mapping goes by position: the memory-cache flag into setNetworkCheck, the disk-cache
        // flag into setLocalCache, and rotation into setDisplayType.
        ImageRequest2.Builder2 imageRequestBuilder = new ImageRequest2.Builder2(url, ResizeConfig.getFixUrlType(resizeConfig), ResizeConfig.getScaleMode(resizeConfig))
                .setSize(ResizeConfig.getWidth(resizeConfig), ResizeConfig.getHeight(resizeConfig))
                .setSkipProcessing(autoPlay)
                .setNetworkCheck(ResizeConfig.isUseMemoryCache(resizeConfig))
                .setLocalCache(ResizeConfig.isUseDiskCache(resizeConfig))
                .setDisplayType(ResizeConfig.getRotation(resizeConfig));

        return imageRequestBuilder.build();
    }

    /**
     * Bundles the built url string with the subscriber, listener, postprocessor and bitmap
     * processor for a load with no view; only fetchDecodedImage uses it.
     */
    private ImageRequestConfig buildController() {
        String imageUri = buildImageRequest().build();
        return createController(imageUri,
                null,
                CallbackHolder.getDataSubscriber(callbackHolder),
                DisplayOptions.getImageLoadCallback(displayOptions),
                CallbackHolder.getPostprocessor(callbackHolder),
                DisplayOptions.getBitmapProcessor(displayOptions));
    }

    /**
     * The same bundle as buildController but with the target view; loadInto uses it.
     */
    private ImageRequestConfig buildControllerForView(DraweeView draweeView) {
        String imageUri = buildImageRequest().build();
        return createController(imageUri,
                draweeView,
                CallbackHolder.getDataSubscriber(callbackHolder),
                DisplayOptions.getImageLoadCallback(displayOptions),
                CallbackHolder.getPostprocessor(callbackHolder),
                DisplayOptions.getBitmapProcessor(displayOptions));
    }

    private ImageRequestConfig createController(String url, DraweeView draweeView, DataSubscriber dataSubscriber, ImageLoadListener callback, Postprocessor postprocessor, BitmapProcessor processor) {
        ImageRequestConfig controller = new ImageRequestConfig(url, draweeView, dataSubscriber, callback, postprocessor, processor);
        return controller;
    }

    /**
     * Returns null unless both decode sizes are positive; decodeSize(200, 0), for example, gives
     * no resize options.
     */
    private ResizeOptions buildResizeOptions() {
        ResizeOptions resizeOptions = null;
        if (DisplayOptions.getResizeWidth(displayOptions) > 0 && DisplayOptions.getResizeHeight(displayOptions) > 0) {
            resizeOptions = new ResizeOptions(DisplayOptions.getResizeWidth(displayOptions), DisplayOptions.getResizeHeight(displayOptions));
        }
        return resizeOptions;
    }

    /**
     * 获取解码后的图片
     */
    public void fetchDecodedImage() {
        // The controller supplies the postprocessor and subscriber, while the request passed
        // alongside is built again from the same state. It does not check the requested flag, so a
        // direct call fetches again every time.
        ImageRequestConfig controller = buildController();
        FrescoUtils.fetchImageWithPostprocessor(buildImageRequest(), displayOptions.isAutoPlay(), buildResizeOptions(), controller.getPostprocessor(), controller.getSubscriber());
    }

    public CallbackHolder getCallbackHolder() {
        return callbackHolder;
    }

    /**
     * Both cache queries build the request from the builder's settings at the moment of the call.
     */
    public File getCacheFile() {
        return FrescoUtils.getCachedFile(buildImageRequest());
    }

    public boolean isInDiskCache() {
        return FrescoUtils.isInDiskCache(buildImageRequest());
    }

    public void loadInto(DraweeView imageView) {
        // Fills in RGB_565 only when no config was chosen, the app is debuggable, a low-device
        // config exists and its image flag equals 1. An explicit config, such as one from
        // lowQuality, is never overridden.
        if(DisplayOptions.getBitmapConfig(displayOptions) == null && AppContext.getInstance().isDebuggable() && AppContext.getInstance().getLowDeviceConfig() != null && AppContext.getInstance().getLowDeviceConfig().getEnableImageConfig() == 1){
            DisplayOptions.setBitmapConfig(displayOptions, Bitmap.Config.RGB_565);
        }
        GenericDraweeHierarchy hierarchy;
        // Reuses the view's hierarchy when it is a GenericDraweeHierarchy, so options left unset
        // keep the view's existing placeholder, failure image and rounding. Otherwise a new
        // default hierarchy is installed first.
        if (imageView.hasHierarchy() && imageView.getHierarchy() instanceof GenericDraweeHierarchy) {
            hierarchy = (GenericDraweeHierarchy) imageView.getHierarchy();
        } else {
            hierarchy = GenericDraweeHierarchyBuilder.newInstance(imageView.getResources()).build();
            imageView.setHierarchy(hierarchy);
        }
        applyHierarchyOptions(hierarchy);
        ImageRequestConfig controller = buildControllerForView(imageView);
        // Builds the request a second time from the same state as the one inside the controller.
        // It does not touch the requested flag, so loading into a view can be repeated.
        FrescoUtils.displayImage(imageView,
                buildImageRequest(),
                false,
                displayOptions.isAutoPlay(),
                displayOptions.isFadeEnabled(),
                buildResizeOptions(),
                controller.getPostprocessor(),
                CallbackHolder.getControllerListener(callbackHolder),
                controller.getSubscriber(),
                DisplayOptions.getBitmapConfig(displayOptions));
    }

    public DisplayOptions getDisplayOptions() {
        return displayOptions;
    }

    // Short request chain used by most image views: optional size and listener steps, each
    // returning this builder, then into(view) or, without a view, load()/fetch().

    public ImageRequestBuilder2 options() {
        return this;
    }

    public ImageRequestBuilder2 defaultOptions() {
        return this;
    }

    public ImageRequestBuilder2 applyDefaults() {
        return this;
    }

    public ImageRequestBuilder2 builder() {
        return this;
    }

    public ImageRequestBuilder2 newBuilder() {
        return this;
    }

    public ImageRequestBuilder2 prepare() {
        return this;
    }

    public ImageRequestBuilder2 asBitmap() {
        return this;
    }

    public ImageRequestBuilder2 build() {
        return this;
    }

    public ImageRequestBuilder2 finish() {
        return this;
    }

    public ImageRequestBuilder2 done() {
        return this;
    }

    public ImageRequestBuilder2 endOptions() {
        return this;
    }

    /** Decodes to the given size; the app's resize scale is applied. */
    public ImageRequestBuilder2 resize(int width, int height) {
        resizeConfig.setSize(width, height);
        return this;
    }

    /** Decodes to the size of the view (measured, else its layout size). */
    public ImageRequestBuilder2 resizeTo(View view) {
        resizeConfig.setSizeFromView(view);
        return this;
    }

    public ImageRequestBuilder2 forView(View view) {
        return resizeTo(view);
    }

    public ImageRequestBuilder2 fitTo(View view) {
        return resizeTo(view);
    }

    public ImageRequestBuilder2 sizeOf(View view) {
        return resizeTo(view);
    }

    /**
     * Replaces any listener set earlier through any alias, including those on DisplayOptions.
     */
    public ImageRequestBuilder2 setListener(ImageLoadListener listener) {
        displayOptions.setImageLoadCallback(listener);
        return this;
    }

    public ImageRequestBuilder2 listener(ImageLoadListener listener) {
        return setListener(listener);
    }

    public void into(DraweeView imageView) {
        loadInto(imageView);
    }

    /**
     * Set by the first of load, fetch, start, show, submit, execute and preload, so a chain that
     * names several of them fetches once.
     */
    private boolean requested = false;

    /**
     * The flag is never cleared, so a builder fetches through these verbs only once, and fetching
     * again needs a new builder. loadInto and a direct fetchDecodedImage do not consult it.
     */
    private ImageRequestBuilder2 requestOnce() {
        if (!requested) {
            requested = true;
            fetchDecodedImage();
        }
        return this;
    }

    /** Fetches and decodes the image without a view; the listener gets the result. */
    public ImageRequestBuilder2 load() {
        return requestOnce();
    }

    public ImageRequestBuilder2 fetch() {
        return requestOnce();
    }

    public ImageRequestBuilder2 start() {
        return requestOnce();
    }

    public ImageRequestBuilder2 show() {
        return requestOnce();
    }

    public ImageRequestBuilder2 submit() {
        return requestOnce();
    }

    public ImageRequestBuilder2 execute() {
        return requestOnce();
    }

    /** Fetches into the caches ahead of display. */
    public ImageRequestBuilder2 preload() {
        return requestOnce();
    }

    public void load(DraweeView imageView) {
        loadInto(imageView);
    }

    public void show(DraweeView imageView) {
        loadInto(imageView);
    }

    /** Without a view the listener is the target; a later load/start/submit fetches. */
    public ImageRequestBuilder2 into(ImageLoadListener listener) {
        return setListener(listener);
    }

    public File getCachedFile() {
        return getCacheFile();
    }

    public File getFile() {
        return getCacheFile();
    }

    public boolean isCached() {
        return isInDiskCache();
    }

    // Steps that only name the part of the chain that follows; they return this builder.

    public ImageRequestBuilder2 commit() {
        return this;
    }

    public ImageRequestBuilder2 buildRequest() {
        return this;
    }

    public ImageRequestBuilder2 buildOptions() {
        return this;
    }

    public ImageRequestBuilder2 downloader() {
        return this;
    }

    public ImageRequestBuilder2 display() {
        return this;
    }

    public ImageRequestBuilder2 endDisplay() {
        return this;
    }

    public ImageRequestBuilder2 toLoader() {
        return this;
    }

    public ImageRequestBuilder2 withDefaults() {
        return this;
    }

    public ImageRequestBuilder2 useDefaults() {
        return this;
    }

    public ImageRequestBuilder2 defaultConfig() {
        return this;
    }

    public ImageRequestBuilder2 defaultSettings() {
        return this;
    }

    public ImageRequestBuilder2 setup() {
        return this;
    }

    public ImageRequestBuilder2 configure() {
        return this;
    }

    public ImageRequestBuilder2 requestOptions() {
        return this;
    }

    public ImageRequestBuilder2 finishRequestOptions() {
        return this;
    }

    public ImageRequestBuilder2 controllerOptions() {
        return this;
    }

    public ImageRequestBuilder2 finishControllerOptions() {
        return this;
    }

    public ImageRequestBuilder2 listenerOptions() {
        return this;
    }

    public ImageRequestBuilder2 applyListener() {
        return this;
    }

    public ImageRequestBuilder2 listenerDone() {
        return this;
    }

    public ImageRequestBuilder2 resizeOptions() {
        return this;
    }

    public ImageRequestBuilder2 applyResize() {
        return this;
    }

    public ImageRequestBuilder2 enableResize() {
        return this;
    }

    public ImageRequestBuilder2 endResize() {
        return this;
    }

    public ImageRequestBuilder2 optionsDone() {
        return this;
    }

    public ImageRequestBuilder2 finishOptions() {
        return this;
    }

    public ImageRequestBuilder2 smallImageOptions() {
        return this;
    }

    public ImageRequestBuilder2 asBuilder() {
        return this;
    }

    public ImageRequestBuilder2 create() {
        return this;
    }

    public ImageRequestBuilder2 request() {
        return this;
    }

    public ImageRequestBuilder2 apply() {
        return this;
    }

    public ImageRequestBuilder2 newOptions() {
        return this;
    }

    public ImageRequestBuilder2 loadBuilder() {
        return this;
    }

    public ImageRequestBuilder2 buildLoader() {
        return this;
    }

    public ImageRequestBuilder2 newLoader() {
        return this;
    }

    public ImageRequestBuilder2 bitmapOnly() {
        return this;
    }

    public ImageRequestBuilder2 asDrawable() {
        return this;
    }

    public ImageRequestBuilder2 downloadOnly() {
        return this;
    }

    public ImageRequestBuilder2 asFile() {
        return this;
    }

    public ImageRequestBuilder2 withDecodeOptions() {
        return this;
    }

    public ImageRequestBuilder2 withCacheOptions() {
        return this;
    }

    public ImageRequestBuilder2 withSizeOptions() {
        return this;
    }

    public ImageRequestBuilder2 progressive() {
        return this;
    }

    public ImageRequestBuilder2 autoRotate() {
        return this;
    }

    public ImageRequestBuilder2 blur() {
        return this;
    }

    public ImageRequestBuilder2 drop() {
        return this;
    }

    public ImageRequestBuilder2 thumbnailScale() {
        return this;
    }

    public ImageRequestBuilder2 roundCornerRadius() {
        return this;
    }

    public ImageRequestBuilder2 resize() {
        return this;
    }

    // The placeholder forms without a resource keep the placeholder the view's hierarchy already
    // has (applyHierarchyOptions leaves it alone while no id is set).

    public ImageRequestBuilder2 enableLoading() {
        displayOptions.enableLoading();
        return this;
    }

    public ImageRequestBuilder2 placeHolderImage() {
        return this;
    }

    public ImageRequestBuilder2 withPlaceholder() {
        return this;
    }

    public ImageRequestBuilder2 withDefaultImage() {
        return this;
    }

    public ImageRequestBuilder2 defaultPlaceholder() {
        return this;
    }

    public ImageRequestBuilder2 defaultFailureImage() {
        return this;
    }

    public ImageRequestBuilder2 placeholder(View view) {
        return this;
    }

    /**
     * Replaces only the id; a placeholder scale type set through
     * DisplayOptions.setPlaceholderImage stays.
     */
    public ImageRequestBuilder2 placeholder(int resId) {
        displayOptions.setPlaceholderResId(resId);
        return this;
    }

    /**
     * Writes the outer class's view of the private fields directly. Setting the id back to -1
     * returns the placeholder step to its unset state.
     */
    public ImageRequestBuilder2 noPlaceholder() {
        displayOptions.placeholderDrawable = null;
        displayOptions.setPlaceholderResId(-1);
        return this;
    }

    public ImageRequestBuilder2 withoutPlaceholder() {
        return noPlaceholder();
    }

    /**
     * setFailureImage(-1, null) also clears the failure scale type.
     */
    public ImageRequestBuilder2 noErrorImage() {
        displayOptions.failureDrawable = null;
        displayOptions.setFailureImage(-1, null);
        return this;
    }

    // Size

    /** Decodes to the given size; applyScale says whether the app's resize scale is applied. */
    public ImageRequestBuilder2 resize(int width, int height, boolean applyScale) {
        resizeConfig.setSizeWithScale(width, height, applyScale);
        return this;
    }

    public ImageRequestBuilder2 resizeWithFlag(int width, int height, boolean applyScale) {
        return resize(width, height, applyScale);
    }

    public ImageRequestBuilder2 setSize(int width, int height, boolean applyScale) {
        return resize(width, height, applyScale);
    }

    /**
     * Same as resize(width, height): scaled, then capped at 828 wide.
     */
    public ImageRequestBuilder2 size(int width, int height) {
        return resize(width, height);
    }

    /** A size in view pixels, taken as it is. */
    public ImageRequestBuilder2 viewSize(int width, int height) {
        return resize(width, height, false);
    }

    public ImageRequestBuilder2 viewSize(View view) {
        return resizeTo(view);
    }

    public ImageRequestBuilder2 setViewSize(View view) {
        return resizeTo(view);
    }

    public ImageRequestBuilder2 sizeFrom(View view) {
        return resizeTo(view);
    }

    public ImageRequestBuilder2 sizeFromView(View view) {
        return resizeTo(view);
    }

    public ImageRequestBuilder2 resizeFor(View view) {
        return resizeTo(view);
    }

    public ImageRequestBuilder2 resizeConfig(View view) {
        return resizeTo(view);
    }

    public ImageRequestBuilder2 withView(View view) {
        return resizeTo(view);
    }

    public ImageRequestBuilder2 targetView(View view) {
        return resizeTo(view);
    }

    public ImageRequestBuilder2 target(View view) {
        return resizeTo(view);
    }

    public ImageRequestBuilder2 fitView(View view) {
        return resizeTo(view);
    }

    /** The size the decoder scales the bitmap down to (Fresco resize options). */
    public ImageRequestBuilder2 decodeSize(int width, int height) {
        // Unlike resize, this leaves the url size and scale mode untouched and gets neither the
        // resize scale nor the 828 cap.
        displayOptions.setResize(width, height);
        return this;
    }

    public ImageRequestBuilder2 targetSize(int width, int height) {
        return decodeSize(width, height);
    }

    public ResizeConfig resizeConfig() {
        return resizeConfig;
    }

    // Display

    public DisplayOptions displayOptions() {
        return displayOptions;
    }

    public DisplayOptions getLoadConfig() {
        return displayOptions;
    }

    public DisplayOptions roundingOptions() {
        return displayOptions;
    }

    /**
     * Sets the scale type of the drawn image in the hierarchy; the int overload below sets the url
     * scale mode instead.
     */
    public ImageRequestBuilder2 scaleType(ScaleTypeProvider scaleType) {
        displayOptions.setActualImageScaleType(scaleType);
        return this;
    }

    public ImageRequestBuilder2 setScaleType(ScaleTypeProvider scaleType) {
        return scaleType(scaleType);
    }

    /** The scale mode of the image url (see ResizeConfig.setScaleMode). */
    public ImageRequestBuilder2 scaleType(int scaleMode) {
        // Call this after any size step, since an accepted size forces scale mode -2.
        resizeConfig.setScaleMode(scaleMode);
        return this;
    }

    public ImageRequestBuilder2 setMode(int scaleMode) {
        return scaleType(scaleMode);
    }

    /**
     * These presets set the hierarchy's actual-image scale type from ScaleTypeProvider constants.
     */
    public ImageRequestBuilder2 centerCrop() {
        return scaleType(ScaleTypeProvider.centerCrop);
    }

    public ImageRequestBuilder2 thumbnailStyle() {
        return centerCrop();
    }

    public ImageRequestBuilder2 centerInside() {
        return scaleType(ScaleTypeProvider.centerInside);
    }

    public ImageRequestBuilder2 fitCenter() {
        return scaleType(ScaleTypeProvider.fitCenter);
    }

    public ImageRequestBuilder2 scaleToFit() {
        return fitCenter();
    }

    public ImageRequestBuilder2 keepAspect() {
        return fitCenter();
    }

    public ImageRequestBuilder2 fitAspect() {
        return fitCenter();
    }

    /**
     * Sets the circle flag only; unlike DisplayOptions.setDiameter, it does not size the request.
     */
    public ImageRequestBuilder2 asCircle() {
        displayOptions.asCircle();
        return this;
    }

    public ImageRequestBuilder2 asAvatar() {
        return asCircle();
    }

    /**
     * Returns the display options rather than the builder, so the chain continues there.
     */
    public DisplayOptions circle() {
        return displayOptions.asCircle();
    }

    /**
     * Also turns off any circle mode set earlier.
     */
    public ImageRequestBuilder2 setCornerRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        displayOptions.setCornersRadii(topLeft, topRight, bottomLeft, bottomRight);
        return this;
    }

    /**
     * This flag reaches only FrescoUtils.displayImage; the hierarchy's fade duration comes from
     * DisplayOptions' fadeDuration.
     */
    public ImageRequestBuilder2 setFadeIn(boolean fadeIn) {
        displayOptions.setFadeEnabled(fadeIn);
        return this;
    }

    public ImageRequestBuilder2 fadeIn() {
        return setFadeIn(true);
    }

    public ImageRequestBuilder2 noFade() {
        return setFadeIn(false);
    }

    public ImageRequestBuilder2 withoutFade() {
        return noFade();
    }

    public ImageRequestBuilder2 noAnimation() {
        return noFade();
    }

    public ImageRequestBuilder2 disableAnimation() {
        return noFade();
    }

    public ImageRequestBuilder2 dontAnimate() {
        return noFade();
    }

    /** Decodes with 2 bytes a pixel (RGB_565). */
    public ImageRequestBuilder2 lowQuality() {
        DisplayOptions.setBitmapConfig(displayOptions, Bitmap.Config.RGB_565);
        return this;
    }

    public ImageRequestBuilder2 thumbnail() {
        return lowQuality();
    }

    // Cache

    public ImageRequestBuilder2 cache() {
        // Both flags already default to true, so this only undoes an earlier
        // setUseMemoryCache(false) or setUseDiskCache(false).
        resizeConfig.setUseMemoryCache(true).setUseDiskCache(true);
        return this;
    }

    public ImageRequestBuilder2 withCache() {
        return cache();
    }

    /**
     * Leaves the memory-cache flag as it was.
     */
    public ImageRequestBuilder2 cacheOnDisk() {
        resizeConfig.setUseDiskCache(true);
        return this;
    }

    // Listener

    public ImageRequestBuilder2 setSuccessListener(ImageLoadListener listener) {
        return setListener(listener);
    }

    public ImageRequestBuilder2 setLoadListener(ImageLoadListener listener) {
        return setListener(listener);
    }

    public ImageRequestBuilder2 setImageLoadListener(ImageLoadListener listener) {
        return setListener(listener);
    }

    public ImageRequestBuilder2 imageListener(ImageLoadListener listener) {
        return setListener(listener);
    }

    public ImageRequestBuilder2 setCallback(ImageLoadListener listener) {
        return setListener(listener);
    }

    public ImageRequestBuilder2 callback(ImageLoadListener listener) {
        return setListener(listener);
    }

    public ImageRequestBuilder2 setSubscriber(ImageLoadListener listener) {
        return setListener(listener);
    }

    public ImageRequestBuilder2 subscriber(ImageLoadListener listener) {
        return setListener(listener);
    }

    public ImageRequestBuilder2 subscribe(ImageLoadListener listener) {
        return setListener(listener);
    }

    public ImageRequestBuilder2 withTarget(ImageLoadListener listener) {
        return setListener(listener);
    }

    /** A callback told only whether the image loaded. */
    public interface LoadResultCallback {
        void onResult(boolean loaded);
    }

    /**
     * Adapts a yes/no callback into the single listener slot: success calls it with true and
     * failure with false.
     */
    public ImageRequestBuilder2 setCallback(final LoadResultCallback callback) {
        return setListener(new ImageLoadListener() {
            @Override
            public void onSuccess() {
                callback.onResult(true);
            }

            @Override
            public void onFailure() {
                callback.onResult(false);
            }
        });
    }

    /** Passes the decoded bitmap, or null when there is none, to the callback. */
    public ImageRequestBuilder2 callback(final BaseCallback<Bitmap> callback) {
        // ImageSuccessListener's onSuccess receives an ImageResult; only its bitmap is passed on,
        // and the width and height are dropped.
        return setListener(new ImageSuccessListener() {
            @Override
            public void onSuccess(ImageLoadListener.ImageResult result) {
                callback.onSuccess(result != null ? result.getBitmap() : null);
            }

            @Override
            public void onFailure() {
                callback.onFail();
            }
        });
    }
}
