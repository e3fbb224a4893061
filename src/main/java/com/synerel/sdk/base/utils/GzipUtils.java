/*
 * Wraps an OkHttp request body so its bytes are gzip-compressed as they are written, keeping the
 * wrapped body's content type.
 */
package com.synerel.sdk.base.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * @Description gzip压缩工具
 */
public abstract class GzipUtils {
    public static RequestBody gzip(final RequestBody requestBody){
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                requestBody.writeTo(gzipSink);
                // Closing writes the remaining compressed data and the gzip trailer.
                gzipSink.close();
            }

            @Override
            public long contentLength() {
                // The compressed size is unknown until writing ends, so -1 is reported and OkHttp
                // sends the body without a fixed Content-Length.
                return -1;
            }
        };
    }
}
