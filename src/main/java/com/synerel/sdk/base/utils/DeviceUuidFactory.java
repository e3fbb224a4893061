package com.synerel.sdk.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import app.device.DeviceIds;

/**
 * The device's stable id: a name-based UUID of the Android ID (see {@link DeviceIds}), as text.
 */
public class DeviceUuidFactory {

    private final Context context;

    public DeviceUuidFactory(Context context) {
        this.context = context;
    }

    public String getUuid() {
        return getDeviceUuid(context);
    }

    public static String getDeviceUuid(Context context) {
        return DeviceIds.getDeviceUuid(context).toString();
    }

    /** The same id with a salt mixed in, so each salt gives its own id. */
    public static String getDeviceUuid(Context context, String salt) {
        return DeviceIds.getSaltedDeviceUuid(context, salt).toString();
    }

    public static String getAndroidId(Context context) {
        return DeviceIds.getAndroidId(context);
    }

    /** The telephony device id, or null where the system does not give it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (Throwable e) {
            return null;
        }
    }
}
