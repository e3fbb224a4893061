/*
 * Defines the "light" and "dark" values and tests a string against them; null, or any other string
 * including "Dark", counts as not set.
 */
package com.synerel.lightart.protocol;

/**
 *  traits协议
 *
 */
public class LATraits {

    public static final String LIGHT = "light";

    public static final String DARK = "dark";

    public static boolean isDark(String value) {
        return DARK.equals(value);
    }

    public static boolean isLight(String value) {
        return LIGHT.equals(value);
    }

    public static boolean isNotSet(String value) {
        return !isDark(value) && !isLight(value);
    }
}
