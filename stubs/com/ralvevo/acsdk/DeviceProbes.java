// Stand-in for the device SDK's native device probes (JNI library, not in the tree): every probe reads empty or 0.
package com.ralvevo.acsdk;

public final class DeviceProbes {
    private DeviceProbes() {
    }

    public static String deviceInfo() { return ""; }

    public static String deviceStatus() { return ""; }

    public static String probeSecurity() { return ""; }

    public static int probeThreads() { return 0; }

    public static String collectInfo() { return ""; }

    public static String probeDevice() { return ""; }
}
