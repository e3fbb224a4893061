/*
 * Holds wall-clock millisecond timestamps for one HTTP request; each mark method stamps
 * System.currentTimeMillis() into its own field, and fields that are never marked stay 0.
 */
package com.jalsalia.vswxk.commons.utils;

/**
 * http request timestamp hold
 */
public class RequestTiming {

    /**
     * when start http request
     */
    private long startTime;
    private String name;
    /**
     * when response end
     */
    private long responseEnd;

    private long dispatchTime;

    /**
     * last byte response
     */
    private long lastByteTime;

    /**
     * request send out.
     */
    private long requestStart;

    /**
     * first byte response
     */
    private long responseStart;

    public long getStartTime() {
        return startTime;
    }

    public long getRequestStart() {
        return requestStart;
    }

    public long getLastByteTime() {
        return lastByteTime;
    }

    public long getResponseStart() {
        return responseStart;
    }

    public void markResponseEnd() {
        this.responseEnd = System.currentTimeMillis();
    }

    public void markRequestStart() {
        this.requestStart = System.currentTimeMillis();
    }

    public void markLastByteTime() {
        this.lastByteTime = System.currentTimeMillis();
    }

    public void markResponseStart() {
        this.responseStart = System.currentTimeMillis();
    }

    public void markDispatchTime() {
        this.dispatchTime = System.currentTimeMillis();
    }

    /**
     * Needs markRequestStart and markResponseEnd to have been called first: stamps 1000 and 1350
     * give 350, and with neither marked the result is 0.
     */
    public int getDurationMillis() {
        return (int) (responseEnd - requestStart);
    }

    /**
     * Unlike the mark methods, this takes the start time from the caller.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setName(String name) {
        this.name = name;
    }
}
