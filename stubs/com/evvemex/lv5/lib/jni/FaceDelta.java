// Stand-in for the FaceLive SDK's native parameter and delta codec (a device library, not served): it decodes and packs nothing.
package com.evvemex.lv5.lib.jni;

public class FaceDelta {

    public static byte[] decodeParameter(boolean privateMode, String key, byte[] encrypted) {
        return new byte[0];
    }

    public static byte[] getDeltaWithoutVideo(boolean privateMode, String logs, String payload, String extra) {
        return new byte[0];
    }

    public static byte[] encodeDelta(String key, byte[] data) {
        return new byte[0];
    }
}
