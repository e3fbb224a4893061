/*
 * Holds the source and the warehouse read from a scanned QR code. isWareDif compares that
 * warehouse with the one the app stored under "warename".
 */
package com.jalsalia.vswxk.qrcode;

import android.content.Context;
import android.os.Build;

import com.utils.AppTrayPrefUtils;

public class QrFeature {

    public static boolean FORCE_LANDSCAPE = false;
    static {
        // Evaluated once, at class load, from the device model string.
        FORCE_LANDSCAPE = Build.MODEL != null && (Build.MODEL.toLowerCase().contains("s5830") || Build.MODEL.toLowerCase().contains("s5360"));
    }
    private String from;
    private String ware;
    private String appWareHouse;

    public void setFrom(String from) {
        this.from = from;
        if ("weixin".equals(from)) {
        }
    }

    public void setWare(String ware) {
        this.ware = ware;
    }

    public boolean isWareDif(Context context) {
        appWareHouse = AppTrayPrefUtils.getSharedString(context, "warename");
        String appWare = appWareHouse;
        String qrcodeWare = ware;

        // Returns true only when the code's warehouse differs from the stored one, ignoring case.
        // A null stored value, or a null or empty code warehouse, counts as no difference.
        if ((appWare != null || (appWare != null && appWare.length() != 0))
                && qrcodeWare != null && qrcodeWare.length() != 0) {
            if (!qrcodeWare.equalsIgnoreCase(appWare)) {
                return true;
            }
        }
        return false;
    }
}
