/*
 * Checked exception describing a failed request: its category (errCode), HTTP status, API code,
 * payload, URL and retry count. The constructors fix errCode and the message. The other fields are
 * filled by chained setters that each return this, and reportApiLog passes the filled exception to
 * ApiRequestMonitor.
 */
package com.synerel.sdk.api;

import com.synerel.sdk.logger.ApiRequestMonitor;

/**
 * 请求的异常的原因写入类
 *
 */
@SuppressWarnings({"UnusedAssignment", "unused"})
public class RequestsException extends Exception {

    //转义错误
    public static final int ERR_CODE_TRANSFORM = 1;

    //接口报错
    public static final int ERR_CODE_API_FAILED = 2;

    //网络错误
    public static final int ERR_CODE_NETWORK = 3;

    //服务器错误
    public static final int ERR_CODE_SERVER = 4;

    // Category passed to the constructor; it is the only field that cannot change afterwards.
    private final int errCode;
    private int code;
    private int httCode;
    // Defaults to "1", the text of ERR_CODE_TRANSFORM, until exceptionCode(String) replaces it.
    private String exceptionCode = String.valueOf(ERR_CODE_TRANSFORM);
    private Object data;
    private String requestUrl;
    private int retryTimes;
    private static final String toast_server_err = "服务器异常，请稍后再试";
    private static final String toast_net_err = "网络异常，请检查网络后再试！";

    // Codes 1, 2 and 4 map to the server-error text and 3 maps to the network text. Any other code
    // yields an empty string.
    public static String getErrMsg(int ec) {
        String message = "";
        switch (ec) {
            case ERR_CODE_TRANSFORM:
            case ERR_CODE_API_FAILED:
            case ERR_CODE_SERVER:
                message = toast_server_err;
                break;
            case ERR_CODE_NETWORK:
                message = toast_net_err;
                break;
        }

        return message;
    }

    public RequestsException(int errCode) {
        // The HTTP status defaults to 200. Example: new RequestsException(3) carries status 200,
        // errCode 3 and the network message.
        this(200, errCode, getErrMsg(errCode));
    }

    public RequestsException(int errCode, String errMsg) {
        // A null errMsg falls back to the default text for the category.
        this(200, errCode, null != errMsg ? errMsg : getErrMsg(errCode));
    }

    public RequestsException(int httpCode, int errCode, String errMsg) {
        super(errMsg);
        this.httCode = httpCode;
        this.errCode = errCode;
    }

    public RequestsException exceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
        return this;
    }

    RequestsException code(int code) {
        this.code = code;
        return this;
    }

    RequestsException httpCode(int reason) {
        this.httCode = reason;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    <T> RequestsException date(T o) {
        this.data = o;
        return this;
    }

    public RequestsException requestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public RequestsException reportApiLog(long t1, long t2) {
        // Passes this exception and both long values straight to
        // ApiRequestMonitor.reportRequestError, so call it after the other setters have run.
        ApiRequestMonitor.reportRequestError(this, t1, t2);
        return this;
    }

    public RequestsException retryTimes(int times) {
        this.retryTimes = times;
        return this;
    }

    public String exceptionCode() {
        return exceptionCode;
    }

    public int errCode() {
        return errCode;
    }

    public int httpCode() {
        return httCode;
    }

    public int code() {
        return code;
    }

    public String requestUrl() {
        return requestUrl;
    }

    @SuppressWarnings("unchecked")
    public <T> T data() {
        return (T) data;
    }

    public int retryTimes() {
        return retryTimes;
    }
}
