/*
 * Implements PreferenceStore on Android SharedPreferences for one file named prefName, opened in
 * MODE_PRIVATE. Each call looks the file up again through context.getSharedPreferences instead of
 * caching it. Single-value writes use apply(), which updates memory at once and writes to disk in
 * the background. batchPut gathers many values into one editor and commits them synchronously.
 */
package com.jalsalia.vswxk.lightart.pref;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class SharedPrefStore implements PreferenceStore {

    private Context context;
    private String prefName;

    public SharedPrefStore(Context context, String prefName) {
        this.context = context;
        this.prefName = prefName;
    }

    /**
     * Returns the map from SharedPreferences.getAll, which Android's contract says callers must
     * not modify.
     */
    @Override
    public Map getAll() {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getAll();
    }

    /**
     * Each put or remove opens its own Editor and applies it, so several calls in a row are
     * separate writes; batchPut groups them into one.
     */
    @Override
    public void putLong(String name, long value) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putLong(name, value).apply();
    }

    @Override
    public void putBoolean(String name, boolean value) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(name, value).apply();
    }

    @Override
    public boolean contains(String name) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).contains(name);
    }

    @Override
    public void putString(String name, String value) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(name, value).apply();
    }

    @Override
    public void remove(String name) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().remove(name).apply();
    }

    @Override
    public void putInt(String name, int value) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putInt(name, value).apply();
    }

    @Override
    public int getInt(String key, int defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValue);
    }

    @Override
    public String getString(String key, String def) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, def);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * Returns 1 when the single commit succeeds, 0 when it fails and -1 when patchData is null, in
     * which case nothing is written; for example {"count": 3, "since": 1700L} becomes putInt and
     * putLong followed by one commit that returns 1.
     */
    @Override
    public int batchPut(HashMap patchData) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (patchData != null) {
            Iterator patchs = patchData.entrySet().iterator();
            SharedPreferences.Editor editor = sp.edit();
            while (patchs != null && patchs.hasNext()) {
                Map.Entry entry = (Map.Entry) patchs.next();
                // Values are matched in the order String, Integer, Long, Boolean, Float; a null
                // value or any other type, such as a Double, is skipped without error, while a key
                // that is not a String throws ClassCastException from the cast.
                if (entry != null) {
                    if (entry.getValue() instanceof String) {
                        editor.putString((String) entry.getKey(), (String) entry.getValue());
                    } else if (entry.getValue() instanceof Integer) {
                        editor.putInt((String) entry.getKey(), (int) entry.getValue());
                    } else if (entry.getValue() instanceof Long) {
                        editor.putLong((String) entry.getKey(), (long) entry.getValue());
                    } else if (entry.getValue() instanceof Boolean) {
                        editor.putBoolean((String) entry.getKey(), (boolean) entry.getValue());
                    } else if (entry.getValue() instanceof Float) {
                        editor.putFloat((String) entry.getKey(), (float) entry.getValue());
                    }
                }
            }
            // commit() runs on the calling thread and blocks until the write finishes, unlike the
            // apply() used by the single-value methods.
            return editor.commit() ? 1 : 0;
        }
        return -1;
    }

    @Override
    public long getLong(String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }
}
