package com.synerel.sdk.logger;

/**
 * Sends an action event (id and params) through {@link EventTracker}.
 */
public class EventTool {

    public static void logActivityWithParam(String activity, Object param) {
        EventTracker.logActivityWithParam(activity, param);
    }
}
