/*
 * Holds nothing, and the private constructor blocks creating instances.
 */
package com.synerel.security.mobile.sdks.aio;

public final class R_2 {
    private R_2() {
    }
}
