/*
 * Fetches images over HTTP for the Fresco pipeline on its own fixed thread pool, retrying through
 * other hosts when a request fails. fetch hands each TimedFetchState to submitFetch, which queues
 * fetchWithFallback and hooks cancellation. fetchWithFallback tries the rewritten URL, then a
 * backup URL, then (unless the domain is listed) a locally resolved fallback, calling fetchOnce
 * for each. fetchOnce streams a 200 body into the callback, and completeFetch, reached through
 * onFetchCompletion, stores the response size on the state, which fetchOnce reads back to decide
 * whether the attempt counted. The static URL rewriter is shared by every instance and applied to
 * each URL tried.
 */
package com.jalsalia.vswxk.base.utils;

import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;
import image.FetchResult;
import app.image.TimedFetchState;
import com.jalsalia.vswxk.commons.image.factory.ImageUrlHelper;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.HostFallback;
import com.jalsalia.vswxk.commons.utils.HttpRequestClient;
import com.jalsalia.vswxk.commons.utils.LoadTimer;
import com.jalsalia.vswxk.commons.utils.NetErrorMapper;
import com.jalsalia.vswxk.commons.utils.RequestRecord;
import com.jalsalia.vswxk.commons.utils.RequestTiming;
import com.jalsalia.vswxk.commons.utils.SslHelper;
import com.jalsalia.vswxk.commons.utils.UrlRewriter;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageNetworkFetcher extends BaseNetworkFetcher {

    /**
     * Set when the class loads; the static block below adjusts it on low-end devices before any
     * instance can build its pool.
     */
    private static int threadCount = Runtime.getRuntime().availableProcessors();
    private static UrlRewriter urlRewriter = null;
    /**
     * Each instance owns its own pool, sized from threadCount after the static block has already
     * run.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(threadCount);
    private final String userAgent;
    /**
     * Passed to HostFallback.resolveFallback on every third attempt; the same flag is shared by
     * all fetches of this instance.
     */
    private final AtomicBoolean retryEnabled = new AtomicBoolean(true);

    /**
     * Returns the URL unchanged when no rewriter is set or the rewriter throws; a null returned by
     * the rewriter is passed on as null.
     */
    public static String rewriteUrl(String url) {
        try {
            if (urlRewriter != null) {
                url = urlRewriter.rewrite(url);
            }
        } catch (Exception e) {
        }
        return url;
    }

    public ImageNetworkFetcher() {
        SslHelper.installHostnameVerifier();
        // Built from the system http.agent value (empty if unset), a space, then version name and
        // channel code joined by a slash; it is only sent on requests made with usePreHost.
        userAgent = System.getProperty("http.agent", "") + " " +
                AppContext.getInstance().getVersionName() + "/" +
                AppContext.getInstance().getChannelCode();
    }

    /**
     * Static, so a rewriter set here affects every instance, including fetches already queued.
     */
    public static void setUrlRewriter(UrlRewriter rewriter) {
        urlRewriter = rewriter;
    }

    static {
        // On low-end devices the pool keeps at least four threads: eight cores give 8 - 2 = 6,
        // while four cores give max(4, 2) = 4.
        threadCount = Runtime.getRuntime().availableProcessors();
        if (DisplayUtils.isLowEndDevice()) {
            threadCount = Math.max(4, threadCount - 2);
        }
    }


    /**
     * Packs one finished attempt for the records list; host receives the attempt's full URL, and
     * with a null result only the owner and timing fields are filled, as happens when no backup
     * attempt was made.
     */
    private RequestRecord toFetchInfo(TimedFetchState fetchState, FetchResult fetchResult) {
        RequestRecord record = new RequestRecord();
        if (fetchResult != null) {
            record.statusCode = fetchResult.statusCode;
            record.host = fetchResult.url;
        }
        if (fetchState != null) {
            record.owner = fetchState.timer;
            RequestTiming timing = fetchState.metrics;
            if (timing != null) {
                record.startMillis = timing.getRequestStart();
                record.endMillis = fetchState.metrics.getResponseStart();
            }
        }
        return record;
    }

    /**
     * Makes one HTTP attempt and does not throw for request errors: a failure comes back as a
     * FetchResult holding a mapped status and the exception, with zero duration. A fresh LoadTimer
     * replaces fetchState.timer on every call, so a caller must read the previous timer before
     * calling again.
     */
    private FetchResult fetchOnce(String imageUrl, String domain, TimedFetchState fetchState, Callback callback, boolean usePreHost) {
        HttpRequestClient httpClient = null;
        InputStream bodyStream = null;
        int statusCode = -1;

        try {
            URL url = new URL(imageUrl);
            Map<String, String> headers = new HashMap<>(4);

            // Only the first and third attempts send these; the Host header keeps the original
            // domain even when the URL points at another host.
            if (usePreHost) {
                headers.put("X-VIP-Host", domain);
                headers.put("Host", domain);
                headers.put("User-Agent", userAgent);
            }

            fetchState.timer = new LoadTimer();
            httpClient = new HttpRequestClient(url, headers, fetchState.timer);

            fetchState.metrics.markRequestStart();
            statusCode = httpClient.execute(fetchState.timer);
            fetchState.metrics.markResponseEnd();

            VSLog.info("requestCostTime = " + fetchState.metrics.getDurationMillis());
            VSLog.info("uriString status = " + statusCode + " | " + imageUrl);

            if (statusCode == HttpURLConnection.HTTP_OK) {
                bodyStream = httpClient.getBodyStream();
                fetchState.metrics.markResponseStart();
                // A length of -1 tells the callback the body length is unknown.
                callback.onResponse(bodyStream, -1);
                fetchState.metrics.markLastByteTime();

                // getStartTime returns what completeFetch stored, the response size from
                // onFetchCompletion; if nothing positive was stored, the 200 becomes -666 so the
                // caller treats the attempt as failed.
                long startTime = fetchState.getStartTime();
                fetchState.metrics.setStartTime(startTime);
                if (startTime <= 0) {
                    statusCode = -666;
                }
            }
            return new FetchResult(imageUrl, statusCode, null, fetchState.getStartTime());

        } catch (Exception e) {
            // The status seen before the exception, or -1 if none was received, is passed to the
            // mapper together with the exception.
            statusCode = NetErrorMapper.mapErrorCode(e, statusCode);
            VSLog.error("status:" + statusCode, e);
            return new FetchResult(imageUrl, statusCode, e, 0);
        } finally {
            // Runs on success and failure alike so the stream and connection are released on every
            // path; an IOException while closing the stream is ignored.
            try {
                if (bodyStream != null) bodyStream.close();
            } catch (IOException ignored) {
            }
            if (httpClient != null) {
                httpClient.close();
            }
            finishRequest(statusCode == HttpURLConnection.HTTP_OK, fetchState.timer);
        }
    }

    private void finishRequest(boolean success, LoadTimer loadTimer) {
        if (loadTimer != null) {
            try {
                HostFallback.getFallback();
                // Always ends in a NullPointerException, which is swallowed here.
                throw null;
            } catch (Exception e) {
            }
        }
    }

    private void recordFetchResult(TimedFetchState fetchState, int retryCount, String imageUrl, String message, boolean success, int retries, long totalRequestTime, List<RequestRecord> records) {
        HostFallback.getFallback();
        RequestTiming metrics = fetchState.metrics;
        long requestStart = metrics.getRequestStart();
        long responseStart = metrics.getResponseStart();
        long responseEnd = metrics.getLastByteTime();
        long startTime = metrics.getStartTime();
        // Always ends in a NullPointerException.
        throw null;
    }


    /**
     * Returns at once; the work runs on the executor, and the cancellation hook acts only if
     * future.cancel succeeds, that is, while the task has not yet finished.
     */
    public void submitFetch(final TimedFetchState fetchState, final Callback callback) {
        HostFallback.notifyTarget();
        final Future future = executor.submit(() -> fetchWithFallback(fetchState, callback));

        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                try {
                    // cancel(true) may interrupt the worker thread mid-request; onCancellation is
                    // called only when the cancel took effect.
                    if (future.cancel(true)) {
                        VSLog.info("onCancellationRequested ---------------- ");
                        callback.onCancellation();
                        recordFetchResult(fetchState, -1, fetchState.getUri().toString(), "onCancellationRequested", false, 0, 0, null);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Tries up to three URLs in order and returns on the first attempt with status 200 and a
     * positive stored size; only when all fail does it report the first attempt's error. Before
     * each retry the previous attempt is added to requestRecords and its timer's elapsed time to
     * totalRequestTime.
     */
    private void fetchWithFallback(TimedFetchState fetchState, Callback callback) {
        String imageUrl = null;
        int retryCount = 0;
        long totalRequestTime = 0;
        List<RequestRecord> requestRecords = new ArrayList<>();
        try {
            imageUrl = fetchState.getUri().toString();
            imageUrl = rewriteUrl(imageUrl);
            String domain = ImageUrlHelper.getHost(imageUrl);

            // URLs ending in a bare upload directory are rejected before any request is made.
            if (imageUrl != null && (imageUrl.endsWith("/upload/brand/") || imageUrl.endsWith("/upload/merchandise/"))) {
                recordFetchResult(fetchState, -1, imageUrl, "url \u975e\u6cd5/upload/brand/ \u6216 /upload/merchandise/", false, 0, 0, requestRecords);
                return;
            }

            fetchState.metrics.setName(domain);
            fetchState.metrics.setName(domain);
            retryCount = 1;
            // 首次请求
            FetchResult result = fetchOnce(imageUrl, domain, fetchState, callback, true);
            // For example, a 404 leaves result.statusCode at 404, so control moves on to the
            // backup URL.
            if (result.statusCode == HttpURLConnection.HTTP_OK && result.durationMillis > 0) {
                HostFallback.getFallback();
                return;
            }

            FetchResult fallbackResult = null;
            // The backup is derived from the original, unrewritten URI and only then rewritten; a
            // null means no backup exists and this step is skipped.
            String fallback = rewriteUrl(HostFallback.getBackupUrl(fetchState.getUri().toString(), 1));
            if (fallback != null) {
                // 备用请求
                retryCount++;
                requestRecords.add(toFetchInfo(fetchState, result));
                totalRequestTime += fetchState.timer != null ? fetchState.timer.elapsedMillis : 0;
                fetchState.timer = new LoadTimer();

                // Sent without the custom headers, so the backup request carries the default Host
                // header of its own URL.
                fallbackResult = fetchOnce(fallback, domain, fetchState, callback, false);
                if (fallbackResult.statusCode == HttpURLConnection.HTTP_OK && fallbackResult.durationMillis > 0) {
                    HostFallback.getFallback();
                    return;
                }
            }

            // The third attempt runs only when isWhitelisted returns false for this domain.
            boolean inBlackList = HostFallback.isWhitelisted(domain, 1);
            VSLog.info("image domain = " + domain + " check is inBlackList = " + inBlackList);
            if (!inBlackList) {
                //本地域名替换
                String fallbackUrl = HostFallback.resolveFallback(rewriteUrl(fetchState.getUri().toString()), retryEnabled);
                if (fallbackUrl != null) {
                    retryCount++;
                    // fallbackResult is still null here when no backup was tried, which yields a
                    // record with timing only.
                    requestRecords.add(toFetchInfo(fetchState, fallbackResult));
                    totalRequestTime += fetchState.timer != null ? fetchState.timer.elapsedMillis : 0;
                    fetchState.timer = new LoadTimer();
                    FetchResult localResult = fetchOnce(fallbackUrl, domain, fetchState, callback, true);
                    if (localResult.statusCode == HttpURLConnection.HTTP_OK && localResult.durationMillis > 0) {
                        HostFallback.getFallback();
                        return;
                    }
                }
            }

            HostFallback.getFallback();
            // The failure reported is the one of the first request
            Exception cause = result.exception;
            // An HTTP failure without an exception gets one built from the first attempt's status
            // and URL, for example "status:404 | " followed by the URL.
            if (cause == null) {
                cause = new IOException("status:" + result.statusCode + " | " + result.url);
            }
            if (callback != null) {
                callback.onFailure(cause);
                VSLog.info("callback.onFailure = " + result.statusCode + " | " + result.url);
            }

        } catch (Throwable cause) {
            callback.onFailure(cause);
            recordFetchResult(fetchState, -1, imageUrl, cause.getMessage(), false, retryCount, totalRequestTime, null);
        }
    }


    @Override
    public TimedFetchState createFetchState(Consumer consumer, ProducerContext context) {
        return new TimedFetchState(consumer, context);
    }

    @Override
    public void fetch(FetchState fetchState, Callback callback) {
        submitFetch((TimedFetchState) fetchState, callback);
    }

    @Override
    public void onFetchCompletion(FetchState fetchState, int responseSize) {
        completeFetch((TimedFetchState) fetchState, responseSize);
    }

    /**
     * The response size is stored through setStartTime after the base bookkeeping; fetchOnce reads
     * it back with getStartTime to judge whether a 200 delivered a body.
     */
    public void completeFetch(TimedFetchState fetchState, int responseSize) {
        super.onFetchCompletion(fetchState, responseSize);
        fetchState.setStartTime(responseSize);
    }
}
