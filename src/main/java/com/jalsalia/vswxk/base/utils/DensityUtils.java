package com.jalsalia.vswxk.base.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.synerel.sdk.base.BaseApplication;

/**
 * dp to pixel conversion with the app's display metrics. The int results round to the nearest
 * pixel: at density 3, 4dp gives 12 and 1.5dp gives 5 (4.5 rounded up).
 */
public class DensityUtils {

    private static DisplayMetrics metrics() {
        if (BaseApplication.getAppContext() != null) {
            return BaseApplication.getAppContext().getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    private static float density() {
        return metrics().density;
    }

    private static int round(float dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static int dp2px(int dp) {
        return round(dp);
    }

    public static int dp2px(float dp) {
        return round(dp);
    }

    public static int dp2px(double dp) {
        return round((float) dp);
    }

    public static int dpToPx(int dp) {
        return round(dp);
    }

    public static int dpToPx(float dp) {
        return round(dp);
    }

    /** The exact (unrounded) pixel size, for strokes and radii under a pixel. */
    public static float dpToPx(double dp) {
        return (float) dp * density();
    }

    public static int dp(Number dp) {
        return round(dp.floatValue());
    }

    public static int dip2px(int dp) {
        return round(dp);
    }

    public static int dip2px(float dp) {
        return round(dp);
    }

    public static int dipToPx(int dp) {
        return round(dp);
    }

    public static int toPx(int dp) {
        return round(dp);
    }

    public static int toPx(float dp) {
        return round(dp);
    }

    public static int scaleSize(int dp) {
        return round(dp);
    }

    public static int dp2pxNumber(int dp) {
        return round(dp);
    }

    public static int dpToPxInt(int dp) {
        return round(dp);
    }

    public static int valueToPx(int dp) {
        return round(dp);
    }

    public static int sizeToPx(int dp) {
        return round(dp);
    }

    public static int floatDpToPx(float dp) {
        return round(dp);
    }

    public static int floatDp2px(float dp) {
        return round(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
