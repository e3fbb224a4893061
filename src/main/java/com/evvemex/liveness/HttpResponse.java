/*
 * Holds one HTTP result in final fields: the status code, the raw body bytes, the header map and
 * whether the body was compressed.
 */
package com.evvemex.liveness;

import java.util.Map;

public class HttpResponse {
    public final int statusCode;
    public final byte[] body;
    public final Map<String, String> headers;
    public final boolean compressed;

    public HttpResponse(int statusCode, byte[] body, Map<String, String> headers, boolean compressed, long timestamp) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
        this.compressed = compressed;
    }
}
