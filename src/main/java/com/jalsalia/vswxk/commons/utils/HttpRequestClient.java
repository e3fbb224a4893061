/*
 * Sends one blocking HTTP GET request per instance over a single OkHttpClient shared by the whole
 * process, and exposes the response's status code and body stream. The constructor builds the
 * request, execute sends it once and caches the response, getBodyStream reads from that response,
 * and close releases it. The shared client is built on the first execute, with DNS lookups run on
 * a thread pool under a time limit. Before later requests, the client's connect timeout is
 * rewritten by reflection from the current weak-network settings.
 */
package com.jalsalia.vswxk.commons.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequestClient {

    private Request request = null;
    private Response response = null;
    /**
     * One client serves all instances; it is created under the class lock in getOrCreateClient and
     * is volatile so that other threads see it fully built.
     */
    private static volatile OkHttpClient sharedClient;
    
    /**
     * Returns null before execute, after close, or when the response has no body; the stream
     * belongs to the response, so reading must finish before close.
     */
    public InputStream getBodyStream() {
        if (response != null && response.body() != null) {
            return response.body().byteStream();
        } else {
            return null;
        }
    }

    public HttpRequestClient(URL url, Map<String, String> headerMap, LoadTimer loadTimer) {
        Request.Builder requestBuilder = new Request.Builder();
        Headers headers = Headers.of(headerMap);
        requestBuilder.headers(headers);
        requestBuilder.url(url);
        // Tagged by its class so that code holding the request can read the timer back by type.
        if (loadTimer != null) {
            requestBuilder.tag(LoadTimer.class, loadTimer);
        }
        request = requestBuilder.build();
    }

    /**
     * Closes the response to release its connection and drops both references, so a later execute
     * does not return the old status code.
     */
    public void close() {
        if (response != null) {
            response.close();
        }
        request = null;
        response = null;
    }

    /**
     * A DNS that gives up on a lookup after a timeout.
     */
    private static class TimedDns implements Dns {

        private final long timeoutSeconds;
        ExecutorService executor;

        public TimedDns(long timeoutSeconds, ExecutorService executor) {
            this.timeoutSeconds = timeoutSeconds;
            this.executor = executor;
        }

        /**
         * The lookup runs on the executor while this thread waits at most timeoutSeconds. A
         * timeout, an interruption, or a lookup failure wrapped in an ExecutionException is
         * rethrown as UnknownHostException with the original exception as its cause.
         */
        public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
            Future<List<InetAddress>> task;
            try {
                task = new FutureTask<List<InetAddress>>(new Callable<List<InetAddress>>() {
                    public List<InetAddress> call() throws UnknownHostException {
                        return Arrays.asList(InetAddress.getAllByName(hostname));
                    }
                });
                executor.submit((FutureTask<List<InetAddress>>) task);

                return task.get(timeoutSeconds, TimeUnit.SECONDS);
            } catch (Exception e) {
                String message;
                if (e instanceof TimeoutException) {
                    message = "TimeoutException for dns lookup of " + hostname;
                } else {
                    message = "Broken system behaviour for dns lookup of " + hostname;
                }

                UnknownHostException unknownHostException = new UnknownHostException(message);
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        }
    }

    public int execute(LoadTimer loadTimer) throws IOException {
        // An instance sends its request at most once; further calls just return the cached status
        // code.
        if (response != null) {
            return response.code();
        }
        // The first request finds no client yet and uses the builder's timeouts; later requests
        // reset the connect timeout from the current settings before sending.
        if (sharedClient != null) {
            int connectTimeout = getConnectTimeout();
            setConnectTimeout(sharedClient, connectTimeout);
        }
        response = getOrCreateClient(loadTimer).newCall(request).execute();
        return response != null ? response.code() : -1;
    }

    /**
     * Starts from AppNetworkTimeoutUtil.getReadTimeout() seconds. On a weak network the image
     * timeout is added, but the sum is used only if it reaches 3: for example, 2 + 5 = 7 is used,
     * while 2 + 0 = 2 keeps 2.
     */
    private int getConnectTimeout() {
        int connectTimeout = AppNetworkTimeoutUtil.getReadTimeout();
        if (AppContext.getInstance().isWeakNetwork()) {
            int imageTimeout = getImageTimeout();
            int tempTimeout = imageTimeout + connectTimeout;
            if (tempTimeout >= 3) {
                connectTimeout = tempTimeout;
            }
        }
        return connectTimeout;
    }

    private OkHttpClient getOrCreateClient(LoadTimer loadTimer) {

        if (sharedClient == null) {
            synchronized (HttpRequestClient.class) {
                if (sharedClient == null) {
                    // Whether timing listeners are installed depends only on the loadTimer passed
                    // by the call that builds this client; timers passed later do not change it.
                    sharedClient = buildClient(loadTimer);
                }
            }
        }
        return sharedClient;
    }

    private int getImageTimeout() {
        if (AppContext.getInstance().getWeakNetworkConfig() != null) {
            return AppContext.getInstance().getWeakNetworkConfig().getImageTimeout();
        } else {
            return 0;
        }
    }

    private OkHttpClient buildClient(LoadTimer loadTimer) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The pool is sized to the CPU count and serves only the DNS lookups.
        ExecutorService executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        builder.connectTimeout(AppNetworkTimeoutUtil.getReadTimeout(), TimeUnit.SECONDS);
        builder.callTimeout(AppNetworkTimeoutUtil.getConnectTimeout(), TimeUnit.SECONDS);
        builder.dns(new TimedDns(AppNetworkTimeoutUtil.getWriteTimeout(), executorService));
        if (loadTimer != null) {
            builder.eventListenerFactory(new TimingListenerFactory());
        }
        SslHelper.applySslFactory(builder);
        try {
            builder.hostnameVerifier(new HostnameVerifier() {
                public boolean verify(String s, SSLSession sslSession) {
                    // The verifier keeps the instance that built the client;
                    // matchesPeerCertificate reads no instance state, so a later close of that
                    // instance does not affect it.
                    return verifyHost(HttpRequestClient.this, s, sslSession);
                }
            });
        } catch (Exception e) {
        }
        return builder.build();
    }

    static boolean verifyHost(HttpRequestClient service, String host, SSLSession sslSession) {
        return service.matchesPeerCertificate(host, sslSession);
    }

    /**
     * Seconds are turned into milliseconds, so 7 becomes 7000. Null clients, non-positive values
     * and an unchanged value are skipped. OkHttpClient has no setter for this, so the private
     * connectTimeoutMillis field is written by reflection, which changes the timeout for every
     * later call on the shared client. Any reflection failure is printed, and the old timeout
     * stays.
     */
    public static void setConnectTimeout(OkHttpClient okHttpClient, int second) {
        if (okHttpClient == null) {
            return;
        }
        if (second <= 0) {
            return;
        }
        int newTimeout = second * 1000;
        if (newTimeout == okHttpClient.connectTimeoutMillis()) {
            return;
        }
        try {
            java.lang.reflect.Field field = okHttpClient.getClass().getDeclaredField("connectTimeoutMillis");
            field.setAccessible(true); // private access
            field.setInt(okHttpClient, newTimeout);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


    }


    // Accepts the host if it matches any component of the server's own (first) certificate's subject name, or one of
    // its DNS alternative names covers it.
    private boolean matchesPeerCertificate(String host, SSLSession sslSession) {
        try {
            // If the session can't supply peer certificates, the empty array remains and the
            // method returns false.
            X509Certificate[] peerCertificates = new X509Certificate[0];
            try {
                peerCertificates = (X509Certificate[]) sslSession
                        .getPeerCertificates();
            } catch (Exception e) {
            }
            if (peerCertificates != null) {
                for (X509Certificate x509Certificate : peerCertificates) {
                    if (x509Certificate != peerCertificates[0]) {
                        break;
                    }
                    if (x509Certificate != null) {
                        X500Principal principal = x509Certificate
                                .getSubjectX500Principal();
                        if (principal != null) {
                            String subject = principal.getName();
                            if (subject != null) {
                                // Each comma-separated part of the subject, such as "CN=a.com", is
                                // passed to SslHelper.matchesHost together with the host, and the
                                // first match accepts.
                                String[] dns = subject.split(",");
                                if (dns != null) {
                                    for (String val : dns) {
                                        if (SslHelper.matchesHost(host, val)) {
                                            return true;
                                        }
                                    }
                                } else {
                                    if (SslHelper.matchesHost(host, subject)) {
                                        return true;
                                    }

                                }
                            }
                        }
                        if (SslHelper.altNamesCoverHost(host, x509Certificate)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Any exception along the way also ends in rejection.
        return false;
    }
}
