/*
 * Binds an event type to a JavaScript method name for the hosting web view, as requested over a
 * Cordova call. execAction resets the shared result and web view fields and then calls
 * doRegisterServiceAction, so that method must only run after them. doRegisterServiceAction reads
 * the key/value args, checks the event with CordovaUtils.isHasEvent and writes the pair into the
 * VipCordovaWebView event map.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.ralvevo.jalsalia.commons.webview.VipCordovaWebView;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;

import org.json.JSONArray;

import java.util.List;

public class RegisterServiceAction extends BaseCordovaAction {

    private CordovaResult cordovaResult;
    private CordovaWebView cordovaWebView;

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray args) {
        // A fresh result for each call; any exception thrown below only sets its message.
        cordovaResult = new CordovaResult();
        try {
            cordovaWebView = cordovaPlugin.webView;
            doRegisterServiceAction(context, args);
        } catch (Exception e) {
            cordovaResult.setMsg(e.getMessage());
        }
        return cordovaResult;
    }

    private void doRegisterServiceAction(Context context, JSONArray args) throws Exception{
        String eventType = null;
        String jsMethod = null;
        List<CordovaParam> paramList = JsonUtil.toList(args);
        // When a key repeats, the value later in the list wins.
        for (CordovaParam cordovaParam : paramList) {
            if ("eventtype".equals(cordovaParam.key)) {
                   eventType = cordovaParam.value;
            } else if ("jsmethod".equals(cordovaParam.key)) {
                   jsMethod = cordovaParam.value;
            }
        }

        // An unsupported event sets code 301 and failure. A supported event records the mapping
        // only for a VipCordovaWebView with both strings non-empty, and a later registration for
        // the same event type replaces the earlier method.
        if (CordovaUtils.isHasEvent(eventType)) {
            if (cordovaWebView instanceof VipCordovaWebView) {
                if (!TextUtils.isEmpty(eventType) && !TextUtils.isEmpty(jsMethod)) {
                    ((VipCordovaWebView)cordovaWebView).eventMap.put(eventType, jsMethod);
                    cordovaResult.setSuccess(true);
                }
            }
        } else {
            cordovaResult.setSuccess(false);
            cordovaResult.setCode(301);
            cordovaResult.setMsg("当前app不支持该事件");
        }

     }
}
