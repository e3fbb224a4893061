/*
 * Supplies screen measurements: display metrics chosen by the kind of context, a width-to-height
 * ratio test, and dp-to-pixel conversion. A null context falls back to the application context
 * from BaseApplication.
 */
package com.synerel.sdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.synerel.sdk.base.BaseApplication;

public abstract class DisplayUtils {

    /**
     * 获得屏幕相关信息
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A context that provides its own metrics wins over every other source, even when it is
        // also an Activity.
        if (context instanceof DisplayMetricsProvider) {
            return ((DisplayMetricsProvider) context).getDisplayMetrics();
        }
        if (context instanceof Activity) {
            try {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                display.getMetrics(dm);
                return dm;
            } catch (Exception e) {
                // ignore exception here. 
            }
        }
        // Reached for non-Activity contexts and when the window query throws; the result is the
        // resource metrics of the given or application context.
        context = context != null ? context : BaseApplication.getAppContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        return dm;
    }

    /**
     * 判断是否为平板
     */
    public static boolean isWideScreen(Context ctx) {
        if (ctx == null) {
            ctx = BaseApplication.getAppContext();
        }
        int width = 0;
        int height = 0;
        // From API 30 the current window bounds are used, so a multi-window size counts; older
        // releases use the display metrics instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect rect = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics().getBounds();
            width = rect.width();
            height = rect.height();
        } else {
            DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(ctx);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        // Float division: 1080x2400 gives 0.45 (false) and 2400x1080 gives 2.22 (true); a zero
        // height with nonzero width gives infinity (true), and 0x0 gives NaN (false).
        return (float) width * 1.f / height > 0.8;
    }

    /** dp to pixels with the given context's density, rounded to the nearest pixel (negative dp too). */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
