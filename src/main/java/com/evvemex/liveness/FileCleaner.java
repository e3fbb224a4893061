package com.evvemex.liveness;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Liveness preferences, kept in the SharedPreferences file named by prefsName.
 */
public class FileCleaner {
    /**
     * FaceLivenessManager switches this between the public and the private file.
     */
    public static String prefsName = "facelive_data";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, 0).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * The type of defValue picks how the stored value is read.
     */
    public static Object getValue(Context context, String key, Object defValue) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(key, (Long) defValue);
        }
        return prefs.getString(key, defValue == null ? null : String.valueOf(defValue));
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
