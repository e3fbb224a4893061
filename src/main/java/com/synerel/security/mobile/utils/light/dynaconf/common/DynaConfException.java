package com.synerel.security.mobile.utils.light.dynaconf.common;

/**
 * The dynamic config could not be set up or asked for.
 */
public class DynaConfException extends Exception {

    public DynaConfException(String message) {
        super(message);
    }
}
