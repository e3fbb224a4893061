package com.synerel.sdk.api;

public class ApiTimeHelper {

    /** The current time on the server's clock, in milliseconds. */
    public static Long currentTime() {
        return ServerTime.currentTimeMillis();
    }
}
