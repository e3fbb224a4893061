package com.synerel.sdk.base.utils;

import android.text.TextUtils;

import java.util.Collection;

public class StringUtils {

    /** True for null, empty or blank text. */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /** Text of each item, as the mapper gives it, joined with commas; null items are skipped. */
    public static <T> String join(Collection<T> items, Mapper<T> mapper) {
        if (items == null || items.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (T item : items) {
            if (item == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(mapper == null ? String.valueOf(item) : mapper.map(item));
        }
        return sb.toString();
    }

    public interface Mapper<T> {
        String map(T item);
    }
}
