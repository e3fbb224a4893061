/*
 * Times the phases of one OkHttp call by stamping System.currentTimeMillis() at each start
 * callback. When the matching end callback fires, it writes the elapsed time into the LoadTimer
 * given at construction. Start stamps live in private fields, so one instance must serve one call.
 * OkHttp fires the callbacks in order: connection, then request headers, then response.
 */
package com.jalsalia.vswxk.commons.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public abstract class TimingEventListener extends EventListener {
    private long callStart;
    private long dnsStart;
    protected long connectStart;
    private long secureStart;
    private long requestStart;
    private long responseStart;
    protected LoadTimer metrics;

    public TimingEventListener(LoadTimer metric) {
        this.metrics = metric;
    }

    @Override
    public void callEnd(Call call) {
        metrics.endTime = System.currentTimeMillis();
        metrics.totalTime = System.currentTimeMillis() - this.callStart;
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Same as callEnd, so failed calls still get endTime and totalTime.
        metrics.endTime = System.currentTimeMillis();
        metrics.totalTime = System.currentTimeMillis() - this.callStart;
    }

    @Override
    public void callStart(Call call) {
        this.callStart = System.currentTimeMillis();
        metrics.startTime = System.currentTimeMillis();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
        metrics.connectTime = System.currentTimeMillis() - this.connectStart;
        // Starting the request clock at connect end means requestTime counts from the connection
        // being ready. On a pooled connection no connect events fire, so requestHeadersStart sets
        // the clock instead.
        this.requestStart = System.currentTimeMillis();
        metrics.requestTime = 0L;
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol, IOException ioe) {
        // Records the time until the failure; a later connectStart for another route resets
        // connectStart.
        metrics.connectTime = System.currentTimeMillis() - this.connectStart;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
        this.connectStart = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        metrics.dnsTime = System.currentTimeMillis() - this.dnsStart;
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        this.dnsStart = System.currentTimeMillis();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        // Overwrites the headers-only value, so when there is a body, requestTime spans from
        // requestStart to the end of the body.
        metrics.requestTime = System.currentTimeMillis() - this.requestStart;
    }

    @Override
    public void requestHeadersStart(Call call) {
        if (this.requestStart == 0L) this.requestStart = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        metrics.requestTime = System.currentTimeMillis() - this.requestStart;
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        metrics.responseTime = System.currentTimeMillis() - this.responseStart;
        // Gap between the request finishing and the response starting; e.g. requestStart 1000,
        // requestTime 20 and responseStart 1150 give a wait of 130.
        metrics.waitTime = this.responseStart - (this.requestStart + metrics.requestTime);
    }

    @Override
    public void responseBodyStart(Call call) {
        // responseHeadersStart normally sets responseStart already, so responseTime at body end
        // spans both headers and body.
        if (this.responseStart == 0L) this.responseStart = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        metrics.responseTime = System.currentTimeMillis() - this.responseStart;
    }

    @Override
    public void responseHeadersStart(Call call) {
        this.responseStart = System.currentTimeMillis();
        metrics.responseTime = 0L;
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        metrics.sslTime = System.currentTimeMillis() - this.secureStart;
    }

    @Override
    public void secureConnectStart(Call call) {
        this.secureStart = System.currentTimeMillis();
    }
}
