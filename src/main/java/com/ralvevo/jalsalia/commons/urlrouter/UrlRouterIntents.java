/*
 * Moves a route URL and a UrlRouterParams object in and out of Intent extras under the keys "URL"
 * and "wxkRouterParams". putUrl and putRouterParams write them, and getUrl and getRouterParams
 * read them back. copyRouterExtras also spreads the params map into separate extras.
 * removeRouterParamsAfterJump drops the params entry when the params ask for it.
 */
package com.ralvevo.jalsalia.commons.urlrouter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 通过 Intent 传递路由 URL 和路由参数的工具方法
 */
public abstract class UrlRouterIntents {

    /**
     * Returns an empty string for a null intent, but null when the intent has no "URL" extra.
     */
    public static String getUrl(Intent intent){
        String url = "";
        if (intent != null){
            url = intent.getStringExtra("URL");
        }
        return url;
    }

    public static UrlRouterParams fallbackParams;

    public static UrlRouterParams getRouterParams(Intent intent) {
        if (intent == null) {
            return null;
        }
        // A missing extra or a value of another type both give null.
        Object params = intent.getSerializableExtra("wxkRouterParams");
        if (params != null && params instanceof UrlRouterParams) {
            return (UrlRouterParams) params;
        }
        return null;
    }

    /**
     * 复制原始 Intent 的 extras，并把路由参数逐项展开到新 Intent
     *
     * @param orinIntent 原始信息
     * @param intent     新界面跳转
     */
    public static void copyRouterExtras(Intent orinIntent, Intent intent) {
        if (orinIntent == null || intent == null) {
            return;
        }
        Bundle bundle = orinIntent.getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Params are read from the target after the copy, so the original's params win if present,
        // otherwise the target's own; each map entry overwrites any extra with the same key, and
        // values that are neither Serializable nor Parcelable are skipped.
        UrlRouterParams orinParams = getRouterParams(intent);
        if (orinParams != null) {
            Map<String, Object> map = orinParams.getParamMap();
            if (!map.isEmpty()) {
                for (Map.Entry<String, Object> other : map.entrySet()) {
                    String key = other.getKey();
                    Object param = other.getValue();
                    // Serializable is tested first, so an object implementing both is stored as
                    // Serializable.
                    if (param instanceof Serializable) {
                        intent.putExtra(key, (Serializable) param);
                    } else if (param instanceof Parcelable) {
                        intent.putExtra(key, (Parcelable) param);
                    }
                }
            }
        }
    }

    /**
     * 放入参数
     * @param intent
     * @param params
     */

    public static void putRouterParams(Intent intent, UrlRouterParams params) {
        if (intent == null || params == null) {
            return;
        }
        try {
            intent.putExtra("wxkRouterParams", params);
        } catch (Exception e) {
            // 放入失败时保留到静态字段
            fallbackParams = params;
            e.printStackTrace();
        }

    }

    /**
     * 放入路由
     * @param url
     * @param intent
     */

    public static void putUrl(String url,Intent intent){
        // A null or empty URL is ignored, leaving any earlier "URL" extra in place.
        if(!TextUtils.isEmpty(url) && intent != null){
            intent.putExtra("URL",url);
        }
    }

    /**
     * 移除参数
     *
     * @param intent 清除参数
     */
    public static void removeRouterParamsAfterJump(Intent intent) {
        if (intent == null) {
            return;
        }
        UrlRouterParams params = getRouterParams(intent);
        // The extra is removed only when the params set isNeedRemoveAfterJump; the params object
        // itself is not changed.
        if (params == null || !params.isNeedRemoveAfterJump) {
            return;
        }
        intent.removeExtra("wxkRouterParams");
    }

}
