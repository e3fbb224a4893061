package com.jalsalia.vswxk.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

/**
 * Turns Base64 image data (bare, or a "data:image/...;base64," URI) into bitmaps, and sizes or
 * crops bitmaps for display.
 */
public abstract class Base64Decoder {

    /**
     * Null for empty input or data that is not an image.
     */
    public static Bitmap decodeToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        String value = base64.trim();
        int comma = value.indexOf(',');
        if (value.startsWith("data:") && comma != -1) {
            value = value.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Log.w(Base64Decoder.class.getSimpleName(), e);
            return null;
        }
    }

    public static Bitmap toBitmap(String base64) {
        return decodeToBitmap(base64);
    }

    public static Bitmap decode(String base64) {
        return decodeToBitmap(base64);
    }

    /**
     * The bitmap scaled to width x height pixels.
     */
    public static Bitmap scale(Bitmap bitmap, float width, float height) {
        if (bitmap == null) {
            return null;
        }
        int w = Math.max(1, Math.round(width));
        int h = Math.max(1, Math.round(height));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * The bitmap scaled to width x height pixels; null gives null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return scale(bitmap, width, height);
    }

    /**
     * The largest centred square of the bitmap, for round display.
     */
    public static Bitmap cropBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = Math.min(w, h);
        return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
    }
}
