/*
 * Closeable response contract exposing the status and success flag, the body as a stream, bytes or
 * text, and request metadata including the retry count.
 */
package com.synerel.sdk.api;

import java.io.Closeable;
import java.io.InputStream;

@SuppressWarnings({"UnusedReturnValue", "unused"})
public interface ApiResponse extends Closeable {

    int code();

    boolean isSuccessful();

    InputStream inputStream();

    byte[] bytes();

    String string();

    String getContentType();

    String getRequestUrl();

    String message();

    int getRetryTimes();


}
