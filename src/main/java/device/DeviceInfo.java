package device;

import com.jalsalia.vswxk.commons.utils.KvStore;

/**
 * Device identity for statistics and requests, read through {@link DeviceInfo2}. Nothing is sent
 * before the user has accepted the privacy policy.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getDeviceToken() {
        return DeviceInfo2.getDeviceToken();
    }

    public static String getMid() {
        return DeviceInfo2.getMid();
    }

    /** The device id used in statistics: the stored mid. */
    public static String getDeviceId() {
        return DeviceInfo2.getMid();
    }

    public static int getScreenWidth() {
        return DeviceInfo2.getScreenWidth();
    }

    /** True once the privacy policy has been accepted (its tips flag stored as false). */
    public static boolean isRequestAllowed() {
        return !KvStore.getCrossProcess().getBool("KEY_PRIVACY_POLICY_TIPS", true);
    }
}
