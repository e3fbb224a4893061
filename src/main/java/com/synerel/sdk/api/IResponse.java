package com.synerel.sdk.api;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * The reply of a request: its status and body. Whoever takes it closes it after reading.
 */
public interface IResponse extends Closeable {

    /** The HTTP code, or a negative code when no reply came (-101: network error). */
    int code();

    String message();

    boolean isSuccessful();

    String url();

    InputStream inputStream() throws IOException;

    String string() throws IOException;

    byte[] bytes() throws IOException;
}
