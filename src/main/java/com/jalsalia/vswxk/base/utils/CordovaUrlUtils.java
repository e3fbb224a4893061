/*
 * Builds the fixed query parameters for Cordova page loads. getParamterUtil produces a full
 * parameter string for a user, getLoadBaseParamterUrl appends only the keys a URL lacks, and
 * removeCordovaParameter strips three of those pairs again. Screen size, device id, versions and
 * warehouse are read at call time.
 */
package com.jalsalia.vswxk.base.utils;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.synerel.sdk.base.encoder.Base64;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.statistics.util.Utils;
import com.jalsalia.vswxk.store.manager.WareManager;

import java.net.URLEncoder;

public class CordovaUrlUtils {

    public static String getParamterUtil(String userName) {
        StringBuilder sb = new StringBuilder("");

        // The user name is Base64-encoded and then URL-encoded so it fits in a query value.
        String user = URLEncoder.encode(Base64.encodeBytes(userName.getBytes()));
        int width = DeviceUtil.getScreenWidth();
        int height = DeviceUtil.getScreenHeight();
        String androidid = AndroidUtils.getDeviceId();

        // The result starts with "userName=" with no leading '?' or '&', so the caller supplies
        // the separator.
        sb.append("userName="+user+"&net=WIFI&width=" + width)
                .append("&height=" + height)
                .append("&mars_cid=" + androidid)
                .append("&app_name=weixiangke_android&app_version=" + Utils.getVersion() + "&client=android&source=app&mobile_platform=3&protocol_version=" + CordovaUtils.getProtocolVersion())
                .append("&warehouse=" +WareManager.getWare_house());

        return sb.toString();
    }

    /**
     * 追加cordova加载的固定参数
     */
    public static String getLoadBaseParamterUrl(String url) {
        StringBuilder sb = new StringBuilder("");
        // Presence is a plain substring test anywhere in the URL, so "screen_width=" already
        // counts as "width=" and suppresses that key. Here userName is added with an empty value.
        if (!url.contains("userName=")) {
            sb.append("&userName=");
        }
        if (!url.contains("net=")) {
            sb.append("&net=WIFI");
        }
        if (!url.contains("width=")) {
            int width = DeviceUtil.getScreenWidth();
            sb.append("&width=" + width);
        }
        if (!url.contains("height=")) {
            int height = DeviceUtil.getScreenHeight();
            sb.append("&height=" + height);
        }
        if (!url.contains("mars_cid=")) {
            String androidid = AndroidUtils.getDeviceId();
            sb.append("&mars_cid=" + androidid);
        }
        if (!url.contains("app_name=")) {
            sb.append("&app_name=weixiangke_android");
        }
        if (!url.contains("app_version=")) {
            sb.append("&app_version=" + Utils.getVersion());
        }
        if (!url.contains("client=")) {
            sb.append("&client=android");
        }
        if (!url.contains("source=")) {
            sb.append("&source=app");
        }
        if (!url.contains("mobile_platform=")) {
            sb.append("&mobile_platform=3");
        }
        if (!url.contains("protocol_version=")) {
            sb.append("&protocol_version=" + CordovaUtils.getProtocolVersion());
        }

        if (!url.contains("warehouse=")) {
            sb.append("&warehouse=" + WareManager.getWare_house());
        }

        // Each appended pair begins with '&', so the URL needs its own query start. A URL that
        // already has all twelve keys comes back unchanged.
        return url + sb.toString();
    }

    public static String removeCordovaParameter(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Only these exact '&'-prefixed pairs are removed, so a pair right after '?' or one
            // with a different value stays. Null or empty input is returned as is.
            return url.replace("&source=app", "")
                    .replace("&client=android", "")
                    .replace("&mobile_platform=3", "");
        }
        return url;
    }
}
