package com.synerel.sdk.logger;

/**
 * Sends an action event (id and params) through {@link EventTracker}.
 */
public class AppLogger {

    public static void logEventWithParams(String activity, Object param) {
        EventTracker.logActivityWithParam(activity, param);
    }

    public static void logEvent(String activity) {
        EventTracker.logActivity(activity);
    }
}
