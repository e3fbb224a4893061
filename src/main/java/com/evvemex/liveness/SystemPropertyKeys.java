/*
 * A fixed list of upper-case key names for device system properties such as build tags, build
 * type, model and manufacturer.
 */
package com.evvemex.liveness;

public class SystemPropertyKeys {
    public static final String[] ROOT_PROPERTY_KEYS=new String[]{"RO_SECURE","RO_HARDWARE","RO_BUILD_FLAVOR","RO_BUILD_TAGS","RO_BUILD_TYPE","RO_PRODUCT_MODEL","RO_PRODUCT_MANUFACTURER","RO_PRODUCT_BOARD","RO_BOARD_PLATFORM","GSM_VERSION_BASEBAND","RO_Build_FINGERPRINT"};
}
