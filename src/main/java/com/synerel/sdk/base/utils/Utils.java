package com.synerel.sdk.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.webkit.URLUtil;

/**
 * Small checks and conversions shared by the app: empty values, URLs, dp, network and screen.
 */
public class Utils {

    /** No network. */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    /** True for null or an empty string (other objects: their text is empty). */
    public static boolean isNull(Object obj) {
        return obj == null || "".equals(obj.toString());
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /** True for an http or https address. */
    public static boolean isURL(String url) {
        return !TextUtils.isEmpty(url) && (URLUtil.isHttpUrl(url.trim()) || URLUtil.isHttpsUrl(url.trim()));
    }

    public static boolean isUrl(String url) {
        return isURL(url);
    }

    public static int dip2px(Context context, float dpValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics) + 0.5f);
    }

    /**
     * The active network: {@link #NETWORK_NONE}, {@link #NETWORK_WIFI}, {@link #NETWORK_MOBILE}
     * or {@link #NETWORK_OTHER}.
     */
    public static int getNetWork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetWork(context) != NETWORK_NONE;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
