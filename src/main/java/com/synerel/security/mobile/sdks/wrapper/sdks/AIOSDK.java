package com.synerel.security.mobile.sdks.wrapper.sdks;

/**
 * A created module of the security SDK.
 */
public interface AIOSDK {

    AIOSDKType getSDKType();

    /** The text every logged call of the module carries: its type and the calling thread. */
    default String commonLogInfo() {
        return getSDKType().getName() + "|" + Thread.currentThread().getName();
    }
}
