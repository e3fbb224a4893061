package com.synerel.sdk.api;

import com.google.gson.Gson;
import com.synerel.sdk.base.utils.ApiRequestUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking requests that return the parsed reply: parameters are signed with SignedParams, sent
 * through the shared OkHttpCaller and the body is read with Gson into the given type. Transport
 * and parse failures throw RequestsException; the reply's own code is left to the caller.
 */
public class ApiClient {

    private static final Gson DEFAULT_GSON = new Gson();

    /** GET with the object's fields signed (an API BaseParam also takes the user's secure map). */
    @SuppressWarnings("unchecked")
    public static <T> T request(String url, Object param, Type type, Map secureParams) throws RequestsException {
        return execute(url, sign(param, secureParams), type, DEFAULT_GSON);
    }

    public static <T> T request(String url, SignedParams request, Type type, Gson gson) throws RequestsException {
        return execute(url, request, type, gson);
    }

    public static <T> T requestSync(String url, Object param, Type type, Map secureParams) throws RequestsException {
        return request(url, param, type, secureParams);
    }

    public static <T> T requestSyncWithGson(String url, SignedParams request, Type type, Gson gson) throws RequestsException {
        return execute(url, request, type, gson);
    }

    /** GET with the object's fields signed; the caller closes the response. */
    public static ApiResponse get(String url, Object param) {
        SignedParams request = sign(param, null);
        return ApiRequestUtil.getHttpClient().getSync(request.appendParams(url), request.getHeaders());
    }

    /** Form POST of the object's fields; the caller closes the response. */
    public static ApiResponse post(String url, Object param, Map headers) {
        SignedParams request = sign(param, null);
        Map allHeaders = new HashMap(request.getHeaders());
        if (headers != null) {
            allHeaders.putAll(headers);
        }
        return ApiRequestUtil.getHttpClient().postSync(url, allHeaders, request.getParams(), true, true);
    }

    /** The address to call: the url itself (no parameters to add). */
    public static String buildUrl(String url) {
        return url;
    }

    /** POSTs the body and returns the reply text, or null when the server does not answer 2xx. */
    public static String postBody(String url, RequestBody body) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        builder.post(body != null ? body : RequestBody.create(new byte[0], null));
        try (Response response = ApiRequestUtil.getHttpClient().createDefaultSslClient().newCall(builder.build()).execute()) {
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful() || responseBody == null) {
                return null;
            }
            return responseBody.string();
        }
    }

    public static String postForm(String url, RequestBody formBody) throws IOException {
        return postBody(url, formBody);
    }

    @SuppressWarnings("unchecked")
    private static SignedParams sign(Object param, Map secureParams) {
        if (param instanceof SignedParams) {
            return (SignedParams) param;
        }
        if (param instanceof BaseParam) {
            return new SignedParams((BaseParam) param, secureParams != null ? secureParams : new HashMap());
        }
        return new SignedParams(param);
    }

    @SuppressWarnings("unchecked")
    private static <T> T execute(String url, SignedParams request, Type type, Gson gson) throws RequestsException {
        ApiResponse response = null;
        try {
            response = ApiRequestUtil.executeSyncRequest(url, request);
            if (response == null) {
                throw new RequestsException(RequestsException.ERR_CODE_NETWORK).requestUrl(url);
            }
            if (response.code() != 200) {
                throw new RequestsException(response.code(), RequestsException.ERR_CODE_SERVER, response.message()).requestUrl(url);
            }
            String body = response.string();
            try {
                return (T) (gson != null ? gson : DEFAULT_GSON).fromJson(body, type);
            } catch (Exception e) {
                throw new RequestsException(RequestsException.ERR_CODE_TRANSFORM, e.getMessage()).requestUrl(url);
            }
        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
