/*
 * HTTP abstraction used by LogSender's default handler; both methods return a String that the
 * handler parses as JSON for a "result" field.
 */
package com.synerel.sdk.logger;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

public interface LogHttpClient {
    String postWithParams(
            Context context,
            String url,
            TreeMap<String, String> params,
            Map<String, String> header,
            Map<String, String> callback);
    String postRaw(
            Context context,
            String url,
            Map<String, String> callback);
}
