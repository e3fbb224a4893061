package com.jalsalia.vswxk.base.utils;

/**
 * Screen size and dp conversion for layout code.
 */
public class DeviceUtil {

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    public static int dip2px(float dp) {
        return DensityUtils.dp2px(dp);
    }
}
