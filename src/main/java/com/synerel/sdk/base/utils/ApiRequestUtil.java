/*
 * Sends signed GET and POST requests through one shared OkHttpCaller, turns each ApiResponse into
 * an object of the requested class and reports the outcome to an ApiCallback. Asynchronous calls
 * run through handleResponse and dispatchResult, which hand callbacks to HandlerUtils.post.
 * Blocking POST calls run through handleCallback and dispatchCallback, which call the callback
 * inline. Both paths notify listeners, parse the body with parseBody, choose between network
 * error, success and failure, and end in finishResponse, which records retry stats, reports to
 * ApiRequestMonitor and closes the response. The static apiConfig decides business success and
 * supplies error text for both paths.
 */
package com.synerel.sdk.base.utils;

import util.base64.CacheFileNameUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.androidquery.util.h_2;
import com.synerel.sdk.api.ApiCall;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.ApiResponse;
import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.ResponseHelper;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.okhttp.OkHttpCaller;
import com.synerel.sdk.api.okhttp.OkHttpHelper;
import com.synerel.sdk.api.okhttp.OkHttpResponse;
import com.synerel.sdk.logger.ApiRequestMonitor;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.HttpRequestClient;

import app.gson.HandlerUtils;

import com.google.gson.Gson;

import net.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class ApiRequestUtil {

    /**
     * Built once at class load from external storage; parseBody's File branch writes downloads
     * under it, and callers may reassign it.
     */
    public static String cacheDir = Environment.getExternalStorageDirectory() + "/Android/data/com.jalsalia.vswxk/cache";

    /**
     * Every request method uses this one caller; getHttpClient only adjusts the connect timeout of
     * its default SSL client.
     */
    private static final OkHttpCaller httpClient = new OkHttpCaller();
    /**
     * Read without locking by both dispatch methods; setApiConfig is the only writer besides this
     * initializer and never stores null.
     */
    private static ResponseHelper apiConfig = new ResponseHelper();

    // Delivers the outcome to the callback on the main thread
    private static void dispatchResult(String url, BaseResult result, HttpResponse errInfo, ApiCallback callback) {
        try {
            // Any status other than 200, including other 2xx codes, counts as a network error, and
            // its message is replaced by what apiConfig extracts.
            if (errInfo.getCode() != HttpURLConnection.HTTP_OK) {
                errInfo.setMessage(apiConfig.extractBody(errInfo));
                final VipAPIStatus status = toVipStatus(errInfo);
                if (callback != null) {
                    HandlerUtils.post(() -> notifyNetworkError(callback, status));
                }
                return;
            }

            Object data = null;
            boolean success = false;

            // A null result means the response was not parsed or the body was empty, "{}", "[]" or
            // unreadable; -103 overwrites any -104 that parseJsonBody set. For example, a 200
            // response whose body is "{}" reaches the callback as onFailed(null, -103, message).
            if (result == null) {
                errInfo.setCode(-103);
            } else {
                // Business success comes from apiConfig, not from the HTTP status, which is
                // already known to be 200 here.
                success = apiConfig.isSuccess(url, result.code, result.msg);
                if (success) {
                    data = result.data;
                } else {
                    // The server's own code and msg replace the HTTP ones, and data is still
                    // passed so a failed call can carry a payload.
                    errInfo.setCode(result.code).setMessage(result.msg);
                    data = result.data;
                }
            }

            // With no callback, nothing is delivered, but errInfo has still been updated above.
            if (callback == null) {
                return;
            }

            if (success) {
                // data is reassigned above, so it is copied into final locals before the lambda
                // can capture it; the values are fixed now, not when the posted task runs.
                final Object finalData = data;
                final int code = result.code;
                final String msg = result.msg;
                final String tid = result.tid;
                HandlerUtils.post(() -> notifySuccess(callback, finalData, code, msg, tid));
            } else {
                final Object finalData = data;
                // On failure, the delivered message is whatever apiConfig.extractBody derives from
                // errInfo, which can differ from result.msg set above.
                errInfo.setMessage(apiConfig.extractBody(errInfo));
                final int httpCode = errInfo.getCode();
                final String message = errInfo.getMessage();
                HandlerUtils.post(() -> notifyFailed(callback, finalData, httpCode, message));
            }
        } catch (final Throwable e) {
            if (callback != null) {
                HandlerUtils.post(() -> notifyException(callback, e));
            }
        }
    }

    /**
     * Used by the asynchronous request methods; gson may be null, and parseJsonBody then uses a
     * new default Gson.
     */
    static void handleResponse(ApiResponse apiResponse, Map params, Class clazz, ApiCallback callback, Gson gson) {
        BaseResult result = null;
        try {
            HttpResponse errInfo = new HttpResponse(apiResponse.code(), apiResponse.message());
            // Listeners go first, so their peek of the body runs before parseBody consumes it.
            notifyListeners(apiResponse, params, errInfo);
            // Unsuccessful responses are not parsed; result stays null and dispatchResult reports
            // the HTTP code.
            if (apiResponse.isSuccessful()) {
                result = (BaseResult) parseBody(apiResponse, clazz, errInfo, gson);
                if (result != null) {
                    errInfo.setMessage(result.msg);
                }
            }
            dispatchResult(apiResponse.getRequestUrl(), result, errInfo, callback);
        } finally {
            // The finally block reports stats and closes the response even when a listener, the
            // parse or the dispatch throws; result may still be null.
            finishResponse(apiResponse, result);
        }
    }

    public static void setApiConfig(ResponseHelper apiConfig) {
        // Ignoring null keeps apiConfig non-null for both dispatch methods.
        if (apiConfig == null) {
            return;
        }
        synchronized (ApiRequestUtil.class) {
            ApiRequestUtil.apiConfig = apiConfig;
        }
    }

    /**
     * Appends the signed parameters to the URL and does a blocking GET; the response comes back
     * unparsed and is not closed here.
     */
    public static ApiResponse executeSync(String url, BaseParam params, Map headers) {
        SignedParams signedParams = new SignedParams(params, headers);
        return httpClient.getSync(signedParams.appendParams(url), signedParams.getHeaders());
    }

    public static ApiResponse executeSyncRequest(String url, SignedParams request) {
        return httpClient.getSync(request.appendParams(url), request.getHeaders());
    }

    /**
     * With null params, the URL is used unchanged and no headers are sent; the blocking response
     * is parsed by toPair into a value and status pair.
     */
    public static Pair fetchPair(String url, BaseParam params, Class clazz, Boolean hasContent) {
        SignedParams request = params != null ? new SignedParams(params) : null;

        ApiResponse payload = httpClient.getSyncWithOptions(
                request != null ? request.appendParams(url) : url,
                null, hasContent, true);
        return toPair(payload, clazz);
    }

    /**
     * Blocking POST of the signed parameters to the URL as given; the raw response is returned
     * unparsed and unclosed.
     */
    public static ApiResponse executeDownload(String url, SignedParams request) {
        return httpClient.postSync(url, request.getHeaders(), request.getParams(), true, true);
    }

    /**
     * Blocks the calling thread on the POST, then delivers the outcome on that same thread through
     * handleCallback.
     */
    public static void requestCallback(String url, BaseParam params, Map headers,
                                       Class clazz, ApiCallback callback) {
        SignedParams request = new SignedParams(params, headers);
        ApiResponse payload = httpClient.postSync(url, request.getHeaders(), request.getParams(), true, true);
        handleCallback(payload, request.getParams(), clazz, callback);
    }

    public static void requestCallbackWithRequest(String url, SignedParams request, Class clazz, ApiCallback callback) {
        ApiResponse payload = httpClient.postSync(url, request.getHeaders(), request.getParams(), true, true);
        handleCallback(payload, request.getParams(), clazz, callback);
    }

    // Delivers the outcome to the callback on the calling thread
    private static void dispatchCallback(String url, BaseResult result, HttpResponse errInfo, ApiCallback callback) {
        try {
            if (errInfo.getCode() != HttpURLConnection.HTTP_OK) {
                errInfo.setMessage(apiConfig.extractBody(errInfo));
                VipAPIStatus status = toVipStatus(errInfo);
                if (callback != null) {
                    callback.onNetWorkError(status);
                }
                return;
            }

            Object data = null;
            boolean success = false;

            if (result == null) {
                errInfo.setCode(-103);
            } else {
                success = apiConfig.isSuccess(url, result.code, result.msg);
                if (success) {
                    data = result.data;
                } else {
                    errInfo.setCode(result.code).setMessage(result.msg);
                    data = result.data;
                }
            }

            if (callback == null) {
                return;
            }

            if (success) {
                callback.onSuccess(data, result.code, result.msg, result.tid);
            } else {
                errInfo.setMessage(apiConfig.extractBody(errInfo));
                callback.onFailed(data, errInfo.getCode(), errInfo.getMessage());
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.onFailed(null, 0, e.getMessage());
            }
        }
    }

    /**
     * Mirrors handleResponse, but always parses with the default Gson and dispatches inline.
     */
    private static void handleCallback(ApiResponse apiResponse, Map params, Class clazz, ApiCallback callback) {
        BaseResult result = null;
        try {
            HttpResponse errInfo = new HttpResponse(apiResponse.code(), apiResponse.message());
            notifyListeners(apiResponse, params, errInfo);
            if (apiResponse.isSuccessful()) {
                result = (BaseResult) parseBody(apiResponse, clazz, errInfo, null);
                if (result != null) {
                    errInfo.setMessage(result.msg);
                }
            }
            dispatchCallback(apiResponse.getRequestUrl(), result, errInfo, callback);
        } finally {
            finishResponse(apiResponse, result);
        }
    }

    // Shared tail of handleResponse and handleCallback. Retry stats are written only for responses
    // with a retry count above zero.
    private static void finishResponse(ApiResponse apiResponse, BaseResult result) {
        if (apiResponse != null) {
            long retryTimes = apiResponse.getRetryTimes();
            // Only retried responses reach the weak network monitor; a first-try response with
            // zero retries skips it.
            if (retryTimes > 0) {
                WeakNetworkMonitor.getInstance().recordRequest(1,
                        apiResponse.isSuccessful(), retryTimes);
            }
            // Every non-null response is reported, whether or not parsing produced a result.
            ApiRequestMonitor.reportOkHttpResult(apiResponse, result);
            try {
                apiResponse.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Hands a finished request to the registry's listeners (the API DATA monitor) on the main
     * thread. The body is peeked, so the parse that follows still reads it. Nothing is copied or
     * posted while no listener is registered (the monitor is off).
     */
    private static void notifyListeners(ApiResponse apiResponse, Map params, HttpResponse errInfo) {
        if (!h_2.c().hasListeners()) {
            return;
        }
        // Only an OkHttpResponse can be peeked; any other response type gives listeners a null
        // body.
        byte[] body = apiResponse instanceof OkHttpResponse ? ((OkHttpResponse) apiResponse).peekBytes() : null;
        HandlerUtils.post(() -> h_2.c().a(apiResponse.getRequestUrl(), params, "UTF-8", body, errInfo));
    }

    /**
     * A blank or whitespace-only body, or one that trims to "{}" or "[]", returns null without
     * touching errInfo; " [] " returns null this way. A body Gson cannot parse is logged, sets
     * -104 and returns null.
     */
    public static Object parseJsonBody(String url, Class tClass, String jsonStr, HttpResponse errInfo, Gson gson) {
        if (TextUtils.isEmpty(jsonStr) || "".equals(jsonStr.trim()) || "{}".equals(jsonStr.trim()) || "[]".equals(jsonStr.trim())) {
            return null;
        }
        try {
            return gson != null ? gson.fromJson(jsonStr, tClass) : new Gson().fromJson(jsonStr, tClass);
        } catch (Exception e) {
            Log.w("AQueryCallbackUtil", e);
        }
        // Reached only when fromJson threw, because each successful parse returns inside the try.
        errInfo.setCode(-104);
        return null;
    }

    /**
     * Picks a decoder from the requested class. Most branches swallow exceptions and return null.
     * The File branch returns the target file only when the copy succeeded.
     */
    private static Object parseBody(ApiResponse apiResponse, Class clazz, HttpResponse errInfo, Gson gson) {
        Object result = null;
        // Classes match by exact equality, so a subclass of any listed type falls through to the
        // Gson branch.
        if (clazz.equals(Bitmap.class)) {
            try {
                result = BitmapFactory.decodeStream(apiResponse.inputStream());
            } catch (Exception e) {
                Log.w("AQueryCallbackUtil", e);
            }
        } else if (clazz.equals(JSONObject.class)) {
            try {
                // If the top-level JSON value is not an object, the cast throws and is swallowed,
                // leaving null with no error code.
                result = (JSONObject) new JSONTokener(apiResponse.string()).nextValue();
            } catch (Exception e) {
            }
        } else if (clazz.equals(Boolean.class)) {
            try {
                result = (Boolean) new JSONTokener(apiResponse.string()).nextValue();
            } catch (Exception e) {
            }
        } else if (clazz.equals(Integer.class)) {
            try {
                // Any JSON number is narrowed, so a body of 3.7 gives 3.
                result = ((Number) new JSONTokener(apiResponse.string()).nextValue()).intValue();
            } catch (Exception e) {
            }
        } else if (clazz.equals(Long.class)) {
            try {
                result = ((Number) new JSONTokener(apiResponse.string()).nextValue()).longValue();
            } catch (Exception e) {
            }
        } else if (clazz.equals(JSONArray.class)) {
            try {
                result = (JSONArray) new JSONTokener(apiResponse.string()).nextValue();
            } catch (Exception e) {
            }
        } else if (clazz.equals(String.class)) {
            try {
                result = apiResponse.string();
            } catch (Exception e) {
            }
        } else if (clazz.equals(byte[].class)) {
            try {
                result = apiResponse.bytes();
            } catch (Exception e) {
                Log.w("AQueryCallbackUtil", e);
            }
        } else if (clazz.equals(File.class)) {
            // The file is named from the request URL by CacheFileNameUtil inside cacheDir.
            File file = new File(cacheDir, CacheFileNameUtil.toFileName(apiResponse.getRequestUrl()));
            File tmp = file.getParentFile();
            // mkdirs' result is not checked; if the directory can't be made, the write below fails
            // and result stays null.
            if (!tmp.exists()) {
                tmp.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            try {
                if (saveStreamToFile(apiResponse.inputStream(), file)) {
                    result = file;
                }
            } catch (Exception e) {
                Log.w("AQueryCallbackUtil", e);
            }
        } else if (clazz.equals(InputStream.class)) {
            try {
                result = apiResponse.inputStream();
            } catch (Exception e) {
            }
        } else {
            try {
                // Every other class is parsed as JSON by Gson, which can set -104 on errInfo.
                result = parseJsonBody(apiResponse.getRequestUrl(), clazz, apiResponse.string(), errInfo, gson);
            } catch (Exception e) {
                try {
                    Log.w("AQueryCallbackUtil", e);
                } catch (Exception e2) {
                    Log.w("AQueryCallbackUtil", e2);
                }
            }
        }
        return result;
    }

    /**
     * check json
     */
    private static boolean isValidJson(String json) {
        // Rejects null, empty and whitespace-only text, plus text that trims to "{}" or "[]";
        // anything else passes, including malformed JSON, which Gson rejects later.
        if (json == null || json.length() == 0) {
            return false;
        }
        String temp = json.trim();
        if (temp.length() == 0) {
            return false;
        }
        if ("{}".equals(temp) || "[]".equals(temp)) {
            return false;
        }
        return true;
    }

    // On a weak network the configured extra timeout is added when the sum reaches 3 seconds
    private static int computeTimeout() {
        // Example: a base of 15 and a configured 5 give 15000 + 5000 = 20000 milliseconds.
        int timeout = OkHttpHelper.connectTimeoutSec * 1000;
        if (AppContext.getInstance().isWeakNetwork()) {
            int weakNetworkTimeout = getNetworkTimeoutMs();
            // With a base of 1 second and a configured 1 second, the sum of 2000 stays below 3000,
            // so the timeout stays at 1000.
            if ((timeout + weakNetworkTimeout) >= (3 * 1000)) {
                timeout += weakNetworkTimeout;
            }
        }
        return timeout;
    }

    /**
     * Copies the stream into the file, replacing any old one. It returns true only when the copy
     * loop reaches the end of the stream, and false after any logged exception, including one
     * while opening the file. The input stream is left open for the caller.
     */
    public static boolean saveStreamToFile(InputStream ips, File targetFile) {
        try {
            if (targetFile.exists()) {
                targetFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(targetFile);
            try {
                byte[] buf = new byte[512];
                int c;
                // read returns -1 only at the end of the stream; a read of 0 bytes simply loops
                // again.
                while ((c = ips.read(buf)) >= 0) {
                    fos.write(buf, 0, c);
                }
                fos.flush();
                // The finally block still runs sync and close before true is returned, and
                // failures there are ignored, so they never turn the result into false.
                return true;
            } finally {
                try {
                    fos.getFD().sync();
                } catch (IOException ignored) {
                }
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Exception e) {
            Log.w("AQueryCallbackUtil", e);
        }
        return false;
    }

    /**
     * Asynchronous GET: the signed parameters go into the URL, and the outcome is parsed with the
     * default Gson.
     */
    public static void requestWithParams(String url, BaseParam params, Map headers, Class clazz, ApiCallback callback) {
        SignedParams request = new SignedParams(params, headers);
        enqueueRequest(url, request, clazz, callback);
    }

    public static void enqueueRequest(String url, SignedParams request, Class clazz, ApiCallback callback) {
        httpClient.getAsync(request.appendParams(url), request.getHeaders(), new ApiCall() {
            @Override
            public void enqueue(ApiResponse payload) {
                handleResponse(payload, request.getParams(), clazz, callback, null);
            }

            @Override
            public Map getParams() {
                return null;
            }
        });
    }

    public static OkHttpCaller getHttpClient() {
        // Recomputed on every call, so a change in weak network state or its config applies the
        // next time the client is fetched.
        final int timeout = computeTimeout();
        OkHttpClient defaultHttpClient = httpClient.createDefaultSslClient();
        // The timeout is compared in milliseconds but set in whole seconds, so 20000 ms is applied
        // as 20.
        if (defaultHttpClient != null && timeout != defaultHttpClient.connectTimeoutMillis()) {
            HttpRequestClient.setConnectTimeout(defaultHttpClient, timeout / 1000);
        }
        return httpClient;
    }

    private static int getNetworkTimeoutMs() {
        if (AppContext.getInstance().getWeakNetworkConfig() != null) {
            // The configured timeout is in seconds and converted to milliseconds; with no config,
            // 0 is returned and adds nothing.
            return AppContext.getInstance().getWeakNetworkConfig().getNetworkTimeout() * 1000;
        }
        return 0;
    }

    public static ResponseHelper getApiConfig() {
        return apiConfig;
    }

    public static boolean isPairSuccess(Pair pair) {
        // Checks only that the status half of the pair is 200, not that the parsed value is
        // non-null.
        return pair != null && isSuccessCode((HttpResponse) pair.second);
    }

    public static boolean isSuccessCode(HttpResponse errInfo) {
        return errInfo != null && errInfo.getCode() == HttpURLConnection.HTTP_OK;
    }

    public static boolean isSuccessResult(BaseResult result) {
        // Treats only code 1 as success, apart from apiConfig.isSuccess, which the dispatch
        // methods use.
        return result != null && result.code == 1;
    }

    private static void notifyNetworkError(ApiCallback callback, VipAPIStatus status) {
        callback.onNetWorkError(status);
    }

    private static void notifySuccess(ApiCallback callback, Object data, int code, String msg, String tid) {
        callback.onSuccess(data, code, msg, tid);
    }

    private static void notifyFailed(ApiCallback callback, Object data, int code, String msg) {
        callback.onFailed(data, code, msg);
    }

    private static void notifyException(ApiCallback callback, Throwable t) {
        // A thrown exception always reaches the callback as code 0 with the exception's message.
        callback.onFailed(null, 0, t.getMessage());
    }

    public static VipAPIStatus toVipStatus(HttpResponse errInfo) {
        return new VipAPIStatus(errInfo.getCode(), errInfo.getMessage());
    }

    /**
     * Only a 200 response is parsed, with a new default Gson. A body rejected by isValidJson gives
     * -103 and a null value, as does "  {} ". Other statuses copy the HTTP code. A null response
     * or any exception ends in the catch with -103 and the exception's message.
     */
    public static Pair toPair(ApiResponse apiResponse, Class clazz) {
        HttpResponse errInfo = new HttpResponse();
        Object result = null;
        try {
            if (apiResponse != null && apiResponse.code() == HttpURLConnection.HTTP_OK) {
                String json = apiResponse.string();
                if (isValidJson(json)) {
                    result = new Gson().fromJson(json, clazz);
                    errInfo.setCode(apiResponse.code());
                } else {
                    errInfo.setCode(-103);
                }
            } else {
                errInfo.setCode(apiResponse.code());
            }
        } catch (Exception e) {
            errInfo.setMessage(e.getMessage());
            errInfo.setCode(-103);
        }
        return new Pair(result, errInfo);
    }

    /**
     * The request goes out as a POST, because getRequestWithRequest forwards to
     * postRequestWithRequest.
     */
    public static void getRequest(String url, BaseParam params, Class clazz, ApiCallback callback) {
        SignedParams request = new SignedParams(params);
        getRequestWithRequest(url, request, clazz, callback);
    }

    public static void postRequest(String url, BaseParam params, Map headers, Class clazz, Gson gson, ApiCallback callback) {
        SignedParams request = new SignedParams(params, headers);
        postRequestWithRequest(url, request, clazz, callback, gson);
    }

    public static void getRequestWithMap(String url, BaseParam params, Map headers, Class clazz, ApiCallback callback) {
        SignedParams request = new SignedParams(params, headers);
        getRequestWithRequest(url, request, clazz, callback);
    }

    /**
     * Despite the name, this sends an asynchronous POST with the default Gson.
     */
    public static void getRequestWithRequest(String url, SignedParams request, Class clazz, ApiCallback callback) {
        postRequestWithRequest(url, request, clazz, callback, null);
    }

    /**
     * postAsync later hands the response to handleResponse, which dispatches the outcome with
     * HandlerUtils.post.
     */
    public static void postRequestWithRequest(String url, SignedParams request, Class clazz, ApiCallback callback, Gson gson) {
        httpClient.postAsync(url, request.getHeaders(), request.getParams(), new ApiCall() {
            @Override
            public void enqueue(ApiResponse payload) {
                handleResponse(payload, request.getParams(), clazz, callback, gson);
            }

            @Override
            public Map getParams() {
                return null;
            }
        });
    }

    /**
     * The POST body and the map given to listeners are the supplied params; request contributes
     * only its headers.
     */
    public static void postRequestWithMap(String url, Map params, SignedParams request, Class clazz, ApiCallback callback) {
        httpClient.postAsync(url, request.getHeaders(), params, new ApiCall() {
            @Override
            public void enqueue(ApiResponse payload) {
                handleResponse(payload, params, clazz, callback, null);
            }

            @Override
            public Map getParams() {
                return null;
            }
        });
    }

}
