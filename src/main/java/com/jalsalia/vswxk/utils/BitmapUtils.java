package com.jalsalia.vswxk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.ralvevo.jalsalia.commons.urlrouter.BmpUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers of the picture search: read a picked picture, its Exif rotation, and scale it
 * down to an upload size.
 */
public class BitmapUtils {

    /** The Exif rotation of the picture at uri in degrees (0, 90, 180 or 270); 0 when unknown. */
    public static int getPictureDegree(Context context, Uri uri) {
        return BmpUtils.getPictureDegree(context, uri, 0);
    }

    /** Decodes the picture at uri; null when it cannot be opened or decoded. */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(uri);
        if (input == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            input.close();
        }
    }

    /**
     * Scales bitmap down, keeping its ratio, so that it fits within maxWidth x maxHeight (a smaller
     * picture keeps its size), then rotates it by degree. Returns bitmap itself when nothing changes.
     */
    public static Bitmap rateZoomImage(Bitmap bitmap, int maxWidth, int maxHeight, int degree) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        if (scale >= 1f && degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        if (degree % 360 != 0) {
            matrix.postRotate(degree);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
