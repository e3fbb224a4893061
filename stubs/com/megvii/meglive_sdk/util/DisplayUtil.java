// Stand-in for the Megvii liveness SDK (not served): dp to pixel conversion.
package com.megvii.meglive_sdk.util;

import android.content.Context;

public class DisplayUtil {
    private DisplayUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
