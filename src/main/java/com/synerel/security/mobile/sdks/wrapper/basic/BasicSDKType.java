package com.synerel.security.mobile.sdks.wrapper.basic;

/**
 * Which basic service is asked for: the SDK's own (AIO) or one for a named module (SELF).
 */
public enum BasicSDKType {
    AIO,
    SELF
}
