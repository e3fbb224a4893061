package com.synerel.sdk.logger;

/**
 * Sends an action event (id and params) through {@link EventTracker}.
 */
public class TrackUtils {

    public static void sendEvent(String activity, Object param) {
        EventTracker.logActivityWithParam(activity, param);
    }
}
