// Stand-in for the device SDK's environment readers (device internals, not in the tree): every field reads empty or 0.
package com.ralvevo.acsdk;

public final class EnvironmentInfo {
    private EnvironmentInfo() {
    }

    public static String readA24() { return ""; }

    public static String readA32() { return ""; }

    public static String readA36Primary() { return ""; }

    public static String readA36Secondary() { return ""; }

    public static String readA49() { return ""; }

    public static String readA63() { return ""; }

    public static int readA99() { return 0; }

    public static int readA100() { return 0; }

    public static int readA101() { return 0; }

    public static String readA191() { return ""; }

    public static String readA202() { return ""; }

    public static int readA203() { return 0; }

    public static String readA257() { return ""; }

    public static String readA274() { return ""; }
}
