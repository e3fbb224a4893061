package com.synerel.security.mobile.sdks.odsec;

/**
 * Empty holder class whose private constructor blocks any instantiation.
 */
public final class ResourceIds {
    private ResourceIds() {
    }
}
