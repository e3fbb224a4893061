package com.evvemex.liveness;

import android.content.Context;

public class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * Converts dp to whole pixels for the context's screen density, rounding to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }
}
