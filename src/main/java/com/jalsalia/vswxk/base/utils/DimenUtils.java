package com.jalsalia.vswxk.base.utils;

import android.content.Context;

/**
 * Dimension helpers: dp to pixels (rounded to the nearest pixel), the screen size, the status bar
 * height and whether notifications are enabled, as ScreenUtils measures them.
 */
public class DimenUtils {

    public static int dpToPx(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dp2px(int dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dp(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }

    public static boolean isNotificationEnabled() {
        return ScreenUtils.isNotificationEnabled();
    }
}
