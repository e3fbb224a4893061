/*
 * Detects the Android release level and device maker from android.os.Build fields.
 */
package com.jalsalia.vswxk.utils;

import android.os.Build;

public  abstract class DeviceUtils {


    /**
     * Release builds report the codename "REL", which fails the single-letter test, so on them
     * only an SDK_INT above 28 counts.
     */
    public static boolean isAndroidQOrLater() {
        String buildCodename = Build.VERSION.CODENAME;
        // 版本代号为 Q 到 Z 的单个字母，或 SDK 版本高于 28
        return (buildCodename.length() == 1 && buildCodename.charAt(0) >= 'Q' && buildCodename.charAt(0) <= 'Z')
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /**
     * The manufacturer must equal "huawei" ignoring case, while the model or brand need only
     * contain "huawei" or "honor", so Honor-branded devices also return true.
     */
    public static boolean isHuawei() {
        boolean result = false;
        if (Build.MANUFACTURER.toLowerCase().equals("huawei")
                || Build.MODEL.toLowerCase().contains("huawei")
                || Build.BRAND.toLowerCase().contains("huawei")
                || Build.MODEL.toLowerCase().contains("honor")
                || Build.BRAND.toLowerCase().contains("honor")) {
            result = true;
        }
        return result;
    }

    /**
     * 判断魅族手机
     */
    public static boolean isMeizu() {
        if(Build.BRAND.toLowerCase().contains("meizu") || Build.MODEL.toLowerCase().contains("meizu")){
            return true;
        }
        return false;
    }

}
