/*
 * Translates a network Throwable into a negative error code, by exception type and, for two of the
 * types, by message prefix.
 */
package com.jalsalia.vswxk.commons.utils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

/**
 * 将OKHttp请求时发生的异常转换成错误码
 * FALLBACK不为-1时直接返回FALLBACK，无法识别的异常也返回FALLBACK
 */
public abstract class NetErrorMapper {
    public static int mapErrorCode(Throwable throwable, final int FALLBACK) {
        // A null throwable throws NullPointerException here; a null message is treated as empty,
        // so the startsWith checks below cannot fail.
        String error = throwable.getMessage() == null ? "" : throwable.getMessage();

        int code = FALLBACK;

        if (FALLBACK != -1) return code;

        // The specific IOException subclasses are tested before the generic IOException branch; if
        // they were moved after it, they would all map to -9983.
        if (throwable instanceof SocketTimeoutException) {
            code = -9997;
        } else if (throwable instanceof ConnectException) {
            code = -9989;
        } else if (throwable instanceof ProtocolException) {
            // A ProtocolException or IllegalArgumentException whose message matches neither prefix
            // keeps -1, not -9983.
            if (error.startsWith("Too many follow-up requests")) {
                code = -9991;
            } else if (error.startsWith("Too many tunnel connections attempted")) {
                code = -9972;
            }
        } else if (throwable instanceof NoRouteToHostException) {
            code = -9992;
        } else if (throwable instanceof UnknownHostException) {
            code = -9995;
        } else if (throwable instanceof SSLHandshakeException) {
            code = -9974;
        } else if (throwable instanceof IllegalArgumentException) {
            if (error.startsWith("unexpected url")) {
                code = -9998;
            } else if (error.startsWith("unexpected scheme")) {
                code = -9996;
            }
        } else if (throwable instanceof IOException) {
            code = -9983;
        }

        return code;
    }
}
