package utils;

import util.ColorParser;

/**
 * Template colors, read as {@link ColorParser} reads them.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static int parseColor(String color) {
        return ColorParser.parseColor(color);
    }
}
