/*
 * Forwards face-verification results from a broadcast into a Cordova web view as a JavaScript
 * call. A broadcast reaches onReceive, and getJsMethod turns the event type and result JSON into a
 * "javascript:" URL using the web view's eventMap. executeJsMethod then loads that URL or shows an
 * error toast. register and unregister both go through the application context, so the pair always
 * acts on the same context.
 */
package com.jalsalia.vswxk.promotion.ui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ralvevo.jalsalia.commons.webview.VipCordovaWebView;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ToastUtils;

import app.broadcast.BroadcastActions;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5FaceVerifyHandler extends BroadcastReceiver {
    private final VipCordovaWebView webView;

    public H5FaceVerifyHandler(VipCordovaWebView webView) {
        this.webView = webView;
    }

    private static void executeJsMethod(String jsMethod, VipCordovaWebView webView) {
        // An empty string is how getJsMethod reports every problem (no data, bad JSON, no handler
        // for the event), so each of those cases ends in the long toast.
        if (TextUtils.isEmpty(jsMethod)) {
            ToastUtils.showLongToast("获取数据错误,请重试");
            return;
        }
        // Only javascript: URLs are loaded; any other nonempty string is ignored without a toast.
        if (jsMethod.startsWith("javascript:")) {
            webView.loadUrl(jsMethod);
        }
    }

    /**
     * Example: if eventMap maps "faceResult" to "onFace" and data is {"ok":true}, the result is
     * javascript:onFace({"eventType":"faceResult","data":{"ok":true}}). The data must parse as a
     * JSON object; a JSON array or malformed text throws JSONException and yields "".
     */
    private static String getJsMethod(String eventType, String data, VipCordovaWebView webView) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            Map<String, String> methodMap = webView.eventMap;
            if (methodMap != null && methodMap.get(eventType) != null) {
                String jsEvent = methodMap.get(eventType);
                JSONObject jsonSend = new JSONObject();
                jsonSend.put("eventType", eventType);
                jsonSend.put("data", jsonObject);
                return "javascript:" + jsEvent + "(" + jsonSend + ")";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void handleFaceVerifyCallback(Intent intent, VipCordovaWebView webView) {
        String eventType = intent.getStringExtra("key_event_type");
        String resultJson = intent.getStringExtra("key_result_json");
        String jsMethod = getJsMethod(eventType, resultJson, webView);
        executeJsMethod(jsMethod, webView);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleFaceVerifyCallback(intent, webView);
    }

    /**
     * Listens only for faceVerifyH5SuccessAction. As RECEIVER_NOT_EXPORTED, it does not receive
     * broadcasts from other apps. Failures are logged rather than thrown, and this is returned so
     * construction and registration can be chained.
     */
    public H5FaceVerifyHandler register() {
        try {
            IntentFilter intentFilter = new IntentFilter(BroadcastActions.faceVerifyH5SuccessAction);
            ContextCompat.registerReceiver(BaseApplication.getAppContext(), this, intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            Log.e(H5FaceVerifyHandler.class.getSimpleName(), "register", e);
        }
        return this;
    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered. That exception is caught and logged here, so a second unregister call only
     * writes a log line.
     */
    public void unregister() {
        try {
            BaseApplication.getAppContext().unregisterReceiver(this);
        } catch (Exception e) {
            Log.e(H5FaceVerifyHandler.class.getSimpleName(), "unregister", e);
        }
    }
}
