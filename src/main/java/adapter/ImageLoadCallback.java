package adapter;

import android.graphics.drawable.Drawable;

/** Result of loading an image as a drawable. */
public interface ImageLoadCallback {

    void onLoaded(Drawable drawable);

    void onFail();
}
