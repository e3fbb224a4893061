// Stand-in for the face-liveness SDK's native safety-config decoder (not served): it decodes nothing
package com.evvemex.lv5.sdk.safe;

public class NativeSafeDataUtil {
    public static boolean enabled;

    public static SafeConfigBean decodeNative(String config, String riskConfig, boolean flag) {
        return new SafeConfigBean();
    }
}
