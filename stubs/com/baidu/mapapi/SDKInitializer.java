// Stand-in for the Baidu map SDK initializer (SDK not served): the map SDK is never initialised here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private SDKInitializer() {
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public static void initialize(Context context) {
    }

    public static boolean isInitialized() {
        return false;
    }
}
