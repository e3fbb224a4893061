/*
 * getPayHeader builds a fresh map on each call, holding only a Referer set to pay_url.
 * isNeedHeadMap returns true only for a non-empty URL that contains https_wx as a substring.
 */
package com.ralvevo.jalsalia.commons.webview.tencent;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    public static final String pay_url = "https://pay.shop.example";
    public static final String https_wx = "https://wx.tenpay.com";

    public static Map<String, String> getPayHeader() {
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", Constants.pay_url);
        return extraHeaders;
    }

    public static boolean isNeedHeadMap(String urlStr){
        boolean result = false;
        // Null or empty input returns false.
        if(TextUtils.isEmpty(urlStr)){
            return result;
        }

        if(urlStr.contains(Constants.https_wx)){
            result = true;
        }

        return result;
    }
}
