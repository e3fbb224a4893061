/*
 * Static helpers for WebView pages: clearing cookies and the on-disk web cache, writing a cookie
 * map into CookieManager for one domain, extending the user agent, and building request parameters
 * and URL additions. Parameter values are read on each call from StoreLocationManager and the
 * cross-process KvStore. isSameHost gates which URLs get the CPS flag, and getAreaId and
 * getRecommendSwitch feed appendAreaParams.
 */
package com.jalsalia.vswxk.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.DeviceUuidFactory;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.VSLog;

import app.store.StoreLocationManager;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class WebViewHelper {
    public static void clearAllCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        removeCookies(cookieManager);
    }

    /**
     * A null context returns at once. The two database deletions are wrapped separately, so a
     * failure there does not stop the directory cleanup below.
     */
    public static void clearWebCache(Context context) {
        if (context == null) return;
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The directories are built only when both the files and cache dirs resolve, which avoids
        // a NullPointerException from getAbsolutePath.
        if (context.getFilesDir() != null && context.getFilesDir().getAbsolutePath() != null
                && context.getCacheDir() != null && context.getCacheDir().getAbsolutePath() != null) {
            File appCacheDir = new File(context.getFilesDir()
                    .getAbsolutePath() + "/webFileCache");
            File webviewCacheDir = new File(context.getCacheDir()
                    .getAbsolutePath() + "/webviewCache");
            if (webviewCacheDir.exists()) {
                deleteRecursively(webviewCacheDir);
            }
            if (appCacheDir.exists()) {
                deleteRecursively(appCacheDir);
            }
        }
    }

    /**
     * Depth-first: children are deleted before the final delete() on the directory, because
     * deleting a non-empty directory fails. A missing path does nothing.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] childFile = fileOrDirectory.listFiles();
                if (childFile != null && childFile.length > 0) {
                    for (int i = 0; i < childFile.length; i++) {
                        deleteRecursively(childFile[i]);
                    }
                }
            }
            fileOrDirectory.delete();
        }
    }

    public static HashMap<String, String> getCommonParams() {
        return buildParams(null);
    }

    /**
     * Order decides which value wins. Extras are applied after the location and user fields, so
     * they replace those keys, but VIP_TANK and m_vipruid are put afterward and override any
     * extras with the same names. For example, a stored B2C value "abc?tok" splits on the literal
     * '?' into ucode "abc" and userToken "tok", while a value without '?' adds neither.
     */
    private static HashMap buildParams(Map extraParams) {
        HashMap params = new HashMap();
        String warehouse = StoreLocationManager.getWarehouseName();
        params.put("vip_wh", warehouse);
        params.put("warehouse", warehouse);
        String provinceId = String.valueOf(StoreLocationManager.getProvinceId());
        params.put("m_vip_province", provinceId);
        params.put("vip_province", provinceId);
        String b2cUserId = KvStore.getCrossProcess().getString("KEY_B2CUSERID_STRING");
        if (!TextUtils.isEmpty(b2cUserId)) {
            String[] userIds = b2cUserId.split("[?]");
            if (userIds.length > 1) {
                String ucode = userIds[0];
                String userToken = userIds[1];
                params.put("ucode", ucode);
                params.put("userToken", userToken);
            }
        }
        if (!CollectionUtils.isEmpty(extraParams)) {
            params.putAll(extraParams);
        }
        params.put("VIP_TANK", KvStore.getCrossProcess().getString("KEY_VIP_TANK_TOKEN"));
        String userId = KvStore.getCrossProcess().getString("KEY_VIP_USER_ID");
        params.put("m_vipruid", userId);
        return params;
    }



    private static String getAreaId() {
        int provinceId = StoreLocationManager.getProvinceId();
        // A province id of 0 is treated as unset and replaced by the fixed fallback id.
        return provinceId != 0 ? String.valueOf(provinceId) : "104104";
    }

    /**
     * Null or empty input returns "" rather than null. Only an exact host match gets f=CPS, so
     * subdomains and unparsable URLs come back unchanged.
     */
    public static String appendCpsFlag(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (isSameHost(url, "m.synerel.com")) {
            HashMap params = new HashMap<>();
            //加上CPS参数
            params.put("f", "CPS");
            url = UrlUtils.addCommonParams(url, params);
        }
        return url;
    }

    private static String getRecommendSwitch() {
        // The stored flag defaults to true when absent, and true maps to "0" while false maps to
        // "1".
        return KvStore.getCrossProcess().getBool("KEY_RECOMMEND_SWITCH", true) ? "0" : "1";
    }

    private static void onCookieCleared(Boolean value) {
    }

    /**
     * Both removals share a callback whose result is ignored, and flush() then persists the
     * cleared store.
     */
    static void removeCookies(final CookieManager cookieManager) {
        ValueCallback valueCallback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                onCookieCleared(value);
            }
        };
        cookieManager.removeSessionCookies(valueCallback);
        cookieManager.removeAllCookies(valueCallback);
        CookieManager.getInstance().flush();
    }

    public static void syncCookies(Context context, Map<String, String> cookies, boolean removeBeforeAdd) {
        // A null or empty map returns before CookieManager is touched, so removeBeforeAdd has no
        // effect in that case.
        if (cookies == null || cookies.keySet().size() <= 0) {
            return;
        }

        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        if (removeBeforeAdd) {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }
        //先移除原来的，再设置进入
        cookieManager.setAcceptCookie(true); // 允许使用cookies
        Set<String> keys = cookies.keySet();
        for (String cookieKey : keys) {
            // Each entry becomes "key=value;domain=.synerel.com;Path=/". A null value is written as
            // the text "null".
            String cookieVal = cookieKey + "="
                    + cookies.get(cookieKey)
                    + ";domain=.synerel.com;Path=/";
            // 指定要修改的 cookies 的域名，格式是原始的域名里前面加点号，否则有的时候会设置不成功。
            cookieManager.setCookie(".synerel.com", cookieVal);
        }
        cookieManager.flush();
        VSLog.debug("cookie:" + cookieManager.getCookie(".synerel.com"));
    }

    public static void setUserAgent(WebView webView) {
        if (webView == null) {
            return;
        }
        // The existing agent is kept and the app token, version, platform, protocol version and
        // device UUID are appended in parentheses. An empty agent gets no leading space.
        String ua = webView.getSettings().getUserAgentString();
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(ua)) {
            sb.append(ua).append(" ");
        }

        sb.append("VipUnion")
                .append("/")
                .append("7.19.5")
                .append(" ")
                .append("(")
                .append("android")
                .append("; ")
                .append(CordovaUtils.getProtocolVersion()).append("; ")
                .append(DeviceUuidFactory.getDeviceUuid(BaseApplication.getAppContext()))
                .append(")");
        String appVersionName = sb.toString();
        webView.getSettings().setUserAgentString(appVersionName);
    }

    /**
     * url 是否属于给定的 host
     */
    public static boolean isSameHost(String url, String host) {
        // A malformed URL throws, is caught and yields false. The match is an exact string
        // comparison, so "a.example.com" does not match "example.com".
        try {
            URL parseUrl = new URL(url);
            String hostAccessed = parseUrl.getHost();
            return TextUtils.equals(hostAccessed, host);
        } catch (Throwable e) {
            //ignore
        }
        return false;
    }

    /**
     * 添加定位参数
     */
    public static String appendAreaParams(String url) {
        // Unlike appendCpsFlag, an empty or null URL is returned as it is, so null stays null.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // area_id and fdc_area_id both get getAreaId's value, replacing any existing entries in
        // the map read from the URL before UrlUtils.addParams rebuilds it.
        Map params = UrlUtils.getQueryParams(url);
        final String areaId = getAreaId();
        params.put("area_id", areaId);
        params.put("fdc_area_id", areaId);
        params.put("sd_tuijian", getRecommendSwitch());
        url = UrlUtils.addParams(url, params);
        return url;
    }

    public static String cachedHost;

}
