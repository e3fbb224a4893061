package com.synerel.sdk.base.utils;

import android.text.TextUtils;
import android.webkit.URLUtil;

public class UrlUtils {

    /** True for an http or https address. */
    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
    }
}
