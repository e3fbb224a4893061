/*
 * Decodes PNG data for the image pipeline and returns either an animated APNG image or a plain
 * static bitmap. ApngImageDecoder first decodes a static bitmap through decodeImage, which tries
 * the pipeline's own DefaultImageDecoder by reflection and falls back to the platform decoder. If
 * the options ask for APNG and the bytes parse as APNG, the encoded stream is wrapped in
 * ApngCloseableImage, sized from the static image, and the static image is closed.
 * ApngDrawableFactory then turns such images into VipApngDrawable instances for display.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.decoder.DefaultImageDecoder;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.BaseCloseableImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.platform.PlatformDecoder;
import com.facebook.imagepipeline.transformation.CircularTransformation;
import com.facebook.imagepipeline.transformation.TransformationUtils;
import com.github.penfeizhou.animation.apng.decode.APNGParser;
import com.jalsalia.vswxk.commons.image.VipApngDrawable;
import com.jalsalia.vswxk.commons.utils.AppContext;

import app.loader.StreamBuffer;
import app.reader.StreamSource;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ApngDecodeSupport {

    /**
     * Read once when the class loads; it gates every log call in this file, but stack traces are
     * printed either way.
     */
    private static final boolean debugEnabled = AppContext.getInstance().isSlowImageEnabled();
    static boolean isDebugEnabled(){
        return debugEnabled;
    }

    /**
     * Fetched from the pipeline factory on the first static decode and reused for later calls.
     */
    private static PlatformDecoder platformDecoder;

    static CloseableStaticBitmap decodeImage(EncodedImage encodedImage, ImageDecodeOptions options) {
        return decodeWithFallback(encodedImage, options);
    }

    /**
     * 先尝试Reflection
     * 如果无法支持，则回退到static
     */
    private static CloseableStaticBitmap decodeWithFallback(EncodedImage encodedImage, ImageDecodeOptions decodeOptions) {
        // Any Throwable sends the decode to the static path, including reflection errors and
        // failures inside the reflected decoder.
        try {
            // Reflection
            return decodeReflective(encodedImage, decodeOptions);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
            if(debugEnabled){
                Log.d("DecodePng", "DecodePng-Reflection: decode fail");
            }
        }

        // static
        return decodeStatic(encodedImage, decodeOptions);
    }

    public static CloseableStaticBitmap decodeStatic(EncodedImage encodedImage, ImageDecodeOptions decodeOptions) {
        if(debugEnabled){
            Log.d("DecodePng", "DecodePng-Static: start decode");
        }
        if (platformDecoder == null) {
            platformDecoder = ImagePipelineFactory.getInstance().getPlatformDecoder();
        }

        // The bitmap config and color space come from the decode options; the null argument passes
        // no region.
        final CloseableReference<Bitmap> bitmapReference = platformDecoder.decodeFromEncodedImageWithColorSpace(encodedImage, decodeOptions.bitmapConfig, null, decodeOptions.colorSpace);
        try {
            // The transformation is applied to the referenced bitmap itself, and the result
            // records whether it actually ran.
            final boolean isTransformed = TransformationUtils.maybeApplyTransformation(decodeOptions.bitmapTransformation, bitmapReference);
            Preconditions.checkNotNull(bitmapReference);
            final CloseableStaticBitmap closeableStaticBitmap = CloseableStaticBitmap.of(bitmapReference, ImmutableQualityInfo.FULL_QUALITY, encodedImage.getRotationAngle(), encodedImage.getExifOrientation());
            // The image is marked rounded only when a transformation ran and it is a
            // CircularTransformation; a circular transformation that did not run gives false.
            closeableStaticBitmap.putExtra("is_rounded", isTransformed && decodeOptions.bitmapTransformation instanceof CircularTransformation);
            if(debugEnabled){
                Log.d("DecodePng", "DecodePng-Static: decode success");
            }
            return closeableStaticBitmap;
        } finally {
            // The local reference is closed on every path, including when CloseableStaticBitmap.of
            // throws.
            CloseableReference.closeSafely(bitmapReference);
        }
    }

    public static CloseableStaticBitmap decodeReflective(EncodedImage encodedImage, ImageDecodeOptions decodeOptions)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        if(debugEnabled){
            Log.d("DecodePng", "DecodePng-Reflection: start decode");
        }

        // 通过反射获取Fresco内部的ImageDecoder
        final ImagePipelineFactory instance = ImagePipelineFactory.getInstance();
        // getDeclaredMethod only sees methods declared on the runtime class itself, so a factory
        // subclass without its own getImageDecoder throws NoSuchMethodException, which
        // decodeWithFallback catches.
        final Method decodeMethod = instance.getClass().getDeclaredMethod("getImageDecoder");
        decodeMethod.setAccessible(true);
        final Object decoder = decodeMethod.invoke(instance);
        // Only a DefaultImageDecoder is used; any other decoder type, or null, goes straight to
        // decodeStatic.
        if (decoder instanceof DefaultImageDecoder) {
            if(debugEnabled){
                Log.d("DecodePng", "DecodePng-Reflection: decode success");
            }

            return ((DefaultImageDecoder) decoder).decodeStaticImage(encodedImage, decodeOptions);
        } else {
            if(debugEnabled){
                Log.d("DecodePng", "DecodePng-Reflection: decode fail");
            }
            return decodeStatic(encodedImage, decodeOptions);
        }
    }

    /**
     * Claims only ApngCloseableImage; for any other image createDrawable returns null.
     */
    public static final class ApngDrawableFactory implements DrawableFactory {
        @Override
        public Drawable createDrawable(CloseableImage image) {
            return image instanceof ApngCloseableImage ? ((ApngCloseableImage) image).toDrawable() : null;
        }

        @Override
        public boolean supportsImageType(CloseableImage image) {
            return image instanceof ApngCloseableImage;
        }
    }

    public static class ApngCloseableImage extends BaseCloseableImage {

        private StreamBuffer stream;
        private int width;
        private int height;
        private boolean autoPlay;
        /**
         * Set by close and never reset, so a closed image reports closed from then on.
         */
        private boolean closed = false;

        public ApngCloseableImage(InputStream stream, int width, int height, boolean autoPlay) {
            this.stream = new StreamBuffer(stream);
            // Negative sizes are clamped, so a width of -1 is stored as 0.
            this.width = Math.max(width, 0);
            this.height = Math.max(height, 0);
            this.autoPlay = autoPlay;
        }

        @Override
        public void close() {
            // The buffered stream is released before the image is marked closed.
            stream.release();
            closed = true;
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        @Override
        public int getSizeInBytes() {
            // With no buffer the size reported to the cache is 0.
            return stream == null ? 0 : stream.getSize();
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public boolean isStateful() {
            return false;
        }

        @Override
        public QualityInfo getQualityInfo() {
            return ImmutableQualityInfo.FULL_QUALITY;
        }

        /**
         * Each call builds a new drawable over the same buffer, carrying the autoPlay flag chosen
         * at decode time.
         */
        public VipApngDrawable toDrawable() {
            if (stream != null) {
                VipApngDrawable apngDrawable = new VipApngDrawable(stream);
                apngDrawable.setAutoPlay(autoPlay);
                apngDrawable.setLoadFromFresco();
                return apngDrawable;
            } else {
                return null;
            }
        }
    }

    public static class ApngImageDecoder implements ImageDecoder {

        /**
         * When null or true, the decode options decide whether APNG is decoded; when false, the
         * options are not consulted and autoPlay stays false.
         */
        Boolean apngOverride = null;

        @Override
        public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {

            // The static decode always runs first, because it gives the size for an APNG image and
            // is the result whenever APNG is not used.
            final CloseableImage decodedStaticImage = decodeImage(encodedImage, options);

            // 只有在未被显式关闭时才检查解码选项
            boolean decodeApng = true;
            boolean autoPlay = false;
            if(apngOverride == null || apngOverride){
                // Only ProgressiveDecodeOptions can enable APNG. For example, getDecodeApng true
                // with getAutoPlay true gives decodeApng true and autoPlay true, while plain
                // ImageDecodeOptions give decodeApng false.
                if(options instanceof ProgressiveDecodeOptions){
                    ProgressiveDecodeOptions progressiveDecodeOptions = (ProgressiveDecodeOptions)options;
                    if (progressiveDecodeOptions.getDecodeApng()) {
                        autoPlay = progressiveDecodeOptions.getAutoPlay();
                    } else {
                        decodeApng = false;
                    }
                }else{
                    decodeApng = false;
                }
            }

            // The APNG check reads one stream from the encoded image, and a second getInputStream
            // call supplies the stream kept by the APNG image.
            if (decodeApng && APNGParser.isAPNG(new StreamSource(encodedImage.getInputStream()))) {
                Log.d("ApngConfig", "load apng");
                try {
                    final ApngCloseableImage apngImage = new ApngCloseableImage(encodedImage.getInputStream(), decodedStaticImage.getWidth(), decodedStaticImage.getHeight(),autoPlay);
                    // The static image is closed only after the APNG image has been built; if
                    // building it throws, the static image is returned instead.
                    decodedStaticImage.close();
                    return apngImage;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            Log.d("ApngConfig", "load png");
            return decodedStaticImage;
        }
    }
}
