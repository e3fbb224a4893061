package image;

import android.graphics.drawable.BitmapDrawable;

/** Result of loading an image as a bitmap drawable. */
public abstract class ImageLoadCallback extends BaseCallback<BitmapDrawable> {
}
