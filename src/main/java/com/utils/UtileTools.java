package com.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Bitmap helpers for image post-processing.
 */
public class UtileTools {

    /**
     * Turns a mutable bitmap to gray in place, each pixel to its luminance
     * (0.299 R + 0.587 G + 0.114 B), keeping alpha.
     */
    public static void grayBmp(Bitmap bitmap) {
        if (bitmap == null || !bitmap.isMutable()) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int gray = (int) (Color.red(color) * 0.299f + Color.green(color) * 0.587f + Color.blue(color) * 0.114f);
            pixels[i] = Color.argb(Color.alpha(color), gray, gray, gray);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
