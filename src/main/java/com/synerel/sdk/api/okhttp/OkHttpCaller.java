/*
 * Sends GET and POST requests over a shared OkHttpClient, either asynchronously through an ApiCall
 * callback or synchronously by returning an ApiResponse. Each request is tagged with a soft
 * reference to an OkHttpResponse that later receives the outcome. The merged params map is sent as
 * headers, and a non-null body map is encoded by OkHttpHelper. Each send derives a fresh client
 * from the base one, optionally with SSL from OkHttpHelper and an event listener bound to the
 * tagged response's timer. Failed attempts are retried up to getRetryLimit, then the response is
 * filled with an error code, protocol and message.
 */
package com.synerel.sdk.api.okhttp;

import android.text.TextUtils;

import com.synerel.sdk.api.ApiCall;
import com.synerel.sdk.api.ApiResponse;
import com.synerel.sdk.base.utils.ErrorCodeMapper;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.LoadTimer;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp实现回调请求
 */
public class OkHttpCaller {

    /**
     * Static, so one user agent is shared by every instance; setUserAgent replaces it for all
     * later requests.
     */
    private static String userAgent;
    /**
     * When true and no user agent is set, addDefaultHeaders sends "gzip" as the User-Agent.
     */
    private static boolean gzipFallback = false;

    /**
     * Base client that is never modified: every send uses a builder derived from it, so
     * per-request SSL and listeners stay off this instance.
     */
    private OkHttpClient client;

    public OkHttpCaller() {
        // Built with no interceptor, so only OkHttpHelper's timeout fields as they are at
        // construction apply.
        client = OkHttpHelper.buildClient(null);

    }

    /**
     * Re-enqueues the same Request object, so its tag and the tagged OkHttpResponse carry across
     * retries.
     */
    static void retryAsync(OkHttpCaller caller, OkHttpClient httpClient, Request request, ApiCall call, int retryCount) {
        caller.enqueueCall(httpClient, request, call, retryCount);
    }

    static OkHttpResponse getTaggedResponse(Request request) {
        return readTaggedResponse(request);
    }

    /**
     * When both maps exist, apiParams is copied into the caller's own params map, overwriting
     * duplicate keys: params {a:1} with apiParams {a:2,b:3} becomes {a:2,b:3} in place.
     */
    private Request buildRequest(String url, Map params, Map body, ApiCall call) {
        Request.Builder requestBuilder = new Request.Builder().url(url).tag(createTag(url));
        Map fullParams = params;

        if (call != null) {
            Map apiParams = call.getParams();
            if (apiParams != null) {

                if (params != null) {
                    // 都不为空才合并
                    params.putAll(apiParams);
                } else {
                    // 只有apiParams非空时使用
                    fullParams = apiParams;
                }
            }

        }
        // The merged map becomes request headers, not query parameters.
        addDefaultHeaders(requestBuilder, fullParams);

        // A null body leaves the builder's default GET; any non-null map makes the request a POST.
        OkHttpHelper.setBody(requestBuilder, body);
        return requestBuilder.build();
    }

    private void enqueueCall(final OkHttpClient httpClient, final Request request, final ApiCall callback, final int attempt) {
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // With a limit of 1, attempt 0 fails and 1 <= 1 retries; attempt 1 fails, 2 > 1
                // ends it and reports retryCount 1. A weak network allows two retries.
                int nextRetry = attempt + 1;
                // 当前attempt是第nextRetry次重试
                if (nextRetry <= getRetryLimit()) {
                    // The retry reuses the same httpClient, so the listener and timer attached for
                    // the first attempt stay in place.
                    OkHttpCaller.retryAsync(OkHttpCaller.this, httpClient, request, callback, nextRetry);
                    return;
                }

                // The mapped error code is stored as a string in the protocol field, which
                // OkHttpResponse returns from getContentType.
                String protocol = String.valueOf(ErrorCodeMapper.INSTANCE.getErrorCode(e));
                int realCode = -101;
                String realMsg = "\u7f51\u7edc\u5f02\u5e38\uff01";
                Exception realErr = e;
                // Timeouts get their own code and message and drop the exception; any other
                // IOException keeps it with code -101.
                if (e != null && e instanceof SocketTimeoutException) {
                    realCode = -1001;
                    realMsg = "\u7f51\u7edc\u8d85\u65f6\uff01";
                    realErr = null;
                }
                Request request = call.request();
                try {
                    // The soft reference may have been cleared, in which case a fresh response
                    // without timing is built from the URL.
                    OkHttpResponse rtn = OkHttpCaller.getTaggedResponse(request);
                    if (rtn != null) {
                        rtn.setCode(realCode);
                        rtn.setException(realErr);
                    } else {
                        rtn = new OkHttpResponse(call.request().url().toString(), realCode, realErr);
                    }

                    rtn.setProtocol(protocol);
                    rtn.setRetryCount(attempt).setMessage(realMsg);
                    rtn.onComplete();
                    // The callback gets the same response object whether the call failed or not.
                    if (callback != null) callback.enqueue(rtn);
                } finally {
                    // 请求完成后清除request中tag
                    OkHttpHelper.clearTag(request);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                Request request = call.request();
                try {
                    // Same fallback as the failure path: a collected tag yields a new response
                    // from the live Response.
                    OkHttpResponse rtn = OkHttpCaller.getTaggedResponse(request);
                    if (rtn != null) {
                        rtn.setResponse(response);
                    } else {
                        rtn = new OkHttpResponse(call.request().url().toString(), response);
                    }
                    rtn.onComplete();
                    if (callback != null) callback.enqueue(rtn);
                } finally {
                    // Runs even if the callback throws, so the tag never outlives the callback.
                    OkHttpHelper.clearTag(request);
                }
            }
        });
    }

    /**
     * Does nothing without a tagged response; otherwise the response and the listener share one
     * LoadTimer, which getTotalTime later reads.
     */
    private static void attachEventListener(Request request, OkHttpClient.Builder builder) {
        OkHttpResponse response = readTaggedResponse(request);
        if (response != null) {
            LoadTimer timing = new LoadTimer();
            response.setTiming(timing);
            builder.eventListener(new NetEventListener(timing));
        }
    }

    /**
     * Plain client without SSL configuration; attachListener alone decides whether timing is
     * recorded.
     */
    private OkHttpClient createClient(Request request, boolean attachListener) {
        OkHttpClient.Builder newBuilder = this.client.newBuilder();
        if (attachListener) {
            attachEventListener(request, newBuilder);
        }
        return newBuilder.build();
    }

    /**
     * Returns null for a null request, a tag that is not a SoftReference (as after clearTag), or a
     * reference whose object was collected.
     */
    private static OkHttpResponse readTaggedResponse(Request request) {

        Object o = request == null ? null : request.tag();
        return o instanceof SoftReference ? (OkHttpResponse) ((SoftReference) o).get() : null;
    }

    /**
     * Values go through addHeader, so a User-Agent already in the map is kept and a second one is
     * appended after it.
     */
    public static void addDefaultHeaders(Request.Builder builder, Map header) {
        OkHttpHelper.addHeaders(builder, header);
        if (!TextUtils.isEmpty(userAgent)) {
            builder.addHeader("User-Agent", userAgent);
        } else if (TextUtils.isEmpty(userAgent) && gzipFallback) {
            builder.addHeader("User-Agent", "gzip");
        }
    }

    public static void setUserAgent(String userAgent) {
        OkHttpCaller.userAgent = userAgent;
    }

    /**
     * isSSL is unboxed, so it must not be null. Only IOException is caught; other exceptions reach
     * the caller, and this path leaves the request tag in place.
     */
    private ApiResponse executeSync(Request request, Boolean isSSL, boolean receiveStartEvent) {
        OkHttpResponse tagged = readTaggedResponse(request);
        OkHttpResponse rtn = tagged != null ? tagged : new OkHttpResponse(request.url().toString());
        // A new client is built each attempt, so attachEventListener replaces the response's timer
        // and only the last attempt's timing remains.
        for (int retryCount = 0; ; ) {
            rtn.onAttemptStart();
            try {
                OkHttpClient httpClient = isSSL ? createSslClient(request, receiveStartEvent) : createClient(request, receiveStartEvent);
                Response response = httpClient.newCall(request).execute();
                rtn.setResponse(response);
                rtn.onComplete();
                return rtn;
            } catch (IOException e) {
                // With a limit of 1, the first failure gives 1 and retries, the second gives 2 > 1
                // and returns retryCount 2.
                retryCount++;
                if (retryCount > getRetryLimit()) {
                    String protocol = String.valueOf(ErrorCodeMapper.INSTANCE.getErrorCode(e));
                    int realCode = -101;
                    String realMsg = "\u7f51\u7edc\u5f02\u5e38\uff01";
                    Exception realErr = e;
                    if (e instanceof SocketTimeoutException) {
                        realCode = -1001;
                        realMsg = "\u7f51\u7edc\u8d85\u65f6\uff01";
                        realErr = null;

                    }
                    rtn.setCode(realCode);
                    rtn.setException(realErr);
                    rtn.setProtocol(protocol);
                    rtn.setRetryCount(retryCount).setMessage(realMsg);
                    rtn.onComplete();
                    return rtn;
                }
            }
        }
    }

    /**
     * A soft reference lets the pending response be reclaimed under memory pressure; every reader
     * handles the null that results.
     */
    private SoftReference createTag(String url) {
        OkHttpResponse rtn = new OkHttpResponse(url);
        return new SoftReference<OkHttpResponse>(rtn);
    }

    public void getAsync(String url, Map params, ApiCall callback) {

        Request request = buildRequest(url, params, null, callback);
        // Async GET with SSL and timing, starting at attempt 0.
        enqueueCall(createSslClient(request, true), request, callback, 0);
    }


    /**
     * 异步请求，每次创建API Client
     */
    public void getAsyncPlain(String url, Map params, ApiCall callback) {
        Request request = buildRequest(url, params, null, callback);
        // No listener, so the response's timing stays null and getTotalTime reports 0.
        OkHttpClient httpClient = createClient(request, false);
        enqueueCall(httpClient, request, callback, 0);
    }

    public OkHttpClient createSslClient(Request request, boolean attachListener) {
        OkHttpClient.Builder builder = this.client.newBuilder();
        // If SSL setup fails, the builder may already be partly changed, so a fresh builder from
        // the base client is used instead.
        boolean applySsl = OkHttpHelper.applySsl(builder);
        if (applySsl) {
            if (attachListener) {
                attachEventListener(request, builder);
            }
            return builder.build();
        }
        // fallback
        builder = this.client.newBuilder();
        if (attachListener) {
            attachEventListener(request, builder);
        }
        return builder.build();
    }

    public int getRetryLimit() {
        // Read again on every failure, so a change in network state during a request alters how
        // many retries remain.
        return AppContext.getInstance().isWeakNetwork() ? 2 : 1;
    }

    public OkHttpClient createDefaultSslClient() {
        OkHttpClient.Builder builder = this.client.newBuilder();
        boolean applySsl = OkHttpHelper.applySsl(builder);
        // Same SSL fallback as createSslClient, without a listener.
        return applySsl ? builder.build() : this.client.newBuilder().build();
    }

    public void postAsync(String url, Map params, Map body, ApiCall callback) {
        Request request = buildRequest(url, params, body, callback);
        enqueueCall(createSslClient(request, true), request, callback, 0);
    }

    /**
     * get请求，同步
     */
    public ApiResponse getSync(String url, Map params) {
        // Uses SSL and timing by default.
        return getSyncWithOptions(url, params, true, true);
    }

    public ApiResponse getSyncWithOptions(String url, Map params, boolean isSSL, boolean receiveStartEvent) {
        Request request = buildRequest(url, params, null, null);
        return executeSync(request, isSSL, receiveStartEvent);
    }

    /**
     * Argument order differs from getSyncWithOptions: receiveStartEvent comes before isSSL.
     */
    public ApiResponse postSync(String url, Map params, Map body, boolean receiveStartEvent, boolean isSSL) {
        Request request = buildRequest(url, params, body, null);
        return executeSync(request, isSSL, receiveStartEvent);
    }

}
