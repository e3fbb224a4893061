package com.synerel.sdk.logger;

/**
 * Sends an action event (id and params) through {@link EventTracker}.
 */
public class VipLogger {

    public static void log(String activity, Object param) {
        EventTracker.logActivityWithParam(activity, param);
    }

    public static void track(String activity, Object param) {
        EventTracker.logActivityWithParam(activity, param);
    }
}
