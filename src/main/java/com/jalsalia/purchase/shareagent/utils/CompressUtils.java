package com.jalsalia.purchase.shareagent.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class CompressUtils {

    /**
     * The bitmap encoded as PNG. With needRecycle the bitmap is recycled afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
