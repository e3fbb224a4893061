package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.ralvevo.jalsalia.commons.webview.VipCordovaWebView;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;

import java.util.List;

import org.json.JSONArray;

/**
 * Removes a JavaScript callback that the page registered for an event type, by deleting that
 * type's key from the VipCordovaWebView's eventMap. Removing "event_type_select_images_result",
 * for example, makes SelectImagesAction's event senders skip delivery. execAction stores the
 * result and the view in fields before calling doUnregisterServiceAction, which writes its outcome
 * into that shared result.
 */
public class UnregisterServiceAction extends BaseCordovaAction {
    /**
     * Recreated on every execAction call; doUnregisterServiceAction reports by changing it rather
     * than returning a value.
     */
    private CordovaResult cordovaResult;
    private CordovaWebView cordovaWebView;

    @Override
    public CordovaResult execAction(CordovaPlugin service, Context context, JSONArray optJsonArray) {
        cordovaResult = new CordovaResult();
        try {
            // A null service throws here; the exception is logged and the fresh result is returned
            // with nothing set on it.
            cordovaWebView = service.webView;
            doUnregisterServiceAction(context, optJsonArray);
        } catch (Exception e) {
            logError(RegisterServiceAction.class, "", e);
        }
        return cordovaResult;
    }

    private void doUnregisterServiceAction(Context context, JSONArray optJsonArray) throws Exception {
        List<CordovaParam> params = JsonUtil.toList(optJsonArray);
        String eventType = null;
        //读取参数
        for (CordovaParam param : params) {
            // The key must be exactly "eventtype" in lowercase; a key spelled "eventType" is not
            // read, and eventType stays null.
            if ("eventtype".equals(param.key)) {
                eventType = param.value;
            }
        }
        // Event types the app does not know fail with code 301.
        if (!CordovaUtils.isHasEvent(eventType)) {
            cordovaResult.setCode(301);
            cordovaResult.setMsg("当前app无该事件");
            cordovaResult.setSuccess(false);
        } else {
            // For a known event on a view that is not a VipCordovaWebView, or with an empty type,
            // nothing is removed and success is left as created.
            if (cordovaWebView instanceof VipCordovaWebView && !TextUtils.isEmpty(eventType)) {
                VipCordovaWebView myWebView = (VipCordovaWebView) cordovaWebView;
                myWebView.eventMap.remove(eventType);
                cordovaResult.setSuccess(true);
            }
        }
    }

    private static void logError(Class clazz, String name, Exception e) {
        Log.e(clazz.getSimpleName(), name, e);
    }
}
