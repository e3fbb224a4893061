package com.synerel.sdk.api;

/**
 * The request clock that SignedParams keeps (milliseconds since its start time).
 */
public class BrowseTaskConfig {

    public static long getElapsedMillis() {
        return SignedParams.getElapsedMillis();
    }

    public static long getElapsedTime() {
        return SignedParams.getElapsedTime();
    }
}
