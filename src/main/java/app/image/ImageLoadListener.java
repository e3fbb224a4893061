/*
 * Defines a load callback that is told only success or failure, and nests ImageResult, a holder
 * for a bitmap with a width and height given separately from the bitmap itself.
 */
package app.image;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onSuccess();
    void onFailure();
    public class ImageResult{
        public ImageResult(Bitmap bitmap, int width, int height) {
            this.bitmap = bitmap;
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        private int height;

        public Bitmap getBitmap() {
            return bitmap;
        }

        private Bitmap bitmap;

        public int getWidth() {
            return width;
        }

        private int width;
    }
}
