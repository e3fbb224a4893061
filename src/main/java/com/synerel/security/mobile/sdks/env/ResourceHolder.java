/*
 * Final class with only a private constructor, so it cannot be instantiated.
 */
package com.synerel.security.mobile.sdks.env;

public final class ResourceHolder {

    private ResourceHolder() {

    }
}
