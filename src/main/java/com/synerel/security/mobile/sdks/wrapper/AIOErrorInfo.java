/*
 * Immutable pair of a numeric error code and a message, used to report sign module init failures.
 */
package com.synerel.security.mobile.sdks.wrapper;

/**
 * AIOSDK的错误信息。
 */
public final class AIOErrorInfo {

    private final int code;
    private final String message;

    public AIOErrorInfo(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * @return int
     */
    public int getCode() {
        return code;
    }

    /**
     * @return {@link String}
     */
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // For code 4000 and message "x" this gives "code:4000 message:x".
        return "code:" + code + " message:" + message;
    }

}
