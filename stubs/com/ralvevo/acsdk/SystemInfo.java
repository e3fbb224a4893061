// Stand-in for the device SDK's system reader (device internals, not in the tree): the field reads empty.
package com.ralvevo.acsdk;

public final class SystemInfo {
    private SystemInfo() {
    }

    public static String readA68() { return ""; }
}
