/*
 * Sets status bar color, icon contrast and draw-under-bar layout flags on Android 6.0 and later.
 * It works through public View flags on the decor view and through reflective vendor hooks for
 * MIUI and Meizu windows. setStatusBarMode combines them: it picks the transparent overlay path or
 * the solid-color path, then sets or clears the matching vendor dark-icon flag. The vendor helpers
 * return true only when their reflective calls complete, and false on any failure. The View-flag
 * paths replace the decor view's whole system UI visibility value instead of merging into it.
 */
package com.jalsalia.vswxk.base.utils;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class StatusBarCompat {


    /**
     * android 6.0及其以上，要修改系统Status Bar字体颜色来达到沉浸式状态栏的效果
     */
    public static void setStatusBarLightMode(Window window, boolean dark) {
        try {
            // Below API 23 the window is left untouched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Translucent status must be cleared and system bar background drawing enabled,
                // otherwise setStatusBarColor has no visible effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // dark=true gives a near-black bar with light icons because LIGHT_STATUS_BAR is
                // left out; dark=false gives a white bar with dark status icons and, on API 26+,
                // dark navigation bar icons.
                if (dark) {
                    window.setStatusBarColor(0xFF1B1B1B);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else {
                    window.setStatusBarColor(Color.WHITE);
                    int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    }
                    window.getDecorView().setSystemUiVisibility(flags);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the light-status-bar appearance through the insets controller and leaves the
     * other visibility flags as they are; dark=true means light icons. Returns quietly when the
     * view is null or yields no controller.
     */
    public static void setLightStatusBarAppearance(View view, boolean dark) {
        if (view == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(view);
                if (windowInsetsController != null) {
                    if (dark) {
                        windowInsetsController.setAppearanceLightStatusBars(false);
                    } else {
                        windowInsetsController.setAppearanceLightStatusBars(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 完全透明 不窗口占位
     *
     * @param window
     */
    public static void setStatusBarOverlay(Window window, boolean white) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LIGHT_STATUS_BAR is never set here, so status icons stay light in both branches;
            // white only decides whether API 26+ navigation bar icons turn dark.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (white) {
                window.getDecorView().setSystemUiVisibility(flags);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
                window.getDecorView().setSystemUiVisibility(flags);
            }
            //透明色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * isLightMode=true takes the transparent overlay and clears the vendor dark-icon flags; false
     * takes the opaque bar of setStatusBarLightMode and sets them. Example: (false, false) yields
     * a white bar with dark status icons, plus both vendor flags set.
     */
    public static void setStatusBarMode(Window window, boolean isLightMode, boolean iocnWhite) {
        if (window == null) {
            return;
        }
        try {
            if (isLightMode) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setStatusBarOverlay(window, iocnWhite);
                    setMiuiDarkMode(window, false);
                    setMeizuDarkIcon(window, false);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setStatusBarLightMode(window, iocnWhite);
                    setMiuiDarkMode(window, true);
                    setMeizuDarkIcon(window, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置Miui（小米）状态栏暗色字体
     */
    public static boolean setMiuiDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window == null) {
            return false;
        }
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            // 使用反射调用隐藏接口，清除flag位或者运算后的结果作为黑色字体，否则白色字体
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The flag is a static field, so the argument given to getInt is ignored.
            darkModeFlag = field.getInt(layoutParams);
            // Resolved on the runtime window class; a window without setExtraFlags(int, int)
            // throws NoSuchMethodException, and the method returns false.
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (dark) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }

            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 设置Meizu（魅族）状态栏暗色字体
     */
    public static boolean setMeizuDarkIcon(Window window, boolean dark) {
        if (null == window) {
            return false;
        }
        try {
            WindowManager.LayoutParams winParams = window.getAttributes();
            // These vendor fields exist only on some builds; where they are absent,
            // NoSuchFieldException lands in the catch and the method returns false without
            // touching the window.
            Field field = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field field1 = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            field.setAccessible(true);
            field1.setAccessible(true);
            int value = field.getInt(null);
            // Starting from the window's current value keeps the other bits of meizuFlags intact.
            int flags = field1.getInt(winParams);
            if (dark) {
                //状态栏透明且黑色字体
                flags |= value;
            } else {
                //清除黑色字体
                flags = (flags & ~value);
            }
            field1.setInt(winParams, flags);
            // The edited params reach the window only through setAttributes.
            window.setAttributes(winParams);
            return true;
        } catch (Exception ignored) {

        }
        return false;
    }
}
