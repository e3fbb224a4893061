package image;

import com.facebook.drawee.backends.pipeline.Fresco;

/** The image cache of the app (Fresco's pipeline). */
public final class ImageCacheUtils {

    private ImageCacheUtils() {
    }

    /** Clears the memory and disk caches of the image pipeline. */
    public static void clearCache() {
        Fresco.getImagePipeline().clearCaches();
    }
}
