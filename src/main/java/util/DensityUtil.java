package util;

import android.content.res.Resources;

/**
 * Rounding of computed pixel sizes, and dp to px with the system density.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int roundToInt(float value) {
        return Math.round(value);
    }

    public static int round(float value) {
        return Math.round(value);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
