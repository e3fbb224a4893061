/*
 * Decides once per preference key whether a guide or tip should show, using a stored counter
 * through PreferencesUtils.
 */
package com.jalsalia.vswxk.base.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 *
 * 一些功能引导、提示气泡、小标的工具类
 */

public class TipUtils {

    public static boolean shouldShowTip(Context context, String preferenceKey) {
        boolean shouldShow = false;
        int launchTime;
        if (!TextUtils.isEmpty(preferenceKey)) {
            // A missing key reads as 0, which means show. The counter is then saved as 1, so later
            // calls for the same key return false.
            launchTime = (Integer) PreferencesUtils.getValueByKey(context, preferenceKey, Integer.class, 0);
            if (0 == launchTime) {
                shouldShow = true;
            }
            if (shouldShow) {
                PreferencesUtils.addConfigInfo(context, preferenceKey, ++launchTime);
            }
        }
        return shouldShow;
    }

}
