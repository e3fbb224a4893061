package com.jalsalia.vswxk.base.utils;

import com.synerel.sdk.base.utils.AppLog;

/**
 * Tagged logging for the app's own classes, written through AppLog.
 */
public class LogHelper {

    public static void info(String tag, String msg) {
        AppLog.infoWithTag(tag, msg);
    }

    public static void info(Class<?> cls, String msg) {
        AppLog.info(cls, msg);
    }

    public static void logThrowable(Throwable throwable) {
        AppLog.errorWithThrowable(LogHelper.class, throwable);
    }

    public static void error(Class<?> cls, String msg, Throwable cause) {
        AppLog.errorWithCause(cls, msg, cause);
    }
}
