/*
 * Holds one request's outcome behind ApiResponse: either a live OkHttp Response whose body can be
 * read, or an error code, exception and message set by OkHttpCaller. code is the HTTP status after
 * setResponse but a negative error code after a failure, while httpCode keeps only the last HTTP
 * status. The protocol string is returned as the content type. Except for peekBytes, body readers
 * consume the body once.
 */
package com.synerel.sdk.api.okhttp;

import android.util.Log;

import com.jalsalia.vswxk.commons.utils.LoadTimer;

import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import com.synerel.sdk.api.ApiResponse;

public class OkHttpResponse implements ApiResponse {
    private Response response;
    private int code;
    private Exception exception;
    /**
     * Returned by getContentType instead of any response header; stays "1" unless a failure sets
     * the mapped error code.
     */
    private String protocol = String.valueOf(1);
    private String message;
    private String url;

    private int retryCount = 0;
    /**
     * Set only when OkHttpCaller attaches a listener; shared with that listener.
     */
    public LoadTimer timing = null;
    /**
     * Changed only through setHttpCode, so setCode after a failure leaves it at 0 or at an earlier
     * status.
     */
    private int httpCode;

    public OkHttpResponse(String url, Response r) {
        this.response = r;
        // Both code and httpCode take the HTTP status.
        setHttpCode(this.code = r.code());
        this.url = url;
        this.message = r.message();
    }

    /**
     * Error form: no response, so httpCode stays 0 and isSuccessful is false.
     */
    public OkHttpResponse(String url, int code, Exception e) {
        this.code = code;
        this.exception = e;
        this.url = url;
    }

    @Override
    public byte[] bytes() {
        // Needs a response: response.body() sits outside the try, so a null response throws. A
        // second read fails, is logged, and returns null.
        ResponseBody body = response.body();
        try {
            return body.bytes();
        } catch (Exception e) {
            Log.w("OKResponse", e);
            return null;
        }
    }

    /**
     * The body's bytes, read without consuming it; null without a response.
     */
    public byte[] peekBytes() {
        try {
            // Copies the whole body into memory without consuming it, so bytes, string or
            // inputStream still work afterwards.
            return response == null ? null : response.peekBody(Long.MAX_VALUE).bytes();
        } catch (Exception e) {
            Log.w("OKResponse", e);
            return null;
        }
    }

    public int getHttpCode() {
        return httpCode;
    }

    @Override
    public void close() {
        // After close, isSuccessful is false and bytes or inputStream throw, since the response is
        // gone.
        if (response != null && response.body() != null) {
            response.body().close();
        }
        this.exception = null;
        this.response = null;

    }

    @Override
    public int code() {
        return this.code;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public OkHttpResponse setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Placeholder form used for request tags: code and httpCode stay 0 until a result arrives.
     */
    public OkHttpResponse(String url) {
        this.url = url;
    }

    @Override
    public String getRequestUrl() {
        return this.url;
    }

    @Override
    public String getContentType() {
        return protocol;
    }


    @Override
    public InputStream inputStream() {
        // The caller owns the stream and must close it, or call close.
        ResponseBody body = response.body();
        try {
            return body.byteStream();
        } catch (Exception e) {
            Log.w("OKResponse", e);
            return null;
        }
    }

    @Override
    public boolean isSuccessful() {
        // Judged from the HTTP response only, never from code, so an error set by setCode cannot
        // make it true.
        return this.response != null && this.response.isSuccessful();
    }

    /**
     * Empty hook run before each sync attempt.
     */
    public void onAttemptStart() {
    }

    public void onComplete() {

    }

    @Override
    public String message() {
        return message;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTiming(LoadTimer timing) {
        this.timing = timing;
    }

    public long getTotalTime() {
        // 0 when no listener recorded timing.
        return timing == null ? 0 : timing.totalTime;
    }


    @Override
    public String string() {
        try {
            // Unlike bytes, a null response throws inside the try, so it is logged and null is
            // returned.
            return this.response.body().string();
        } catch (Exception ex) {
            Log.w("OKResponse", ex);
            return null;
        }
    }

    public void setResponse(Response response) {
        this.response = response;
        // Overwrites code and message but keeps any exception set earlier.
        setHttpCode(this.code = response.code());
        this.message = response.message();
    }

    public OkHttpResponse setHttpCode(int httpCode) {
        this.httpCode = httpCode;
        return this;
    }

    @Override
    public int getRetryTimes() {
        // Same value as getRetryCount.
        return retryCount;
    }
}
