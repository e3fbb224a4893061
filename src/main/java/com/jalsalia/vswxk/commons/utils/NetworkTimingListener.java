/*
 * Extends the base timing listener with per-address connection records. For each socket address
 * OkHttp connects to, a NetMetrics entry keyed by the address's string form collects the IP
 * family, inherited timing values and any failure message. Each callback first calls the
 * superclass, then either creates the entry for its key or updates the existing one, so callbacks
 * for the same address add to one record instead of replacing it. dnsEnd also keeps the resolved
 * address list on the shared metrics object.
 */
package com.jalsalia.vswxk.commons.utils;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Protocol;

/**
 * Network timestamp listener
 *
 *
 */
public class NetworkTimingListener extends TimingEventListener {

    public NetworkTimingListener(LoadTimer timer) {
        super(timer);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        // Metrics failures are caught and printed so that they never escape the listener into the
        // request.
        try {
            String key = inetSocketAddress.toString();
            String ipType;
            // Any address that is not IPv6, including an unresolved one whose address is null, is
            // labeled IPv4.
            if(inetSocketAddress.getAddress() instanceof Inet6Address){
                ipType = "IPv6";
            }else {
                ipType = "IPv4";
            }
            // A key mapped to null is treated as absent and gets a fresh entry.
            if (metrics.netMetricsByAddress.containsKey(key) && metrics.netMetricsByAddress.get(key) != null) {
                // totalTime takes the inherited connectStart value, read after the super call.
                metrics.netMetricsByAddress.get(key).totalTime = connectStart;
                metrics.netMetricsByAddress.get(key).address = ipType;
            } else {
                NetMetrics addressMetrics = new NetMetrics();
                addressMetrics.totalTime = connectStart;
                addressMetrics.address = ipType;
                metrics.netMetricsByAddress.put(key, addressMetrics);
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, address, proxy, protocol);
        try {
            // A completed connection gets the current time in dnsTime and the load start in
            // connectTime; connectFailed fills the same two fields in the same way.
            long currentTime = System.currentTimeMillis();
            String key = address.toString();
            if (metrics.netMetricsByAddress.containsKey(key) && metrics.netMetricsByAddress.get(key) != null) {
                metrics.netMetricsByAddress.get(key).dnsTime = currentTime;
                metrics.netMetricsByAddress.get(key).connectTime = metrics.loadStartMillis;
            } else {
                NetMetrics addressMetrics = new NetMetrics();
                addressMetrics.dnsTime = currentTime;
                addressMetrics.connectTime = metrics.loadStartMillis;
                metrics.netMetricsByAddress.put(key, addressMetrics);
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, address, proxy, protocol, ioe);
        try {
        long connectTime = System.currentTimeMillis();
        String key = address.toString();
        if (metrics.netMetricsByAddress.containsKey(key) && metrics.netMetricsByAddress.get(key) != null) {
            metrics.netMetricsByAddress.get(key).dnsTime = connectTime;
            metrics.netMetricsByAddress.get(key).connectTime = metrics.loadStartMillis;
            // The failure message is kept in the entry's host field and may be null when the
            // exception has no message.
            metrics.netMetricsByAddress.get(key).host = ioe.getMessage();
        } else {
            NetMetrics addressMetrics = new NetMetrics();
            addressMetrics.dnsTime = connectTime;
            addressMetrics.connectTime = metrics.loadStartMillis;
            addressMetrics.host = ioe.getMessage();
            metrics.netMetricsByAddress.put(key, addressMetrics);
        }

        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isIpv6 = (address.getAddress() instanceof Inet6Address);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        try {
            // Runs for every acquired connection, including ones reused from the pool for which
            // OkHttp fires no connectStart, so a reused address still gets its IP family and
            // totalTime. A route without a resolved address is skipped.
            if (connection.route().socketAddress().getAddress() != null) {
                String key = connection.route().socketAddress().toString();
                String ipType;
                if(connection.route().socketAddress().getAddress() instanceof Inet6Address){
                    ipType = "IPv6";
                }else {
                    ipType = "IPv4";
                }
                if (metrics.netMetricsByAddress.containsKey(key) && metrics.netMetricsByAddress.get(key) != null) {
                    metrics.netMetricsByAddress.get(key).totalTime = connectStart;
                    metrics.netMetricsByAddress.get(key).address = ipType;
                } else {
                    NetMetrics addressMetrics = new NetMetrics();
                    addressMetrics.totalTime = connectStart;
                    addressMetrics.address = ipType;
                    metrics.netMetricsByAddress.put(key, addressMetrics);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        // Replaces any earlier list, so only the latest lookup's addresses are kept.
        metrics.dnsAddresses = inetAddressList;
    }

}
