package com.synerel.security.mobile.sdks.sign;

/**
 * Error codes of the sign module.
 */
public enum SignSDKErrorCode {
    SIGN_GLOBAL_INIT_ERROR(2001);

    private final int code;

    SignSDKErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
