package com.synerel.sdk.base.utils;

public class NumberUtils {

    /** The text as an int; 0 when it is empty or not a number. */
    public static int stringToInteger(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
