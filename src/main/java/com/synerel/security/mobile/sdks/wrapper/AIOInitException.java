package com.synerel.security.mobile.sdks.wrapper;

/**
 * A module could not be created; the error info says why.
 */
public class AIOInitException extends Exception {

    private final AIOErrorInfo errorInfo;

    public AIOInitException(AIOErrorInfo errorInfo) {
        super(errorInfo == null ? null : errorInfo.toString());
        this.errorInfo = errorInfo;
    }

    public AIOErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
