package com.jalsalia.vswxk.commons.utils;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The timings of one network load, in milliseconds, filled in by the OkHttp event listeners
 * (TimingEventListener, NetworkTimingListener, NetEventListener) as the call runs.
 */
public class LoadTimer {

    /**
     * When this timer was made, i.e. when the load was started.
     */
    public long loadStartMillis = System.currentTimeMillis();

    /**
     * Time the load took as a whole, for callers that sum up retries.
     */
    public long elapsedMillis;

    // Phase times written by TimingEventListener.
    public long startTime;
    public long endTime;
    public long totalTime;
    public long dnsTime;
    public long connectTime;
    public long sslTime;
    public long requestTime;
    public long waitTime;
    public long responseTime;

    // Phase durations written by NetEventListener.
    public long callDuration;
    public long dnsDuration;
    public long secureConnectDuration;
    public long connectDuration;
    public long requestDuration;
    public long responseHeadersDuration;
    public long responseBodyDuration;

    /**
     * Per socket address ("host/ip:port"), the connect attempts made for this load.
     */
    public Map<String, NetMetrics> netMetricsByAddress = new ConcurrentHashMap<>();

    /**
     * The addresses DNS returned for the host.
     */
    public List<InetAddress> dnsAddresses;
}
