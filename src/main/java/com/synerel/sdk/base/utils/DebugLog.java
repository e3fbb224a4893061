package com.synerel.sdk.base.utils;

/**
 * Debug logging named by class, passed to {@link AppLog}.
 */
public class DebugLog {

    public static void log(Class<?> cls, String msg) {
        AppLog.debug(cls, msg);
    }
}
