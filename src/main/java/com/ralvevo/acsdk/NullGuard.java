/*
 * Throws ClassCastException for any non-null argument, and returns normally for null.
 */
package com.ralvevo.acsdk;

public abstract class NullGuard {
    public static void requireNull(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }
}
