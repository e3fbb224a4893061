/*
 * Opens a fixed native page through the router when the page asks for it, ignoring all JS
 * arguments, and reports success unless starting the route throws.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.useraction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.synerel.sdk.base.utils.AppLog;

import org.json.JSONArray;

/**
 * 创建清单
 */
public class CreateQdAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context ctx, JSONArray args) {
        CordovaResult cordovaResult = new CordovaResult();
        try {
            UrlRouterManager.getInstance().startRoute(ctx, "wxkrouter://user/clear_list");
            // Reached only when startRoute returns normally; a thrown exception is logged, under
            // LoginAction's class, and the result stays at its default.
            cordovaResult.isSuccess = true;
        } catch (Exception e) {
            AppLog.error(LoginAction.class, e.getMessage());
        }
        return cordovaResult;
    }
}
