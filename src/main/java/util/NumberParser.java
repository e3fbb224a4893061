package util;

/**
 * Number parsing for style and animation values. The one-argument form throws
 * NumberFormatException like Float.parseFloat; the others fall back to a default.
 */
public final class NumberParser {

    private NumberParser() {
    }

    public static float parseFloat(String value) {
        return Float.parseFloat(value.trim());
    }

    public static float parseFloat(String value, float defaultValue) {
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloatOrDefault(String value, float defaultValue) {
        return parseFloat(value, defaultValue);
    }
}
