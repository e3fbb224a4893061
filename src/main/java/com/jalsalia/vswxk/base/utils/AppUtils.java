package com.jalsalia.vswxk.base.utils;

import android.app.Activity;

import account.UserSession;

/**
 * Small app helpers: dp to px, screen width, copy to the clipboard, whether a user is signed in.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static int dp(float dp) {
        return ScreenUtils.dpToPx(dp);
    }

    public static int screenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static void copyText(Activity activity, String text) {
        ScreenUtils.copyToClipboard(activity, text);
    }

    public static boolean isLogin() {
        return UserSession.isLoggedIn();
    }
}
