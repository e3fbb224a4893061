/*
 * Applies status bar color, transparency and icon contrast to windows on Android 6.0 and later. It
 * combines public system UI visibility flags on the decor view with reflective MIUI and Meizu
 * dark-icon hooks. The public methods differ in whether the bar is opaque or transparent and in
 * how dark icons are chosen. setStatusBarColorCompat, setStatusBarTransparent,
 * setStatusBarLayoutMode and setStatusBarMode also call both vendor helpers, so those devices
 * follow the standard flag. The vendor helpers return nothing and swallow every reflection
 * failure, so callers cannot tell whether they took effect. Each flag path replaces the whole
 * visibility value rather than merging into it.
 */
package com.jalsalia.vswxk.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class StatusBarHelper {

    /**
     * 设置Status状态
     *
     * @param activity 窗口
     * @param color    状态栏颜色值
     * @param dark     状态栏黑色字体 true字体时黑色， false字体为白色
     */
    public static void setStatusBarColorCompat(Activity activity, int color, boolean dark) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // This is the android.R.id.content container; setting fitsSystemWindows on it asks
                // the container to pad for the system bars even though LAYOUT_FULLSCREEN is set
                // further down. Any failure in this block, such as a null view, is only logged as
                // a warning.
                View decorView = activity.findViewById(android.R.id.content);
                decorView.setFitsSystemWindows(true);
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                int flags = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26+ the raw bit 16 is added to the layout flags as well.
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | 16;
                } else {
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                }
                // Example: dark=true on API 26 gives LAYOUT_FULLSCREEN | LAYOUT_STABLE | 16 |
                // LIGHT_STATUS_BAR, which means dark status icons; dark=false leaves
                // LIGHT_STATUS_BAR out, for light icons.
                if (dark) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }

                window.getDecorView().setSystemUiVisibility(flags);


                // 设置沉浸式标题栏 小米
                setMiuiDarkStatusBar(window, dark);

                // 设置沉浸式标题栏 魅族
                setMeizuDarkStatusBarIcon(window, dark);
                // The requested color is set last, after the flag and vendor calls; if any earlier
                // step throws, the color is never applied.
                window.setStatusBarColor(color);
            } catch (Exception tw) {
                Log.w(StatusBarHelper.class.getSimpleName(), tw);
            }
        }
    }

    /**
     * isLightMode=true gives a transparent overlay and clears the vendor dark-icon flags; false
     * gives the opaque bar of setStatusBarLightMode and sets them. iocnWhite is passed unchanged
     * to whichever path runs.
     */
    public static void setStatusBarMode(Window window, boolean isLightMode, boolean iocnWhite) {
        if (window == null) {
            return;
        }
        try {
            if (isLightMode) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setStatusBarOverlay(window, iocnWhite);
                    setMiuiDarkStatusBar(window, false);
                    setMeizuDarkStatusBarIcon(window, false);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setStatusBarLightMode(window, iocnWhite);
                    setMiuiDarkStatusBar(window, true);
                    setMeizuDarkStatusBarIcon(window, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完全透明，内容延伸到状态栏下方，深色字体
     *
     * @param window
     */
    public static void setStatusBarTransparent(Window window) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LIGHT_STATUS_BAR is always included, so icons are dark on every call, and both
            // vendor hooks are set to dark to match.
            int flags = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | 16 | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(Color.TRANSPARENT);
            setMiuiDarkStatusBar(window, true);
            setMeizuDarkStatusBarIcon(window, true);


        }
    }

    /**
     * 完全透明，内容延伸到状态栏下方，white为true时深色字体
     *
     * @param window
     */
    public static void setStatusBarLayoutMode(Window window, boolean white) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int flags = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | 16 | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            // Flags start with LIGHT_STATUS_BAR already set; white then decides: true keeps it for
            // dark icons, false removes it for light icons.
            if (white) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(Color.TRANSPARENT);
            setMiuiDarkStatusBar(window, true);
            setMeizuDarkStatusBarIcon(window, true);

        }
    }

    /**
     * Gives a transparent bar with content laid out under it, and makes no vendor calls.
     * LIGHT_STATUS_BAR is never set, so status icons stay light; white=false only adds dark
     * navigation bar icons on API 26+.
     */
    public static void setStatusBarOverlay(Window window, boolean white) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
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
     * Gives an opaque bar: dark=true sets near-black 0xFF1B1B1B with light icons, while dark=false
     * sets white with dark status icons and, on API 26+, dark navigation bar icons. With a null
     * window, the NullPointerException is caught and only printed.
     */
    public static void setStatusBarLightMode(Window window, boolean dark) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Without clearing translucent status and enabling system bar backgrounds,
                // setStatusBarColor would have no visible effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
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
     * 设置Miui（小米）状态栏暗色字体
     *
     * @param window
     * @param dark
     */
    public static void setMiuiDarkStatusBar(Window window, boolean dark) {
        if (window == null) {
            return;
        }
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            // 使用反射调用隐藏接口，清除flag位或者运算后的结果作为黑色字体，否则白色字体
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // Static field, so getInt ignores its argument.
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            // Looked up on the runtime window class; where setExtraFlags(int, int) is absent, the
            // exception is swallowed and the window is unchanged.
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // Both branches pass the flag as the second argument; only the first differs: the flag
            // itself sets dark icons and 0 clears them.
            if (dark) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
            return;
        } catch (Exception e) {
        }
    }

    /**
     * 设置Meizu（魅族）状态栏暗色字体
     */
    public static void setMeizuDarkStatusBarIcon(Window window, boolean dark) {
        if (null == window) {
            return;
        }
        try {
            WindowManager.LayoutParams winParams = window.getAttributes();
            // These are vendor-only fields; where they do not exist, the exception is ignored and
            // the window attributes are left as they were.
            Field field = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field field1 = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            field.setAccessible(true);
            field1.setAccessible(true);
            int value = field.getInt(null);
            // Editing the current value keeps the other bits; example: flags 0b0100 with value
            // 0b0001 becomes 0b0101 for dark and returns to 0b0100 otherwise.
            int flags = field1.getInt(winParams);
            if (dark) {
                //状态栏透明且黑色字体
                flags |= value;
            } else {
                //清除黑色字体
                flags = (flags & ~value);
            }
            field1.setInt(winParams, flags);
            // Changes to winParams reach the window only through setAttributes.
            window.setAttributes(winParams);
            return;
        } catch (Exception ignored) {
        }
    }
}
