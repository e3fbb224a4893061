package com.synerel.sdk.statistics;

import com.synerel.sdk.logger.EventTracker;

/**
 * Sends an action event (id and params) through the logger's EventTracker.
 */
public class LogSender {

    public static void sendLog(String activity, Object param) {
        EventTracker.logActivityWithParam(activity, param);
    }

    public static void sendEvent(String activity, Object param) {
        EventTracker.logActivityWithParam(activity, param);
    }

    public static void logEvent(String activity, Object param) {
        EventTracker.logActivityWithParam(activity, param);
    }
}
