/*
 * Small Android helpers: opening the dialer or a URL, reading the debuggable flag and checking for
 * the main thread. Screen size and device UUID are loaded from the application context on first
 * use and cached in static fields without locking.
 */
package com.synerel.sdk.base.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.synerel.sdk.base.BaseApplication;

public abstract class DeviceUtil {

    /**
     * Opens the dialer with the number filled in, without placing a call. A null context or a
     * missing dialer app is silently ignored.
     */
    public static void dialPhone(Context context, String phoneNumber) {
        if (context == null) {
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!isActivityContext(context)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceUuid() {
        // Created once from the application context and reused; two threads racing here can each
        // create a UUID.
        if (deviceUuid == null) {
            deviceUuid = new DeviceUuidFactory(BaseApplication.getAppContext()).getUuid();
        }
        return deviceUuid;
    }

    private static int screenWidth;
    private static int screenHeight;
    private static String deviceUuid;

    /**
     * The cache counts only when both sides are positive, so a zero reading is measured again on
     * the next call. The size is taken from the default display once and not refreshed after that,
     * for example after rotation.
     */
    private static void loadScreenMetrics() {
        if (screenWidth > 0 && screenHeight > 0) {
            return;
        }

        WindowManager manager = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);

        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    public static int getScreenHeight() {
        loadScreenMetrics();
        return screenHeight;
    }

    public static int getScreenWidth() {
        loadScreenMetrics();
        return screenWidth;
    }

    public static boolean isActivityContext(Context context) {
        return context instanceof Activity;
    }

    /**
     * Reads FLAG_DEBUGGABLE from the application info; any exception, such as one from a null
     * context, gives false.
     */
    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;

        try {
            ApplicationInfo ai = ctx.getApplicationInfo();
            debuggable = (0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }

        return debuggable;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Any failure, including a missing browser or a malformed URL, prints the stack trace and
     * shows a long toast; unlike dialPhone, no NEW_TASK flag is added.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLongToast("打开失败");
        }
    }
}
