// Stand-in for the Huawei HMS ApiException (SDK not served): the error an HMS call reports.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
