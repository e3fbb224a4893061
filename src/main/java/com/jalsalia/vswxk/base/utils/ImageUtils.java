package com.jalsalia.vswxk.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;

import java.io.File;

/**
 * Bitmap helpers: sampled decoding of local files, view snapshots, placeholder loading for
 * AQuery lists and freeing image views.
 */
public class ImageUtils {

    /**
     * For a list row whose image load is deferred (or whose URL is unusable): shows the image
     * already in AQuery's memory cache, or else the placeholder.
     */
    public static void loadImage(AQuery aq, String url, int placeholderResId) {
        Bitmap cached = url == null ? null : aq.getCachedImage(url);
        if (cached != null) {
            aq.image(cached);
        } else {
            aq.image(placeholderResId);
        }
    }

    /** The largest power-of-two sample size that keeps the file's image at least reqWidth x reqHeight. */
    public static int calculateInSampleSize(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromFile(File file, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public static Bitmap getViewBitmap(View view) {
        return ViewBitmapUtils.getViewBitmap(view);
    }

    /** Recycles the bitmap the view shows and clears it. */
    public static void recycleImageView(ImageView imageView) {
        ViewBitmapUtils.releaseImageView(imageView);
    }
}
