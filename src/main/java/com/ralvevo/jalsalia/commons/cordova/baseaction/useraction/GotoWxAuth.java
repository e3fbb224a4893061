/*
 * Starts WeChat authorization through the host Activity and later sends the result back to the
 * page by calling a JavaScript callback it registered. execAction must run first to store the web
 * view, the host then calls sendAuthResult with the outcome, and onDestroy clears the stored view,
 * after which results are dropped. The web view field is the only state shared between these
 * calls.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.useraction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.VipCordovaWebView;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跳转微信授权
 */
public class GotoWxAuth extends BaseCordovaAction {
    /**
     * Implemented by the host Context; it gets this action so that it can call sendAuthResult once
     * authorization finishes.
     */
    public interface IGotoWxAuth {
        void gotoWxAuth(GotoWxAuth gotoWxAuth);
    }

    /**
     * Set by execAction and cleared by onDestroy; sendAuthResult does nothing while it is null.
     */
    private VipCordovaWebView webView;

    /**
     * WebView calls have to run on the main thread, so calls from another thread are posted to the
     * main looper instead of run at once.
     */
    private static void loadUrlOnUI(final VipCordovaWebView webView, final String url) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> webView.loadUrl(url));
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context ctx, JSONArray args) {
        CordovaResult result = new CordovaResult();
        try {
            // Both checks must pass; for example, a Context without IGotoWxAuth gives false and
            // nothing is started.
            result.isSuccess = ctx instanceof IGotoWxAuth && cordovaPlugin.webView instanceof VipCordovaWebView;
            if (result.isSuccess) {
                // Stored before the host is called, so a result the host sends back at once still
                // finds the web view.
                webView = (VipCordovaWebView) cordovaPlugin.webView;
                ((IGotoWxAuth) ctx).gotoWxAuth(this);
            }
        } catch (Exception e) {
            Log.w(GotoWxAuth.class.getSimpleName(), e);
        }
        return result;
    }

    public void onDestroy() {
        webView = null;
    }

    /**
     * Turns the code and optional map into one JSON argument for the page's registered callback;
     * with no callback registered for this event type, nothing is sent.
     */
    public void sendAuthResult(int code, Map<String, String> data) {
        if (webView == null || webView.eventMap == null) return;
        String callback = webView.eventMap.get("event_type_go_wechat_authorization");
        if (callback == null) return;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("eventType", "event_type_go_wechat_authorization");
            jsonObject.put("code", code);
            jsonObject.put("errMsg", "");
            // "data" is added only for a non-empty map; for example, callback "cb", code 0 and
            // {k:"v"} give javascript:cb({"eventType":…,"code":0,"errMsg":"","data":{"k":"v"}}).
            if (null != data && !data.isEmpty()) {
                JSONObject dataJson = new JSONObject();
                // dataJson is attached before it is filled; the entries added next still appear,
                // because the same object is filled in place.
                jsonObject.put("data", dataJson);
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    dataJson.put(entry.getKey(), entry.getValue());
                }
            }
            String url = "javascript:" + callback + "(" + jsonObject.toString() + ")";
            loadUrlOnUI(webView, url);
        } catch (Exception e) {
            Log.w(GotoWxAuth.class.getSimpleName(), e);
        }
    }
}
