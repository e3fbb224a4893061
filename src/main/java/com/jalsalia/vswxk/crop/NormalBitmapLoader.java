/*
 * Decodes a local image file for an ImageView at roughly the view's size and turns it upright by
 * its EXIF orientation. load treats the model as a Uri and hands its path to getBitmap. getBitmap
 * reads the orientation, measures the file without decoding pixels, picks a capped sample size,
 * decodes in RGB_565 and rotates when needed.
 */
package com.jalsalia.vswxk.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import java.io.IOException;

public class NormalBitmapLoader implements BitmapLoader {
    private final int viewWidth;
    private final int viewHeight;

    /**
     * The view size is captured once here; createUsing copies CropView's size at call time, so
     * later resizing is not seen.
     */
    public NormalBitmapLoader(@NonNull int viewWidth, @NonNull int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    @Override
    public void load(@Nullable Object model, @NonNull ImageView target) {
        Uri source = (Uri) model;
        target.setImageBitmap(getBitmap(source.getPath()));
    }

    public static BitmapLoader createUsing(@NonNull CropView cropView) {
        return new NormalBitmapLoader(cropView.getWidth(), cropView.getHeight());
    }

    private Bitmap getBitmap(String path) {
        // An unreadable EXIF block or any other orientation value leaves degree at 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        BitmapFactory.Options ops = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        ops.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(path, ops);
        ops.inSampleSize = 1;
        int outHeight, outWidth;
        // At 90 or 270 degrees the image's sides swap once upright, so they are compared against
        // the view swapped.
        if ((degree / 90) % 2 != 0) {
            outHeight = ops.outWidth;
            outWidth = ops.outHeight;
        } else {
            outHeight = ops.outHeight;
            outWidth = ops.outWidth;
        }
        int height = viewHeight;
        int width = viewWidth;

        // The larger side ratio wins: a 4000x3000 image in a 1000x800 view gives 3.75 against 4.0,
        // so ceil(4.0)=4, which is then capped to 3.
        if (((float) outHeight / height) < ((float) outWidth / width))
            ops.inSampleSize = (int) Math.ceil((float) outWidth / width);
        else
            ops.inSampleSize = (int) Math.ceil((float) outHeight / height);
        if (ops.inSampleSize > 3) {
            ops.inSampleSize = 3;
        }
        ops.inJustDecodeBounds = false;
        ops.inPreferredConfig = Bitmap.Config.RGB_565;
        bm = BitmapFactory.decodeFile(path, ops);
        if (degree != 0 && null != bm) {
            Matrix m = new Matrix();
            m.postRotate(degree, bm.getWidth(), bm.getHeight());
            // createBitmap applies the matrix into a new bitmap, with filtering while resampling.
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        }
        return bm;
    }
}
