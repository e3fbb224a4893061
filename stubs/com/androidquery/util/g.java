// Stand-in for the renamed response-listener interface of the app's android-query build (not in the served 0.25.9 jar).
package com.androidquery.util;

import java.util.Map;

import net.HttpResponse;

public interface g {

    /** Called with each finished request: its url, headers, encoding, raw body and status. */
    void a(String url, Map header, String content, byte[] data, HttpResponse res);
}
