package com.synerel.sdk.api;

public class TimeUtils {

    /** The current time on the server's clock, in milliseconds. */
    public static long now() {
        return ServerTime.currentTimeMillis();
    }
}
