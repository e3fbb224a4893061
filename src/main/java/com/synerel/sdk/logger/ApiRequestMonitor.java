/*
 * Turns the outcome of an HTTP API call into a flat map of string metrics and hands it to
 * MonitorLog.sendMaps under the "m_api" event. Five public report methods each cover one kind of
 * outcome: an OkHttp response, a RequestsException, a plain service code, a thrown exception or a
 * parsed success. They share private helpers that strip the query, cut a configured prefix to get
 * the API name, turn query parameters into JSON, resolve the host and map codes to an RPC status.
 * Nothing is reported until setPrefixes stores a non-empty array, and setEnabled can switch
 * reporting off; each report catches its own errors, so a failure drops only that report.
 */
package com.synerel.sdk.logger;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.gson.GsonHolder;
import app.gson.NetworkUtils2;
import app.monitor2.MonitorLog;

import com.synerel.sdk.api.ApiResponse;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.RequestsException;
import com.synerel.sdk.api.okhttp.OkHttpResponse;
import com.synerel.sdk.base.utils.AppStateManager;
import com.synerel.sdk.base.utils.ErrorCodeMapper;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so all callers share one prefix configuration and one enabled flag.
 */
public abstract class ApiRequestMonitor {

    /**
     * Prefixes are tried in array order to derive api_name. A null or empty array also makes every
     * report method return early.
     */
    private static String[] prefixes;
    /**
     * Holds the prefix lengths, index for index with prefixes, filled by setPrefixes and read by
     * stripApiPrefix.
     */
    private static int[] prefixLengths;
    /**
     * Volatile, so a change from setEnabled on one thread is seen by report calls on other
     * threads; starts true.
     */
    private static volatile boolean enabled = true;

    /**
     * Parses the query into a map and returns it as JSON, or "" when the URL or query is empty or
     * parsing throws. Each pair is split on "=": "a=1&b" gives {"a":"1","b":""}, "a=" also gives
     * "" because split drops trailing empty parts, "a=1=2" keeps only "1", and a repeated key
     * keeps its last value.
     */
    private static String buildQueryJson(String requestUrl) {
        try {
            if (TextUtils.isEmpty(requestUrl)) {
                return "";
            }
            Map<String, String> resultMap = new HashMap<>();
            Uri uri = Uri.parse(requestUrl);
            String query = uri.getQuery();
            if (TextUtils.isEmpty(query)) {
                return "";
            }
            String[] qArr = query.split("&");
            // A query made only of "&" characters splits into an empty array.
            if (qArr.length == 0) {
                return "";
            }
            for (String q : qArr) {
                String[] k_v = q.split("=");
                if (k_v.length >= 2) {
                    resultMap.put(k_v[0], k_v[1]);
                } else if (k_v.length == 1) {
                    resultMap.put(k_v[0], "");
                }
            }
            return GsonHolder.getGson().toJson(resultMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 请求地址中的host
    private static String getHost(String url) {
        // Returns the host part, which is null for a URL with no authority; if parsing throws, the
        // input string itself is returned instead.
        try {
            Uri uri = Uri.parse(url);
            return uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Returns the text after the first matching prefix, or "" when nothing matches, prefixes are
     * unset, or the URL is null or empty. The URL must be strictly longer than the prefix: with
     * prefix "ab", "abcd" gives "cd" but "ab" alone gives "".
     */
    private static String stripApiPrefix(String requestUrl) {
        if (prefixes == null) {
            return "";
        }
        if (requestUrl == null) {
            return "";
        }
        int length = requestUrl.length();
        if (length <= 0) {
            return "";
        }
        try {
            // The first match in array order wins, so a shorter prefix listed before a longer
            // overlapping one hides it.
            for (int i=0; i < prefixes.length; i++) {
                if (length > prefixLengths[i] && requestUrl.startsWith(prefixes[i])) {
                    return requestUrl.substring(prefixLengths[i]);
                }
            }
        } catch (Exception e) {
            Log.w(ApiRequestMonitor.class.getSimpleName(), e);
        }
        return "";
    }

    /**
     * Cuts at the first "?"; no "?" or a "?" at index 0 leaves the string unchanged. A null input
     * throws inside the try and comes back as null.
     */
    private static String stripQuery(String requestUrl) {
        try {
            int index = requestUrl.indexOf("?");
            if (index > 0) {
                return requestUrl.substring(0, index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestUrl;
    }


    /**
     * Maps a code to the rpc_status string: 200 and any unlisted code give "0", 0 and -101 give
     * "-10000", -104 gives "14000", -102 gives "12000". For example, 404 falls to the default and
     * yields "0".
     */
    private static String rpcStatusCode(int httpCode) {
        int codeInt;
        switch (httpCode) {
            case HttpURLConnection.HTTP_OK: {// 200
                codeInt = 0;
                break;
            }
            case 0:
            case -101: {
                codeInt = -10000;
                break;
            }
            case -104: {
                codeInt = 14000;
                break;
            }
            case -102: {
                codeInt = 12000;
                break;
            }
            default: {
                codeInt = 0;
                break;
            }
        }
        return String.valueOf(codeInt);
    }

    /**
     * Service codes 1 through 999 count as success; 0, negative codes and 1000 upward count as
     * failure.
     */
    private static boolean isSuccessCode(int code) {
        if (1 <= code && 1000 > code) {
            return true;
        }
        return false;
    }

    /**
     * Uses the timing, HTTP code and retry count held by the response itself and ignores responses
     * of any other type. Success follows isSuccessful(), not the business code; baseResult is read
     * only for msg and service_code on failure.
     */
    public static void reportOkHttpResult(final ApiResponse apiResponse, BaseResult baseResult) {
        if (!(apiResponse instanceof OkHttpResponse)) {
            return;
        }
        if (prefixes == null || prefixes.length == 0) {
            return; // not initialized
        }
        if (!enabled) {
            return;
        }

        OkHttpResponse okHttpResponse = (OkHttpResponse) apiResponse;

        try {
            String requestUrl = okHttpResponse.getRequestUrl();
            // The full URL is still needed for query and host parsing, while urlOnly feeds
            // api_name and request_url.
            String urlOnly = stripQuery(requestUrl);
            Map<String, String> map = new HashMap<>();

            //接口名（去除前缀）
            map.put("api_name", stripApiPrefix(urlOnly));

            // 请求耗时
            long totalTime = okHttpResponse.getTotalTime();
            map.put("fetch_duration", String.valueOf(totalTime));

            // 状态，直接返回服务器状态码
            map.put("status", String.valueOf(okHttpResponse.getHttpCode()));

            // 实际请求的资源所在地址
            map.put("request_url", urlOnly);

            // 请求的API参数
            String query2Json = buildQueryJson(requestUrl);
            map.put("url_query", query2Json);

            // RPC接口内部状态码，默认传0
            map.put("rpc_status", rpcStatusCode(okHttpResponse.getHttpCode()));

            // 服务器所在IP地址
            String host = getHost(requestUrl);
            // resolveHost runs on the caller's thread; anything it throws is caught below and the
            // whole report is dropped.
            map.put("service_ip", NetworkUtils2.resolveHost(host));

            // 网络连接 移动 联通 电信
            map.put("service_providers", NetworkUtils2.getOperatorName());

            // On failure, status comes from getHttpCode() but http_code comes from code(), so the
            // two fields can come from different sources.
            if (okHttpResponse.isSuccessful()) {
                // 结果 1=成功 0=失败
                //请求失败也不统计JSON的错误
                map.put("network_mark", "1");
            } else {
                //结果 1=成功 0=失败
                map.put("network_mark", "0");

                // 错误信息
                map.put("msg", baseResult != null ? baseResult.msg : "");

                // HTTP状态码
                map.put("http_code", String.valueOf(apiResponse.code()));

                // HTTP Response Header中的content-type值
                map.put("exception_code", apiResponse.getContentType());

                // JSON 中返回的序列号
                map.put("service_code", baseResult != null ? String.valueOf(baseResult.code) : "");
            }

            // 	2g、3g、4g、Wifi
            map.put("network", NetworkUtils2.getNetworkType());

            // 重试次数
            map.put("retry_times", String.valueOf(okHttpResponse.getRetryCount()));

            // The flag is "1" when AppStateManager reports the app in the foreground and "0"
            // otherwise.
            String s = (AppStateManager.getInstance().isForeground() ? "1" : "0");
            map.put("isBackgroundState", s);

            //上报结果
            MonitorLog.sendMaps("m_api", map, null);
        } catch (Throwable e) {
            // Catching Throwable keeps any monitoring failure, errors included, from reaching the
            // caller.
            Log.w(ApiRequestMonitor.class.getSimpleName(), e);
        }

    }

    /**
     * Times the request as stopTime minus startTime; a null exception is ignored.
     */
    public static void reportRequestError(final RequestsException requestsException, long startTime, long stopTime) {
        if (requestsException == null) {
            return;// no data
        }
        if (prefixes == null || prefixes.length == 0) {
            return; // not initialized
        }
        if (!enabled) {
            return;
        }

        try {
            // A stopTime of 0 is replaced by the current time, so startTime 1000 and a clock of
            // 1500 give fetch_duration 500.
            if (stopTime == 0) {
                stopTime = System.currentTimeMillis();
            }

            String requestUrl = requestsException.requestUrl();
            String urlOnly = stripQuery(requestUrl);

            Map<String, String> map = new HashMap<>();

            //接口名（去除前缀）
            map.put("api_name", stripApiPrefix(urlOnly));

            // 请求耗时
            long totalTime = stopTime - startTime;
            map.put("fetch_duration", String.valueOf(totalTime));

            // 状态，直接返回服务器状态码
            map.put("status", String.valueOf(requestsException.httpCode()));

            // 实际请求的资源所在地址
            map.put("request_url", urlOnly);

            // 请求的API参数
            String query2Json = buildQueryJson(requestUrl);
            map.put("url_query", query2Json);

            // RPC接口内部状态码，默认传0
            map.put("rpc_status", rpcStatusCode(requestsException.httpCode()));

            // 服务器所在IP地址
            String host = getHost(requestUrl);
            map.put("service_ip", NetworkUtils2.resolveHost(host));

            // 网络连接 移动 联通 电信
            map.put("service_providers", NetworkUtils2.getOperatorName());


            // The cast happens before any branch, so data() of another type throws
            // ClassCastException, which is caught below, and nothing is sent.
            BaseResult baseResult = (BaseResult) requestsException.data();
            // Only HTTP 200 decides network_mark here; a 200 that carries a business error still
            // marks "1" and skips the error fields.
            if (requestsException.httpCode() == HttpURLConnection.HTTP_OK) {
                // 只要接口返回http code 200就认为网络正常
                // 结果 1=成功 0=失败
                map.put("network_mark", "1");
            } else {
                // 结果 1=成功 0=失败
                map.put("network_mark", "0");

                // 错误信息
                map.put("msg", baseResult != null ? baseResult.msg : "");

                // 错误内容
                map.put("exception_code", requestsException.exceptionCode());

                // HTTP状态码
                map.put("http_code", String.valueOf(requestsException.httpCode()));

                // JSON 中返回的序列号
                map.put("service_code", baseResult != null ? String.valueOf(baseResult.code) : "");

                map.put("error_msg", requestsException.getMessage());
            }

            // 	2g、3g、4g、Wifi
            map.put("network", NetworkUtils2.getNetworkType());

            // 重试次数
            map.put("retry_times", String.valueOf(requestsException.retryTimes()));

            String s = (AppStateManager.getInstance().isForeground() ? "1" : "0");
            map.put("isBackgroundState", s);

            //上报结果
            MonitorLog.sendMaps("m_api", map, null);

        } catch (Throwable e) {
            Log.w(ApiRequestMonitor.class.getSimpleName(), e);
        }
    }

    /**
     * stopTime goes straight into fetch_duration, so callers must pass a duration rather than a
     * timestamp. rpc_status is always "0" because the code passed is fixed at 200.
     */
    public static void reportApiCall(String requestUrl, long stopTime, int serviceCode, String serviceMessage, int httpCode, int retryTimes) {
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        if (prefixes == null || prefixes.length == 0) {
            return; // not initialized
        }
        if (!enabled) {
            return;
        }

        try {
            String urlOnly = stripQuery(requestUrl);

            Map<String, String> map = new HashMap<>();

            //接口名（去除前缀）
            map.put("api_name", stripApiPrefix(urlOnly));

            // 请求耗时
            long totalTime = stopTime;
            map.put("fetch_duration", String.valueOf(totalTime));

            // 状态，直接返回服务器状态码
            map.put("status", String.valueOf(httpCode));

            // 实际请求的资源所在地址
            map.put("request_url", urlOnly);

            // 请求的API参数
            String query2Json = buildQueryJson(requestUrl);
            map.put("url_query", query2Json);

            // RPC接口内部状态码，默认传0
            map.put("rpc_status", rpcStatusCode(200));

            // 服务器所在IP地址
            String host = getHost(requestUrl);
            map.put("service_ip", NetworkUtils2.resolveHost(host));

            // 网络连接 移动 联通 电信
            map.put("service_providers", NetworkUtils2.getOperatorName());

            // The service code alone decides: 200 marks "1", while 0 or 1000 marks "0" and adds
            // msg, service_code and http_code.
            if (!isSuccessCode(serviceCode)) {
                // 结果 1=成功 0=失败
                map.put("network_mark", "0");

                // 错误信息
                map.put("msg", serviceMessage);

                // JSON 中返回的序列号
                map.put("service_code", String.valueOf(serviceCode));

                // HTTP状态码
                map.put("http_code", String.valueOf(httpCode));
            } else {
                // 结果 1=成功 0=失败
                map.put("network_mark", "1");
            }


            // 	2g、3g、4g、Wifi
            map.put("network", NetworkUtils2.getNetworkType());

            // 重试次数
            map.put("retry_times", String.valueOf(retryTimes));

            String s = (AppStateManager.getInstance().isForeground() ? "1" : "0");
            map.put("isBackgroundState", s);

            //上报结果
            MonitorLog.sendMaps("m_api", map, null);

        } catch (Throwable e) {
            Log.w(ApiRequestMonitor.class.getSimpleName(), e);
        }
    }

    /**
     * network_mark and status are always "0", and rpc_status becomes "-10000" through
     * rpcStatusCode(0). As in reportApiCall, stopTime is used directly as the duration.
     */
    public static void reportException(String requestUrl, long stopTime, Exception exception, int retryTimes) {
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        if (prefixes == null || prefixes.length == 0) {
            return; // not initialized
        }
        if (!enabled) {
            return;
        }
        // A null exception throws at getMessage inside this try, so no report is sent.
        try {
            String urlOnly = stripQuery(requestUrl);

            Map<String, String> map = new HashMap<>();

            //接口名（去除前缀）
            map.put("api_name", stripApiPrefix(urlOnly));

            // 请求耗时
            long totalTime = stopTime;
            map.put("fetch_duration", String.valueOf(totalTime));

            // 实际请求的资源所在地址
            map.put("request_url", urlOnly);

            // 请求的API参数
            String query2Json = buildQueryJson(requestUrl);
            map.put("url_query", query2Json);

            // RPC接口内部状态码，默认传0
            map.put("rpc_status", rpcStatusCode(0));

            String host = getHost(requestUrl);

            // 状态，直接返回服务器状态码
            map.put("status", "0");

            // 服务器所在IP地址
            map.put("service_ip", NetworkUtils2.resolveHost(host));

            // 网络连接 移动 联通 电信
            map.put("service_providers", NetworkUtils2.getOperatorName());

            // 结果 1=成功 0=失败
            map.put("network_mark", "0");
            // 错误信息
            map.put("error_msg", exception.getMessage());

            // 错误内容
            map.put("exception_code", String.valueOf(ErrorCodeMapper.INSTANCE.getErrorCode(exception)));

            // 	2g、3g、4g、Wifi
            map.put("network", NetworkUtils2.getNetworkType());

            // 重试次数
            map.put("retry_times", String.valueOf(retryTimes));

            String s = (AppStateManager.getInstance().isForeground() ? "1" : "0");
            map.put("isBackgroundState", s);

            //上报结果
            MonitorLog.sendMaps("m_api", map, null);

        } catch (Throwable e) {
            Log.w(ApiRequestMonitor.class.getSimpleName(), e);
        }
    }


    /**
     * status, http_code and rpc_status are fixed to their 200 values, and retry_times is always
     * "0".
     */
    public static void reportSuccess(String requestUrl, BaseResult baseResult, long startTime, long stopTime) {
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        if (prefixes == null || prefixes.length == 0) {
            return; // not initialized
        }

        if (!enabled) {
            return;
        }

        try {
            // As in reportRequestError, a zero stopTime becomes the current time before the
            // duration is taken.
            if (stopTime == 0) {
                stopTime = System.currentTimeMillis();
            }
            String urlOnly = stripQuery(requestUrl);

            Map<String, String> map = new HashMap<>();

            //接口名（去除前缀）
            map.put("api_name", stripApiPrefix(urlOnly));

            // 请求耗时
            long totalTime = stopTime - startTime;
            map.put("fetch_duration", String.valueOf(totalTime));

            // 状态，直接返回服务器状态码
            map.put("status", String.valueOf(HttpURLConnection.HTTP_OK));

            // 实际请求的资源所在地址
            map.put("request_url", urlOnly);

            // 请求的API参数
            String query2Json = buildQueryJson(requestUrl);
            map.put("url_query", query2Json);

            // RPC接口内部状态码，默认传0
            map.put("rpc_status", rpcStatusCode(HttpURLConnection.HTTP_OK));

            // 服务器所在IP地址
            String host = getHost(requestUrl);
            map.put("service_ip", NetworkUtils2.resolveHost(host));

            // 网络连接 移动 联通 电信
            map.put("service_providers", NetworkUtils2.getOperatorName());

            // A null result counts as success; otherwise code 5 marks "1", while code 1000 marks
            // "0" and adds msg and service_code.
            if (baseResult == null || isSuccessCode(baseResult.code)) {
                // 结果 1=成功 0=失败
                map.put("network_mark", "1");
            } else {
                // 结果 1=成功 0=失败
                map.put("network_mark", "0");

                // 错误信息
                map.put("msg", baseResult.msg);

                // JSON 中返回的序列号
                map.put("service_code", String.valueOf(baseResult.code));
            }

            // HTTP状态码
            map.put("http_code", "200");

            // 	2g、3g、4g、Wifi
            map.put("network", NetworkUtils2.getNetworkType());

            // 重试次数
            map.put("retry_times", String.valueOf(0));

            String s = (AppStateManager.getInstance().isForeground() ? "1" : "0");
            map.put("isBackgroundState", s);

            //上报结果
            MonitorLog.sendMaps("m_api", map, null);

        } catch (Throwable e) {
            Log.w(ApiRequestMonitor.class.getSimpleName(), e);
        }
    }

    /**
     * Takes effect at the next enabled check; a report already past that check still sends.
     */
    public static void setEnabled(boolean enabled) {
        ApiRequestMonitor.enabled = enabled;
    }

    /**
     * Stores the caller's array itself and rebuilds prefixLengths only for a non-null, non-empty
     * array. Passing null or an empty array makes every report method a no-op.
     */
    public static void setPrefixes(String[] prefixes) {
        ApiRequestMonitor.prefixes = prefixes;
        if (prefixes != null && prefixes.length > 0) {
            prefixLengths = new int[prefixes.length];
            for (int i=0; i<prefixes.length; i++) {
                prefixLengths[i] = prefixes[i].length();
            }
        }
    }
}
