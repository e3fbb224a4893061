/*
 * Builds and cleans app web URLs using OkHttp's HttpUrl. addDefaultParams and addCommonParams both
 * lead to addParamsWithPageId, which merges the URL's existing query with fixed device and app
 * parameters and caller extras. It then clears the old query and appends the merged map through
 * addParams. removeCommonParams rebuilds a URL with those fixed keys removed. Both paths rebuild
 * from scheme, host, port and path through createUrlBuilder and carry over the fragment unless it
 * is '/'. When HttpUrl cannot parse the URL, the input comes back unchanged.
 */
package com.jalsalia.vswxk.base.utils;

import android.text.TextUtils;
import android.util.Log;

import app.store.StoreLocationManager;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.DisplayUtils;

import device.DeviceInfo2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;

public abstract class UrlUtils {

    /**
     * Returns originUrl itself when it is empty, when params is null or empty, or when HttpUrl
     * cannot parse it. createUrlBuilder drops the existing query, so parameters already in
     * originUrl survive only if they are also in params; addParamsWithPageId puts them there
     * first. Keys and values are cast to String, and a non-String entry throws ClassCastException,
     * which is logged and also yields originUrl.
     */
    public static String addParams(String originUrl, Map params) {
        try {
            if (!TextUtils.isEmpty(originUrl) && params != null && !params.isEmpty()) {
                String url = originUrl;
                HttpUrl.Builder builder = createUrlBuilder(url);
                if (builder != null) {
                    for (Object e : params.entrySet()) {
                        Map.Entry entry = (Map.Entry) e;
                        builder.addQueryParameter((String) entry.getKey(), (String) entry
                                .getValue());
                    }
                    String fragment = getFragment(originUrl);
                    if (fragment != null && !fragment.equals("/")) {
                        builder.fragment(fragment);
                    }
                    return builder.build().toString();
                }
            }
        } catch (Exception e) {
            Log.e(UrlUtils.class.getSimpleName(), "", e);
        }

        return originUrl;
    }

    /**
     * Only scheme, host, port and encoded path are carried over; the original query and fragment are
     * discarded here.
     */
    private static HttpUrl.Builder createUrlBuilder(String url) {
        try {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl != null) {
                HttpUrl httpUrlInit = HttpUrl.parse(httpUrl.scheme() + "://" +
                        httpUrl.host() + ":" + httpUrl.port() + httpUrl.encodedPath());
                if (httpUrlInit != null) {
                    return httpUrlInit.newBuilder();
                }
            }
        } catch (Exception e) {
            Log.e(UrlUtils.class.getSimpleName(), "", e);
        }
        return null;
    }

    private static String getFragment(String url) {
        try {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl != null) {
                return httpUrl.fragment();
            }
        } catch (Exception e) {
            Log.e(UrlUtils.class.getSimpleName(), "", e);
        }
        return null;
    }

    /**
     * 获取url参数
     *
     * @param url
     * @return map集合
     */
    public static Map getQueryParams(String url) {
        // queryParameter returns the first value of a name, so repeated keys keep only that value;
        // values come back decoded, and a name without '=' maps to null. A url that HttpUrl cannot
        // parse gives an empty map.
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl != null) {
                Set<String> paramsKey = httpUrl.queryParameterNames();
                for (String key : paramsKey) {
                    String value = httpUrl.queryParameter(key);
                    params.put(key, value);
                }
            }
        } catch (Exception ex) {
            AppLog.errorWithThrowable(UrlUtils.class, ex);
        }
        return params;
    }

    /**
     * 添加默认参数
     *
     * @param url
     * @return
     */
    public static String addDefaultParams(String url) {
        return addCommonParams(url, null);
    }

    public static String addCommonParams(String originUrl, Map params) {
        return addParamsWithPageId(originUrl, params, null);
    }

    public static String addParamsWithPageId(String originUrl, Map params, String pageId) {
        // Only URLs starting with 'http' in any letter case are decorated; others, including null,
        // are returned as given.
        if (!TextUtils.isEmpty(originUrl) && startsWithIgnoreCase(originUrl, "http")) {
            Map commonParams;
            // The incoming query goes in first, the fixed keys below overwrite same-named ones,
            // and caller params, applied last, overwrite both. Example: '?net=4G&id=7' with params
            // {net: '5G'} ends with net=5G and id=7.
            commonParams = getQueryParams(originUrl);
            commonParams.put("userName", "");
            commonParams.put("net", "WIFI");
            commonParams.put("width", ScreenUtils.getScreenWidth() + "");
            commonParams.put("height", ScreenUtils.getScreenHeight() + "");
            commonParams.put("mars_cid", DeviceInfo2.getMid());
            commonParams.put("app_name", "weixiangke_android");
            commonParams.put("app_version", DeviceInfo2.getAppVersionName());
            commonParams.put("client", "android");
            commonParams.put("source", "app");
            commonParams.put("mobile_platform", "3");
            // 统静-固定公共参数配置 begin
            commonParams.put("protocol_version", CordovaUtils.getProtocolVersion());
            commonParams.put("warehouse", StoreLocationManager.getWarehouseName());
            // 统静-固定公共参数配置 end
            commonParams.remove("wxk_layout_expanded");
            if (DisplayUtils.isWideScreen(BaseApplication.getAppContext())) {
                commonParams.put("wxk_layout_expanded", "1");// 分屏或者大屏的情况
            }
            if(!TextUtils.isEmpty(pageId)){
                commonParams.put("wxkPageId", pageId);
            }
            if (WebViewHelper.isSameHost(originUrl, "m.synerel.com")) {
                commonParams.put("f", "CPS");
            }
            if (params != null && !params.isEmpty()) {
                commonParams.putAll(params);
            }
            // The merged map already holds the old query values, so the URL's own query is cleared
            // before they are appended.
            originUrl = stripQuery(originUrl);
            originUrl = addParams(originUrl, commonParams);
        }
        return originUrl;
    }

    /**
     * Rebuilds the query from getQueryParams minus the keys addParamsWithPageId adds, so repeated
     * keys collapse to their first value; keys it does not list, such as wxkPageId, stay. The
     * fragment is kept unless it is '/', and any failure returns originUrl unchanged.
     */
    public static String removeCommonParams(String originUrl) {
        try {
            Map params = getQueryParams(originUrl);
            params.remove("userName");
            params.remove("net");
            params.remove("width");
            params.remove("height");
            params.remove("mars_cid");
            params.remove("app_name");
            params.remove("app_version");
            params.remove("client");
            params.remove("source");
            params.remove("mobile_platform");
            // 统静-固定公共参数配置 begin
            params.remove("protocol_version");
            params.remove("warehouse");
            // 统静-固定公共参数配置 end
            params.remove("wxk_layout_expanded");
            params.remove("f");
            HttpUrl.Builder urlBuilder = createUrlBuilder(originUrl);
            if (urlBuilder != null) {
                for (Object e : params.entrySet()) {
                    Map.Entry entry = (Map.Entry) e;
                    urlBuilder.addQueryParameter((String) entry.getKey(), (String) entry
                            .getValue());
                }
                String fragment = getFragment(originUrl);
                if (fragment != null && !fragment.equals("/")) {
                    urlBuilder.fragment(fragment);
                }
                return urlBuilder.build().toString();
            }
        } catch (Exception ex) {
            Log.w(UrlUtils.class.getSimpleName(), ex);
        }
        return originUrl;
    }

    private static String stripQuery(String originUrl) {
        HttpUrl.Builder urlBuilder = createUrlBuilder(originUrl);
        if (urlBuilder != null) {
            urlBuilder.query(null);
            String fragment = getFragment(originUrl);
            if (fragment != null && !fragment.equals("/")) {
                urlBuilder.fragment(fragment);
            }
            originUrl = urlBuilder.build().toString();
        }
        return originUrl;
    }


    private static boolean startsWithIgnoreCase(String source, String target) {
        if (source != null && target != null) {
            int slen = source.length();
            int tlen = target.length();

            return slen != 0 && tlen != 0 && tlen <= slen ? source.regionMatches(true, 0, target, 0, tlen) : false;
        } else {
            return false;
        }
    }


    /**
     * Trims the url and gives a scheme-less "//host/..." url the https scheme. Null and empty
     * urls are returned unchanged.
     */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = url.trim();
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        return url;
    }
}
