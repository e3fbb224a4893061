package image;

import android.content.Context;

import app.image.FrescoHelper;
import app.image.ImageRequestBuilder2;

/**
 * Short entry to the app's Fresco image requests ({@link FrescoHelper}): build a request for a URL
 * or a resource, optionally size it and add a listener, then load it into a drawee view or just
 * fetch it. The request is the app's {@link ImageRequestBuilder2}, so every chain step it has is
 * available here.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static ImageRequestBuilder2 load(String url) {
        return FrescoHelper.urlRequest(url);
    }

    public static ImageRequestBuilder2 urlRequest(String url) {
        return load(url);
    }

    public static ImageRequestBuilder2 with(String url) {
        return load(url);
    }

    public static ImageRequestBuilder2 resourceRequest(Context context, int resId) {
        return FrescoHelper.resourceRequest(context, resId);
    }
}
