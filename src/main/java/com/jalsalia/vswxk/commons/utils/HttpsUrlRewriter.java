/*
 * Upgrades http URLs to https and returns every other URL unchanged.
 */
package com.jalsalia.vswxk.commons.utils;

import android.text.TextUtils;

/**
 * http://xxx-->https://xxx
 *
 */
public class HttpsUrlRewriter implements RewriteStrategy {

    public String upgradeToHttps(String url) {
        final String host = UrlUtil.getHost(url);
        final String scheme = UrlUtil.getScheme(url);
        if (TextUtils.isEmpty(scheme) ||
                TextUtils.isEmpty(host)) {
            return url;
        }
        // if scheme is http
        if ("http".equalsIgnoreCase(scheme)) {
            return url.replaceFirst(scheme, "https");
        }
        return url;
    }



}
