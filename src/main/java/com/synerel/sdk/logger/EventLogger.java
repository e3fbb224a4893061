package com.synerel.sdk.logger;

/**
 * Short names for sending an action event through {@link EventTracker}: an action id, with or
 * without its params (a JSON string, JSONObject, JsonObject or map).
 */
public class EventLogger {

    public static void logEvent(String activity) {
        EventTracker.logActivity(activity);
    }

    public static void logEvent(String activity, Object param) {
        EventTracker.logActivityWithParam(activity, param);
    }

    public static void log(String activity, Object param) {
        EventTracker.logActivityWithParam(activity, param);
    }

    public static void logEventWithParams(String activity, Object param) {
        EventTracker.logActivityWithParam(activity, param);
    }

    public static void logEventWithProperty(String activity, Object param) {
        EventTracker.logActivityWithParam(activity, param);
    }

    public static void send(String activity) {
        EventTracker.logActivity(activity);
    }

    public static void sendEvent(String activity, Object param) {
        EventTracker.logActivityWithParam(activity, param);
    }

    public static void sendJsonEvent(String activity, Object param) {
        EventTracker.logActivityWithParam(activity, param);
    }

    public static void sendWithData(String activity, Object param) {
        EventTracker.logActivityWithParam(activity, param);
    }

    public static void track(String activity, Object param) {
        EventTracker.logActivityWithParam(activity, param);
    }

    public static void trackEvent(String activity) {
        EventTracker.logActivity(activity);
    }
}
