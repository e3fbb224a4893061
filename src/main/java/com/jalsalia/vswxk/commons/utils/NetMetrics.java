/*
 * Plain mutable holder of a request's timing values, host and address.
 */
package com.jalsalia.vswxk.commons.utils;

public class NetMetrics {
    public long totalTime;
    public long dnsTime;
    public long connectTime;
    public String host;
    public String address;
}
