package image;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.DraweeView;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageRequestBuilder2;

/**
 * Short entry to the app's Fresco image requests ({@link FrescoHelper}): build a request for a URL
 * or a resource, optionally size it and add a listener, then load it into a drawee view or just
 * fetch it.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static Request load(String url) {
        return new Request(FrescoHelper.urlRequest(url));
    }

    public static Request urlRequest(String url) {
        return load(url);
    }

    public static Request with(String url) {
        return load(url);
    }

    public static Request resourceRequest(Context context, int resId) {
        return new Request(FrescoHelper.resourceRequest(context, resId));
    }

    /**
     * One image request. The option, size and build steps all return the same request, so calls
     * chain in any of the orders the callers use.
     */
    public static final class Request {

        private final ImageRequestBuilder2 builder;

        Request(ImageRequestBuilder2 builder) {
            this.builder = builder;
        }

        public Request options() {
            return this;
        }

        public Request defaultOptions() {
            return this;
        }

        public Request applyDefaults() {
            return this;
        }

        public Request resizeOptions() {
            return this;
        }

        public Request prepare() {
            return this;
        }

        public Request builder() {
            return this;
        }

        public Request build() {
            return this;
        }

        public Request buildRequest() {
            return this;
        }

        public Request finish() {
            return this;
        }

        /** Decodes to the given size; the app's resize scale is applied. */
        public Request resize(int width, int height) {
            builder.getResizeConfig().setSize(width, height);
            return this;
        }

        public Request resize(int width, int height, boolean applyScale) {
            builder.getResizeConfig().setSizeWithScale(width, height, applyScale);
            return this;
        }

        /** Decodes to the size of the view (measured, else its layout size). */
        public Request resizeTo(View view) {
            builder.getResizeConfig().setSizeFromView(view);
            return this;
        }

        public Request forView(View view) {
            return resizeTo(view);
        }

        public Request fitTo(View view) {
            return resizeTo(view);
        }

        public Request sizeOf(View view) {
            return resizeTo(view);
        }

        public Request viewSize(View view) {
            return resizeTo(view);
        }

        public Request listener(ImageLoadListener listener) {
            builder.getDisplayOptions().setImageLoadCallback(listener);
            return this;
        }

        public Request setListener(ImageLoadListener listener) {
            return listener(listener);
        }

        public void into(DraweeView view) {
            if (view == null) {
                return;
            }
            builder.loadInto(view);
        }

        public void loadInto(DraweeView view) {
            into(view);
        }

        /** Fetches and decodes the image without showing it (for a listener or a later display). */
        public void fetch() {
            builder.fetchDecodedImage();
        }
    }
}
