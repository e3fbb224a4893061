/*
 * Maps a network failure to a string error code. It checks connectivity first, then tests the
 * exception type from most to least specific.
 */
package com.jalsalia.vswxk.base.net.util;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.exception.UnAvailableNetException;
import com.jalsalia.vswxk.commons.utils.NetworkUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public final class NetErrorMapper {
    private NetErrorMapper() { }

    public static final NetErrorMapper INSTANCE = new NetErrorMapper();

    public static String toErrorCode(Throwable err) {
        // A null error gives "1" before connectivity is checked.
        if (err == null) {
            return "1";
        }
        // Lost connectivity wins over the exception type, so a timeout while offline still yields
        // 10000199.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
            return "10000199";
        } else if (err instanceof SocketTimeoutException) {
            // SocketTimeoutException is an IOException subclass, so it must be tested before the
            // IOException branch or it would map to 1000010.
            return "1000011";
        } else if (err instanceof ConnectException || err instanceof ConnectTimeoutException) {
            // ConnectException is a SocketException subclass, so this test must come before the
            // plain SocketException check.
            return "1000012";
        } else if (err instanceof SocketException) {
            return "1000013";
        } else if (err instanceof UnAvailableNetException) {
            return "1000014";
        } else if (err instanceof IOException || err instanceof InterruptedIOException) {
            // Any other IOException lands here; everything else, runtime exceptions included,
            // gives "500".
            return "1000010";
        } else {
            return "500";
        }
    }
}
