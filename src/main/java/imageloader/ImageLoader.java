package imageloader;

import android.content.Context;

/**
 * The same entry as {@link image.ImageLoader}, for callers that import it from this package.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static app.image.ImageRequestBuilder2 load(String url) {
        return image.ImageLoader.load(url);
    }

    public static app.image.ImageRequestBuilder2 urlRequest(String url) {
        return image.ImageLoader.urlRequest(url);
    }

    public static app.image.ImageRequestBuilder2 with(String url) {
        return image.ImageLoader.with(url);
    }

    public static app.image.ImageRequestBuilder2 resourceRequest(Context context, int resId) {
        return image.ImageLoader.resourceRequest(context, resId);
    }
}
