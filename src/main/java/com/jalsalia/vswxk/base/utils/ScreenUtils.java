/*
 * Display helpers that read screen, status-bar and navigation-bar sizes, convert between dp, sp
 * and pixels, and run a few device checks. Sizes are cached in static fields after the first
 * non-zero read. adaptLightArtScreen clears the screen-size cache so the next getScreenWidth or
 * getScreenHeight measures again. Navigation-bar detection layers a system resource, a
 * system-property override, vendor settings and a comparison of real against usable display size.
 */
package com.jalsalia.vswxk.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.synerel.lightart.LightArtManager;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.main.ui.activity.ShareCouponActivity;
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsActivity;

import java.lang.reflect.Method;
import java.util.List;

import app.cache2.LightArtBootstrap;

public abstract class ScreenUtils {
    /**
     * Zero means not measured yet; a getter measures again only while its cache is zero.
     */
    private static int screenWidthCache = 0;
    private static int screenHeightCache = 0;

    /**
     * Cached after the first positive lookup; a zero result is looked up again next time.
     */
    private static int statusBarHeightCache = 0;
    private static int navBarHeightCache = 0;

    public static boolean hasNavigationBar(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Both conditions must hold: the device must be expected to have a soft bar (or be that
        // OnePlus model), and the bar must also measure as taking screen space.
        return (isOnePlusA2001() || hasSoftNavigationBar(context))
                && isNavigationBarVisible(context, windowManager);

    }

    public static boolean hasSoftNavigationBar(Context context) {
        Resources resources = context.getResources();
        // The framework resource gives the device default, which the property read below can
        // override.
        int id = resources.getIdentifier(
                "config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }

        // SystemProperties is a hidden class reached by reflection, and its get is static, so the
        // receiver passed to invoke is ignored. "1" forces false, "0" forces true, and any other
        // value or a failure keeps the resource setting.
        try {
            @SuppressLint("PrivateApi")
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(ScreenUtils.class, e);
        }

        // Meizu settings are consulted only when the earlier checks found no bar.
        if (isMeizuDevice()&&hasNavigationBar == false) {
            hasNavigationBar = isMeizuNavigationBarShown(context);
        }
        return hasNavigationBar;
    }

    /**
     * 判断当前进程是不是h5进程
     */
    public static boolean isH5Process(Context context) {
        ActivityManager activityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            if (procInfos == null || procInfos.isEmpty()) {
                return false;
            }
            // Matches any returned process whose name ends in ":h5", not only the calling one. A
            // null or empty list gives false.
            for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                if (appProcess == null) {
                    continue;
                }
                String processName = appProcess.processName;
                if (processName != null && processName.endsWith(":h5")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Computed once during class initialization, so getScreenWidth runs then, and resetting the
     * width cache later does not change this value. A width of 1440 gives true; exactly 1080 gives
     * false.
     */
    public static boolean isLargeScreen = getScreenWidth() > 1080;

    private static boolean isMeizuNavigationBarShown(Context context) {
        // Above API 28 any mode other than 2 counts as shown, and a missing setting reads as 2. At
        // or below it, only 1 counts as shown, which is also the default.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
            int navigationBarModel = Settings.System.getInt(context.getApplicationContext().getContentResolver(), "mz_current_navigation_mode", 2);
            if (navigationBarModel != 2) {
                return true;
            }
        } else {
            int hideNavigationBarModel = Settings.System.getInt(context.getApplicationContext().getContentResolver(), "mz_show_navigation_bar", 1);
            if (hideNavigationBarModel == 1) {

                return true;

            }
        }
        return false;

    }

    public static boolean isMeizuDevice() {
        boolean isMeizu = false;
        String brand = android.os.Build.BRAND.toLowerCase();
        String model = android.os.Build.MODEL.toLowerCase();

        // Lowercased substring match, so "meizu" in the brand or model in any letter case
        // qualifies.
        if (brand.contains("meizu") || model.contains("meizu")) {

            isMeizu = true;

        }
        return isMeizu;
    }

    public static synchronized void adaptLightArtScreen(Activity currentActivity) {
        // Only these three screens trigger a refresh; any other activity does nothing.
        if (currentActivity instanceof MainActivity || currentActivity instanceof ShareGoodsActivity || currentActivity instanceof ShareCouponActivity) {
            DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(currentActivity);
            LightArtManager lightArtManager = LightArtManager.getInstance();
            // Zeroing the caches makes the next size getters measure again for the current window.
            setScreenWidth(0);
            setScreenHeight(0);
            // LightArt is initialized here if it is not set up yet, then receives the activity's
            // pixel width.
            if (lightArtManager == null) {
                LightArtBootstrap.init(currentActivity);
                lightArtManager = LightArtManager.getInstance();
            }
            if (lightArtManager != null) {
                lightArtManager.setScreenWidth(displayMetrics.widthPixels);
            }

        }
    }

    public static void copyToClipboard(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Empty text is ignored, a null context falls back to the application context, and any
        // failure is only printed.
        Context tempContext = null == context ? BaseApplication.getAppContext() : context;
        try {
            ClipboardManager cmb = (ClipboardManager) tempContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData wxkClipData = ClipData.newPlainText("wxk_text_label", text);
            cmb.setPrimaryClip(wxkClipData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static int dip2px(float dpValue) {
        return dpToPx(dpValue);
    }

    public static int dpToPx(float dpValue) {
        DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(AppContext.getInstance().getCurrentActivity());
        final float scale = displayMetrics.density;

        // Adding 0.5 before the int cast rounds positive input to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28. The cast truncates toward zero, so -10 dp gives -27.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getNavigationBarHeight() {
        // The height comes from the system resource and is returned whether or not a bar is
        // actually shown.
        if (navBarHeightCache > 0) {
            return navBarHeightCache;
        }
        try {
            Resources resources = Resources.getSystem();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId != 0) {
                navBarHeightCache = resources.getDimensionPixelSize(resourceId);
                return navBarHeightCache;
            }
        } catch (Exception e) {
            Log.w(ScreenUtils.class.getSimpleName(), e);
        }
        return 0;
    }

    public static int getScreenHeight() {
        if (screenHeightCache == 0) {
            // From API 30 (R) this uses the bounds of the current window metrics from the
            // application's WindowManager. Earlier releases use the current activity's display
            // metrics. The first non-zero result is kept until setScreenHeight resets it.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                Context context = BaseApplication.getAppContext();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Rect rect = wm.getCurrentWindowMetrics().getBounds();
                screenHeightCache = rect.height();
            } else {
                Activity currentActivity = AppContext.getInstance().getCurrentActivity();
                DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(currentActivity);
                screenHeightCache = displayMetrics.heightPixels;
            }
        }
        return screenHeightCache;
    }

    public static int getScreenWidth() {
        if (screenWidthCache == 0) {
            // Same source choice and caching rule as getScreenHeight, applied to the width.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                Context context = BaseApplication.getAppContext();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Rect rect = wm.getCurrentWindowMetrics().getBounds();
                screenWidthCache = rect.width();
            } else {
                Activity currentActivity = AppContext.getInstance().getCurrentActivity();
                DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(currentActivity);
                screenWidthCache = displayMetrics.widthPixels;
            }
        }
        return screenWidthCache;
    }

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeightCache > 0) {
            return statusBarHeightCache;
        }
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeightCache = context.getResources().getDimensionPixelSize(resourceId);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From API 33, 2 dp is taken off the resource value, so 96 px at density 3
                    // becomes 96 - 6 = 90 px. The reduced value is what gets cached.
                    statusBarHeightCache -= dpToPx(2);
                }
            }
        } catch (Exception e) {
            Log.w(ScreenUtils.class.getSimpleName(), e);
        }
        return statusBarHeightCache;
    }

    public static boolean isNavigationBarVisible(Context context, WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Real metrics cover the whole display, while getMetrics leaves out system decorations, so
        // a gap on either axis means a bar takes space. A real height of 2400 against a usable
        // 2268 leaves 132 and counts as visible.
        display.getRealMetrics(outMetrics);
        int heightDifference = outMetrics.heightPixels;
        int widthDifference = outMetrics.widthPixels;
        DisplayMetrics currentMetrics = new DisplayMetrics();
        display.getMetrics(currentMetrics);
        int usableHeight = currentMetrics.heightPixels;
        int heightDiff = heightDifference - usableHeight;
        int widthUsableWidth = currentMetrics.widthPixels;
        widthDifference -= widthUsableWidth;
        boolean visible = widthDifference > 0 || heightDiff > 0;
        //说明可能是华为手机全面屏
        if (!visible && Build.MANUFACTURER.toUpperCase().equals("HUAWEI")) {
            String isHuaweiNavigationBarMin = Settings.Global.getString(context.getContentResolver(), "navigationbar_is_min");
            if ("1".equals(isHuaweiNavigationBarMin)) {
                visible = false;
            } else if ("0".equals(isHuaweiNavigationBarMin)) {
                visible = true;
            }
        }
        //说明可能是oppo手机全面屏
        if (!visible && Build.MANUFACTURER.toUpperCase().equals("OPPO")) {
            try {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method m = systemPropertiesClass.getMethod("get", String.class);
                // Read through the same reflection as in hasSoftNavigationBar; on failure the
                // measured result stays.
                String navBarOverride = (String) m.invoke(systemPropertiesClass, "oppo.hide.navigationbar");
                if ("1".equals(navBarOverride)) {
                    visible = false;
                } else if ("0".equals(navBarOverride)) {
                    visible = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return visible;
    }

    public static boolean isNotificationEnabled() {
        // Reflects the app-wide notification switch for this package, not any single channel.
        return NotificationManagerCompat.from(BaseApplication.getAppContext()).areNotificationsEnabled();
    }

    public static boolean isOnePlusA2001() {
        String brand = android.os.Build.BRAND.toLowerCase();
        String model = android.os.Build.MODEL.toLowerCase();

        // Both substrings must match. hasNavigationBar ORs this check with the soft-bar check.
        if (brand.contains("oneplus") && model.contains("one a2001")) {
            return true;
        }
        return false;
    }

    public static int pxToDp(float pxValue) {
        DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(AppContext.getInstance().getCurrentActivity());
        final float scale = displayMetrics.density;
        // Inverse of dpToPx with the same rounding: 28 px at density 2.75 gives 10.18 + 0.5, which
        // casts to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    public static void setScreenHeight(int param) {
        // A value of 0 makes the next getScreenHeight measure again; any other value is returned
        // as is.
        ScreenUtils.screenHeightCache = param;
    }

    public static void setScreenWidth(int param) {
        ScreenUtils.screenWidthCache = param;
    }

    public static int spToPx(float spValue) {
        DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(AppContext.getInstance().getCurrentActivity());
        // scaledDensity includes the user's font-size setting, so the same sp value yields more
        // pixels when fonts are enlarged.
        final float fontScale = displayMetrics.scaledDensity;

        return (int) (spValue * fontScale + 0.5f);
    }

    public static int spToPxInContext(Context context, float spValue) {
        // Unlike spToPx, this uses the given context's resources instead of the current activity's
        // metrics.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final float fontScale = displayMetrics.scaledDensity;

        return (int) (spValue * fontScale + 0.5f);
    }
}
