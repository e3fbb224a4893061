/*
 * Checks that a string is non-null and not empty after trimming whitespace.
 */
package com.jalsalia.vswxk.utils;

public abstract class StringUtils2 {

    public static boolean isNotBlank(String data) {
        if (data != null && data.trim().length() > 0) {
            return true;
        }
        return false;
    }


}
