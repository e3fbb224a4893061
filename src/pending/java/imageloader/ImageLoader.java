package imageloader;

import android.content.Context;

/**
 * The same entry as {@link image.ImageLoader}, for callers that import it from this package.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static image.ImageLoader.Request load(String url) {
        return image.ImageLoader.load(url);
    }

    public static image.ImageLoader.Request urlRequest(String url) {
        return image.ImageLoader.urlRequest(url);
    }

    public static image.ImageLoader.Request with(String url) {
        return image.ImageLoader.with(url);
    }

    public static image.ImageLoader.Request resourceRequest(Context context, int resId) {
        return image.ImageLoader.resourceRequest(context, resId);
    }
}
