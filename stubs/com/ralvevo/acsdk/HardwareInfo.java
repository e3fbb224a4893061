// Stand-in for the device SDK's hardware readers (device internals, not in the tree): every field reads empty or 0.
package com.ralvevo.acsdk;

public final class HardwareInfo {
    private HardwareInfo() {
    }

    public static String readA19() { return ""; }

    public static String readA22Primary() { return ""; }

    public static String readA22Secondary() { return ""; }

    public static String readA50() { return ""; }

    public static String readA51() { return ""; }

    public static String readA52() { return ""; }

    public static String readA53() { return ""; }

    public static int readA66() { return 0; }

    public static String readA67() { return ""; }

    public static String readA196() { return ""; }

    public static String readA201() { return ""; }
}
