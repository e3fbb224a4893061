package com.jalsalia.vswxk.base.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.synerel.sdk.base.BaseApplication;

import java.net.URLDecoder;

import app.res2.ColorRes;

/**
 * Small helpers of the H5 and dialog screens: URL host check, decoding and CPS flag, the status
 * bar colour, dp conversion and clearing the clipboard.
 */
public abstract class CommonUtils {

    /** True when the URL's host is exactly host. */
    public static boolean containsHost(String url, String host) {
        return WebViewHelper.isSameHost(url, host);
    }

    /** The URL with the CPS flag its own pages need. */
    public static String getCpsUrl(String url) {
        return WebViewHelper.appendCpsFlag(url);
    }

    /** The URL-decoded (UTF-8) text; the input itself when it cannot be decoded. */
    public static String decodeUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    /** The app's status bar colour. */
    public static int getStatusBarColor() {
        return ContextCompat.getColor(BaseApplication.getAppContext(), ColorRes.statusBarColor);
    }

    /** Colours the status bar; dark asks for dark status bar icons. */
    public static void setStatusBar(Activity activity, int color, boolean dark) {
        StatusBarHelper.setStatusBarColorCompat(activity, color, dark);
    }

    public static int dp2px(int dp) {
        return DensityUtils.dp2px(dp);
    }

    /** Replaces the clipboard's content with an empty text. */
    public static void clearClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }
}
