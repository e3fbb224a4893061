/*
 * Sends the page's subscribe menu bar settings to the native side through a router action and
 * reports whether handing them over threw. The router's return value is ignored.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.uiaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.synerel.sdk.base.utils.AppLog;

import org.json.JSONArray;

/**
 * 设置原生功能：订阅菜单栏
 */
public class SetSubscribeMenuBarAction extends BaseCordovaAction {

    private void doMenuSearchBarAction(Context ctx,
                                      JSONArray args) throws Exception {
        Intent intent = new Intent();
        // The arguments are serialized and trimmed; the router call's own exceptions reach
        // execAction's catch.
        intent.putExtra("params", args.toString().trim());
        UrlRouterManager.getInstance().callAction(ctx, "viprouter://host/action/set_subscribe_menu_bar", intent);
    }

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context ctx, JSONArray args) {
        CordovaResult cordovaResult = new CordovaResult();
        try {
            doMenuSearchBarAction(ctx, args);
            // Set only when the router call doesn't throw; otherwise the failure is logged and the
            // result stays at its default.
            cordovaResult.isSuccess = true;
        } catch (Exception e) {
            AppLog.error(getClass(), e.getMessage());
        }
        return cordovaResult;
    }
}
