package com.synerel.sdk.base.utils;

/**
 * Log calls named by class, passed to {@link AppLog}.
 */
public class LogUtils {

    public static void debug(Class<?> cls, String msg) {
        AppLog.debug(cls, msg);
    }

    public static void error(Class<?> cls, String msg) {
        AppLog.error(cls, msg);
    }

    public static void exception(Class<?> cls, Throwable throwable) {
        AppLog.errorWithThrowable(cls, throwable);
    }

    public static void logError(Class<?> cls, Throwable throwable) {
        AppLog.errorWithThrowable(cls, throwable);
    }

    public static void log(String tag, String msg) {
        AppLog.infoWithTag(tag, msg);
    }
}
