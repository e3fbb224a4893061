/*
 * Binds a Context and a preference file name once so callers read and write int, long and String
 * values by key alone; every method forwards straight to the matching static PreferenceResolver
 * call with those two stored values.
 */
package com.jalsalia.vswxk.lightart.pref;

import android.content.Context;

public class PrefAccessor {
    Context context;
    String prefName;

    public PrefAccessor(Context context, String prefName) {
        this.context = context;
        this.prefName = prefName;
    }

    /**
     * The def value is passed through unchanged; what comes back for a missing key is decided by
     * PreferenceResolver.
     */
    public int getInt(String name, int def) {
        return PreferenceResolver.getInt(context, prefName, name, def);
    }

    public long getLong(String name, long def) {
        return PreferenceResolver.getLong(context, prefName, name, def);
    }

    public String getString(String name, String def) {
        return PreferenceResolver.getString(context, prefName, name, def);
    }

    public void remove(String name) {
        PreferenceResolver.remove(context, prefName, name);
    }

    public void putInt(String name, int value) {
        PreferenceResolver.putInt(context, prefName, name, value);
    }

    public void putLong(String name, long value) {
        PreferenceResolver.putLong(context, prefName, name, value);
    }

    public void putString(String name, String value) {
        PreferenceResolver.putString(context, prefName, name, value);
    }
}
