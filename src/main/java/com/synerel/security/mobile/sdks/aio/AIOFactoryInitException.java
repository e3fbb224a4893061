package com.synerel.security.mobile.sdks.aio;

/**
 * The factory could not be created from its builder.
 */
public class AIOFactoryInitException extends Exception {

    public AIOFactoryInitException(String message) {
        super(message);
    }
}
