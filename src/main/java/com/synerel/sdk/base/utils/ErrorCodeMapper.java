/*
 * Maps a failed network call's throwable to a numeric error code through one shared instance. The
 * private constructor keeps INSTANCE the only one.
 */
package com.synerel.sdk.base.utils;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.exception.UnAvailableNetException;
import com.jalsalia.vswxk.commons.utils.NetworkUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 网络错误码映射
 */
public final class ErrorCodeMapper {
    public static final ErrorCodeMapper INSTANCE = new ErrorCodeMapper();

    /**
     * 根据异常给定错误码意义
     */
    public final int getErrorCode(Throwable tr){
        if(null == tr) return 1;
        // Connectivity is checked before the exception type, so while the device is offline every
        // non-null throwable maps to 10000199.
        if (!NetworkUtils.isNetworkConnected(BaseApplication.getAppContext()))
            return 10000199;
        if (tr instanceof SocketTimeoutException) {
            return 1000011;
        } else if (tr instanceof ConnectException || tr instanceof ConnectTimeoutException) {
            return 1000012;
        } else if (tr instanceof SocketException) {
            return 1000013;
        } else if(tr instanceof UnAvailableNetException){
            return 1000014;
        } else if (tr instanceof IOException) {
            return 1000010;
        } else if (tr instanceof InterruptedIOException) {
            return 1000010;
        }
        return 1000099;

    }

    private ErrorCodeMapper(){}

}
