/*
 * Holds one eagerly created, process-wide slot for a RequestCallback that receives per-request log
 * fields and tracking events; setCallback replaces any earlier callback, and getCallback returns
 * null until one is set.
 */
package com.jalsalia.vswxk.commons.utils;

import java.util.Map;

public class HttpListenerHolder {

    private static final HttpListenerHolder instance = new HttpListenerHolder();
    private RequestCallback callback;

    public static HttpListenerHolder getInstance(){
        return instance;
    }

    public interface RequestCallback{
        void onRequest(String host, Map<String, String> logFields);

        /** Reports a tracking event with its parameters. */
        void track(String eventName, Map<String, String> params);
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }
}
