// Stand-in for the FaceLive SDK's native licence library (a device library, not served): it holds no licence, so every licence it is given is refused and none is ever valid.
package com.evvemex.lv5.lib.jni;

public class FaceAuth {

    private static final int LICENCE_REFUSED = 1;

    public static void nativeSetLicencePath(String path) {
    }

    public static void nativeSetCloudPubkey(int keySet) {
    }

    public static String nativeGetContext(String token, String version) {
        return "";
    }

    public static int nativeSetLicence(String licence) {
        return LICENCE_REFUSED;
    }

    public static long nativeGetExpireTime(String version) {
        return 0L;
    }
}
