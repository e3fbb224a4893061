package com.jalsalia.vswxk.commons.utils;

import android.text.TextUtils;

/**
 * Lenient number parsing for values that arrive as strings from the server or from intents.
 * Empty, null or malformed input gives the default (0 unless one is passed).
 */
public abstract class NumberUtils {

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static int toInt(String value) {
        return parseInt(value, 0);
    }

    public static int stringToInt(String value) {
        return parseInt(value, 0);
    }

    public static int stringToInteger(String value) {
        return parseInt(value, 0);
    }

    public static int parseToInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseDestUrlType(String value) {
        return parseInt(value, 0);
    }

    public static long parseLong(String value) {
        return parseLong(value, 0L);
    }

    public static long parseLong(String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static long parseLongOrDefault(String value, long defaultValue) {
        return parseLong(value, defaultValue);
    }

    public static long toLong(String value) {
        return parseLong(value, 0L);
    }

    public static long parseNumber(String value) {
        return parseLong(value, 0L);
    }

    public static double parseDouble(String value) {
        return parseDouble(value, 0d);
    }

    public static double parseDouble(String value, double defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double toDouble(String value) {
        return parseDouble(value, 0d);
    }

    public static double parseAmount(String value) {
        return parseDouble(value, 0d);
    }

    public static float parseFloat(String value) {
        return (float) parseDouble(value, 0d);
    }

    public static float toFloat(String value) {
        return (float) parseDouble(value, 0d);
    }

    /**
     * A numeric string comes back in its plain form ("007" gives "7"); anything else comes back
     * trimmed, and null stays null.
     */
    public static String normalize(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        try {
            return String.valueOf(Long.parseLong(trimmed));
        } catch (NumberFormatException e) {
            return trimmed;
        }
    }
}
