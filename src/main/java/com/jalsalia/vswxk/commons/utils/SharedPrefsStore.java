/*
 * Lazily created process-wide singleton over the SharedPreferences file vip_sp_cache, used by
 * KvStore as its storage when isDisabled() reports true. Reads go straight to the preferences.
 * Every write opens its own editor and calls apply(), which updates memory at once and writes to
 * disk in the background.
 */
package com.jalsalia.vswxk.commons.utils;

import android.content.SharedPreferences;

public class SharedPrefsStore {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SharedPrefsStore instance;


        private SharedPreferences prefs;

        private SharedPrefsStore() {
                // The first getInstance call needs AppContext to already hold the application.
                prefs = AppContext.getInstance().getApplication().getSharedPreferences("vip_sp_cache", 0);
        }

    public static SharedPrefsStore getInstance() {
        if (instance == null) {
            // The lock is taken only while instance is still null; the second check stops two
            // threads that both saw null from building two instances.
            synchronized (SharedPrefsStore.class) {
                if (instance == null) {
                    instance = new SharedPrefsStore();
                }
            }
        }

        return instance;
    }

    public static boolean isDisabled() {
        // Always false, so KvStore uses MMKV and none of its prefs branches run.
        return false;
    }

    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean getBool(String key, boolean deValue) {
        return prefs.getBoolean(key, deValue);
    }

    public float getFloat(String key, float deValue) {
        return prefs.getFloat(key, deValue);
    }

    public int getInt(String key, int deValue) {
        return prefs.getInt(key, deValue);
    }

    public long getLong(String key, long deValue) {
        return prefs.getLong(key, deValue);
    }

    public String getString(String key, String deValue) {
        return prefs.getString(key, deValue);
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public void putBool(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putFloat(String key, float value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void apply() {
        prefs.edit().apply();
    }
}
