/*
 * Splits a URL's query text into a raw map without decoding values; parseUrlParams hands the text
 * after '?' to parseQueryString, which also accepts a bare query string.
 */
package com.jalsalia.vswxk.base.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class UrlParams {

    /**
     * js cbUrl QueryString
     *
     * @param url
     * @return the string after query
     */
    private static String extractQueryString(String url) {
        // Splitting on every '?' keeps only the text between the first and a second '?', and any
        // '#fragment' stays attached.
        String[] ss = url.trim().split("[?]");
        if (url.trim().length() > 1 && ss != null && ss.length > 1 && ss[1] != null)
            return ss[1];
        return null;
    }

    /**
     * parse the query of the url into a map
     */
    public static Map parseUrlParams(String url) {
        return parseQueryString(extractQueryString(url));
    }

    public static Map parseQueryString(String queryString) {
        Map params = new HashMap();
        if (TextUtils.isEmpty(queryString)) {
            return params;
        }
        String[] ss = queryString.split("[&]");
        for (String s : ss) {
            // 'a=b=c' maps a to b since only two pieces are used, 'a' alone maps to an empty
            // string, and a repeated key keeps its last value.
            String[] property = s.split("[=]");
            if (property.length > 1) {
                String name = property[0];
                String value = property[1];
                params.put(name, value);
            } else if (property[0] != null && !"".equals(property[0])) {//只有key 没有=号
                params.put(property[0], "");
            }
        }
        return params;
    }
}
