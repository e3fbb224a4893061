/*
 * Static helpers for URLs: getting the host and scheme, URL-encoding, and parsing query
 * parameters, plus a fixed public list of host names. The helpers return an empty string or an
 * empty map rather than throwing on null, blank or malformed input.
 */
package com.jalsalia.vswxk.commons.utils;

import android.text.TextUtils;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 区域URL链接操作
 */
public abstract class UrlUtil {

    /**
     * A public, mutable list, filled once by the static block below.
     */
    public static ArrayList<String> imageHosts = new ArrayList<>();
    static {
        imageHosts.add("a.appsimg.com");
        imageHosts.add("b.appsimg.com");
        imageHosts.add("d.vpimg1.com");
        imageHosts.add("a.vpimg3.com");
        imageHosts.add("g.vpimg1.com");
        imageHosts.add("mcp.synerel.com");
        imageHosts.add("c.vpimg1.com");
        imageHosts.add("a.vpimg2.com");
        imageHosts.add("a.vpimg4.com");
        imageHosts.add("upic.vimage1.com");
    }
    /**
     * 从url中取出host
     */
    public static String getHost(String url) {
        // Returns "" for null or blank input, and also when the URL is malformed, because the
        // catch leaves host empty.
        if (url == null || url.trim().equals("")) {
            return "";
        }
        String host = "";
        try {
            URL sourceUrl = new URL(url);
            host = sourceUrl.getHost();
        } catch (Exception ee) {
        }
        return host;
    }

    public static String getScheme(String actionUrl) {
        if(TextUtils.isEmpty(actionUrl)) return "";
        String schemeUrl = "";
        try {
            int index = actionUrl.indexOf("://");
            if(index >= 4)schemeUrl = actionUrl.substring(0, index);
        }catch (Exception e){}
        return schemeUrl;
    }

    /**
     * 编码Url
     */
    public static String encodeUrl(String url) {
        if (url == null) {
            return "";
        }
        String ret = "";
        try {
            // Encodes the whole string, including ':' and '/', and turns spaces into '+'. For
            // example, "a b/c" becomes "a+b%2Fc".
            ret = URLEncoder.encode(url, "UTF8");
        } catch (Exception ee) {
        }
        return ret;
    }

    /**
     * 解析url中的参数, e.g. "a?x=1&y=2" gives {x=1, y=2}. Values are returned as they stand in the
     * url (not decoded); a name without '=' maps to "".
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        // Only text after the first '?' counts as the query.
        int index = url.indexOf('?');
        if (index < 0) {
            return params;
        }
        String query = url.substring(index + 1);
        // Removes any fragment, so "a?x=1#top" yields x → "1".
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // A later repeat of a name overwrites the earlier one: "x=1&x=2" gives x → "2". Empty
        // pieces from "&&" are skipped.
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                // Splits at the first '=' only, so "x=a=b" gives x → "a=b".
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
