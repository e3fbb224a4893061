package com.jalsalia.vswxk.commons.utils;

import android.content.Context;

/**
 * App preferences by key, kept in the cross-process store (the store the transfer-link dialogs
 * also keep KEY_APP_TRANSFER_LINK in). The Context taken by the static forms is not needed by
 * the store.
 */
public class PreferenceUtils {

    private static final PreferenceUtils INSTANCE = new PreferenceUtils();

    public static PreferenceUtils getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return KvStore.getCrossProcess().getString(key);
    }

    public void putString(String key, String value) {
        KvStore.getCrossProcess().setString(key, value);
    }

    public int getInt(String key, int fallback) {
        return KvStore.getCrossProcess().getInt(key, fallback);
    }

    public static void putString(Context context, String key, String value) {
        KvStore.getCrossProcess().setString(key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return KvStore.getCrossProcess().getBool(key);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        KvStore.getCrossProcess().setBool(key, value);
    }

    public static int getInt(Context context, String key) {
        return KvStore.getCrossProcess().getInt(key);
    }

    public static void putInt(Context context, String key, int value) {
        KvStore.getCrossProcess().setInt(key, value);
    }
}
