package adapter;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.synerel.lightart.LightArtManager;

import java.util.Map;
import java.util.TreeMap;

import callback.DataCallback;
import model.RequestOptions;

/**
 * What the host gives the LightArt engine: its data requests and its image loading. The host's
 * adapter is the one set on {@link LightArtManager} ({@link #get()}).
 */
public interface LightArtAdapter {

    void requestWithParams(String url, Map<String, String> param, TreeMap<String, Object> dataParams, RequestOptions options, DataCallback callback);

    void request(String url, Map<String, String> extra, RequestOptions options, DataCallback callback);

    void displayImage(View from, String url, int w, int h, boolean downgradeCaching);

    void loadDrawable(String url, ImageLoadCallback callback);

    long currentTimeMillis();

    void displayImageWithCallback(View from, String url, ImageCallback callback, int w, int h, float[] corners, boolean downgradeCaching, ImageStateListener callback2);

    /** The host's adapter, or null before the engine is set up. */
    static LightArtAdapter get() {
        LightArtManager manager = LightArtManager.getInstance();
        if (manager != null && manager.getAdapter() instanceof LightArtAdapter) {
            return (LightArtAdapter) manager.getAdapter();
        }
        return null;
    }

    /** Loads the image ahead, so showing it later comes from the cache. */
    default void preloadImage(View view, String url, int w, int h, boolean downgradeCaching) {
        loadDrawable(url, null);
    }

    /** Shows the image as the drawee's placeholder once it has loaded, with the given fit. */
    default void setPlaceholderImage(final View view, String url, int w, int h, boolean downgradeCaching, final ScalingUtils.ScaleType fit) {
        if (!(view instanceof SimpleDraweeView)) {
            return;
        }
        loadDrawable(url, new ImageLoadCallback() {
            @Override
            public void onLoaded(final Drawable drawable) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        ((SimpleDraweeView) view).getHierarchy().setPlaceholderImage(drawable, fit);
                    }
                });
            }

            @Override
            public void onFail() {
            }
        });
    }

    /** Loads the image as a bitmap drawable, for text that shows images inline. */
    default void loadImage(String url, final image.ImageLoadCallback callback) {
        loadDrawable(url, new ImageLoadCallback() {
            @Override
            public void onLoaded(Drawable drawable) {
                if (drawable instanceof BitmapDrawable) {
                    callback.onSuccess((BitmapDrawable) drawable);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFail() {
                callback.onFail();
            }
        });
    }

    /** The host keeps no operation switches for the engine, so every switch is off. */
    default boolean isSwitchOn(String switchId) {
        return false;
    }
}
