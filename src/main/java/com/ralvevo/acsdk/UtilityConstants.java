/*
 * Non-instantiable class with no members; the private constructor prevents creation.
 */
package com.ralvevo.acsdk;

public final class UtilityConstants {
    private UtilityConstants() {
    }
}
