/*
 * Plain mutable record of one request's host, start and end times, status code and owning
 * LoadTimer.
 */
package com.jalsalia.vswxk.commons.utils;

public class RequestRecord {

    public String host;
    public long startMillis;
    public long endMillis;
    public int statusCode;
    public LoadTimer owner;
}
