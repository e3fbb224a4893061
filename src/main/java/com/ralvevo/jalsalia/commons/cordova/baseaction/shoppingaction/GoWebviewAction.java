/*
 * Forwards a Cordova call's destUrl parameter to the router's go_webview action inside an Intent.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

public class GoWebviewAction extends BaseCordovaAction {
    @Override
    public CordovaResult execAction(CordovaPlugin plugin, Context cordovaContext, JSONArray paramsArrayJson) {
        CordovaResult result = new CordovaResult();
        try {
            // Success is set before any parsing or routing, so the result reports success even
            // when the list conversion or callAction throws and the exception is swallowed.
            result.isSuccess = true;
            List<CordovaParam> paramList = JsonUtil.toList(paramsArrayJson);
            // An absent destUrl is sent as an empty string; if several destUrl entries appear, the
            // last one is used.
            String destUrl = "";
            if (paramList != null && paramList.size() > 0) {
                // A failure inside the loop keeps whatever destUrl was read so far, and the
                // routing call is still reached.
                try {
                    for (CordovaParam param : paramList) {
                        if ("destUrl".equals(param.key)) {
                            destUrl = param.value;
                        }
                    }
                } catch (Exception e) {
                    //ignore exception
                }
            }
            Intent intent = new Intent();
            intent.putExtra("destUrl", destUrl);
            UrlRouterManager.getInstance().callAction(cordovaContext, "viprouter://host/action/go_webview", intent);
        } catch (Exception e) {
            //ignore exception
        }
        return result;
    }
}
