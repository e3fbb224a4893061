package util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colors of the light-art templates ("#RRGGBB", "#AARRGGBB" or a color name). Empty or
 * unreadable values give transparent.
 */
public final class ColorParser {

    private ColorParser() {
    }

    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }
}
