// Stand-in for the device SDK's three environment checks (device internals, not in the tree): none hits.
package com.ralvevo.acsdk;

public final class EnvironmentChecks {
    private EnvironmentChecks() {
    }

    public static boolean primary() { return false; }

    public static boolean secondary() { return false; }

    public static boolean tertiary() { return false; }
}
