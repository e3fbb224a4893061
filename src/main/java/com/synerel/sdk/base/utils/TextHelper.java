/*
 * String helpers: an emptiness test that can also treat the literal text "null" as empty, and a
 * clipboard copy that prints the stack trace of any failure.
 */
package com.synerel.sdk.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 字符串工具类.
 *
 */
public abstract class TextHelper {
    public static void copyToClipboard(Context context, String text) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("wxk_text_label", text);
            cmb.setPrimaryClip(clip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isEmpty(String value) {
        return isEmptyOrNull(value,false);
    }

    /**
     * 判断字符串是否为空或者为"null”字符串
     *
     * @param value 待判断的字符串
     * @param checkNullStrings 是否判断"null"字符串
     */
    public static boolean isEmptyOrNull(String value, boolean checkNullStrings) {
        // Example: "NULL" counts as empty only when checkNullStrings is true, while " null" with a
        // space never does, because equalsIgnoreCase needs an exact match.
        return value == null || value.length() == 0 || (checkNullStrings && isNullString(value));
    }

    public static boolean isNullString(String value){
        return value == null || "null".equalsIgnoreCase(value);
    }
}
