package com.jalsalia.vswxk.base.utils;

import android.content.Context;

/**
 * One-time flags kept in the app's preferences.
 */
public class PreferenceUtils {

    /**
     * True the first time it is asked for this key; the key is then marked as shown, so later
     * calls return false.
     */
    public static boolean isFirstShow(Context context, String key) {
        boolean shown = PreferencesUtils.getValueByKey(context, key, Boolean.class, Boolean.FALSE);
        if (shown) {
            return false;
        }
        PreferencesUtils.addConfigInfo(context, key, Boolean.TRUE);
        return true;
    }
}
