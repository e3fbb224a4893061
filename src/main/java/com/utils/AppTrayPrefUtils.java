package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small key-value settings (session, user and location values), kept in one
 * SharedPreferences file. Getters without a default return null, 0 or false for a missing key.
 */
public final class AppTrayPrefUtils {

    private static final String PREFS_NAME = "app_tray";

    private AppTrayPrefUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedString(Context context, String key) {
        return getSharedString(context, key, null);
    }

    public static String getSharedString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putSharedString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getSharedInt(Context context, String key) {
        return getSharedInt(context, key, 0);
    }

    public static int getSharedInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putSharedInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getSharedLong(Context context, String key) {
        return getSharedLong(context, key, 0L);
    }

    public static long getSharedLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putSharedLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getSharedBoolean(Context context, String key) {
        return getSharedBoolean(context, key, false);
    }

    public static boolean getSharedBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putSharedBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
