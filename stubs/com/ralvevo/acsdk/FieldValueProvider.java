// Stand-in for the device SDK's field value provider (device internals, not in the tree): every field reads empty.
package com.ralvevo.acsdk;

public final class FieldValueProvider {
    private FieldValueProvider() {
    }

    public static String valueForA209() { return ""; }

    public static String valueForA41() { return ""; }
}
