// Stand-in for the Megvii liveness SDK (not served): frame bitmap processing; no image filter is available here, so the bitmap is used as it is.
package com.megvii.meglive_sdk.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap process(Context context, Bitmap bitmap) {
        return bitmap;
    }
}
