package com.synerel.sdk.logger;

/**
 * Sends a click event, named by its action id, through {@link EventTracker}.
 */
public class CpClick {

    public static void trackClick(String activity) {
        EventTracker.logActivity(activity);
    }
}
