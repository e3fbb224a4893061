/*
 * Sends one webview monitoring event carrying url, status and duration as strings, and swallows
 * any failure of the send so reporting cannot throw into the caller.
 */
package com.jalsalia.vswxk.base.utils;

import app.monitor2.MonitorLog;

import java.util.HashMap;
import java.util.Map;

public abstract class WebViewMetrics {

    public static void reportWebViewStatus(String url, int status, long time) {
        Map<String, String> attributes = new HashMap<String, String>(3);
        attributes.put("request_url", url);
        attributes.put("status", status + "");
        attributes.put("duration", time + "");
        try {
            MonitorLog.sendMaps("m_webview", attributes, null);
        } catch (Throwable e) {
            // ignore
        }
    }
	
}
