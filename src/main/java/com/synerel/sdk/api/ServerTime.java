package com.synerel.sdk.api;

/**
 * The current time on the server's clock: the device clock plus the offset last learned from a
 * server answer (0 until one is known).
 */
public class ServerTime {

    private static volatile long offsetMillis;

    /** Records the server's time from an answer, so later reads follow the server clock. */
    public static void setServerTime(long serverTimeMillis) {
        if (serverTimeMillis > 0) {
            offsetMillis = serverTimeMillis - System.currentTimeMillis();
        }
    }

    public static long getOffset() {
        return offsetMillis;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }

    public static long getCurrentTime() {
        return currentTimeMillis();
    }

    public static long getServerTime() {
        return currentTimeMillis();
    }
}
