/*
 * Decodes like NormalBitmapLoader, but adds a caller-set rotation to the EXIF angle before sizing
 * and rotating. load treats the model as a Uri and decodes its path at roughly the view's size,
 * sampled by at most 3, in RGB_565.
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

public class RotateBitmapLoader implements BitmapLoader {
    private final int viewWidth;
    private final int viewHeight;

    /**
     * Extra degrees added to the EXIF angle; it is 0 until setRotate is called and must be set
     * before load to take effect.
     */
    private int rotate;

    public RotateBitmapLoader(@NonNull int viewWidth, @NonNull int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    @Override
    public void load(@Nullable Object model, @NonNull ImageView target) {
        Uri source = (Uri) model;
        target.setImageBitmap(getBitmap(source.getPath()));
    }

    public static BitmapLoader createUsing(@NonNull CropView cropView) {
        return new RotateBitmapLoader(cropView.getWidth(), cropView.getHeight());
    }

    private Bitmap getBitmap(String path) {
        // An EXIF read failure keeps only the extra rotation.
        int degree = rotate;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = degree + 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = degree + 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = degree + 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(path, ops);
        ops.inSampleSize = 1;
        int outHeight, outWidth;
        // Integer division decides the swap: extra 90 plus EXIF 90 is 180, and (180/90)%2=0, so
        // the sides stay unswapped; 45 also gives 0.
        if ((degree / 90) % 2 != 0) {
            outHeight = ops.outWidth;
            outWidth = ops.outHeight;
        } else {
            outHeight = ops.outHeight;
            outWidth = ops.outWidth;
        }
        int height = viewHeight;
        int width = viewWidth;

        if (((float) outHeight / height) < ((float) outWidth / width))
            ops.inSampleSize = (int) Math.ceil((float) outWidth / width);
        else
            ops.inSampleSize = (int) Math.ceil((float) outHeight / height);
        // The cap keeps at least a third of each side; BitmapFactory rounds a sample size that is
        // not a power of two down, so 3 decodes as 2.
        if (ops.inSampleSize > 3) {
            ops.inSampleSize = 3;
        }
        ops.inJustDecodeBounds = false;
        ops.inPreferredConfig = Bitmap.Config.RGB_565;
        bm = BitmapFactory.decodeFile(path, ops);
        if (degree != 0 && null != bm) {
            Matrix m = new Matrix();
            m.postRotate(degree, bm.getWidth(), bm.getHeight());
            // createBitmap returns a new rotated bitmap; true turns on filtering while the pixels
            // are resampled.
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        }
        return bm;
    }
}
