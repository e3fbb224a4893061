/*
 * Passes the page's menu title settings to the native side through a router action and reports
 * whether handing them over threw. The router's return value is ignored.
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
 * 设置原生功能：title
 */
public class SetMenuTitleAction extends BaseCordovaAction {

    /**
     * Trims the serialized JS arguments and sends them as the "params" extra; anything the router
     * throws reaches execAction's catch.
     */
    private void doSetMenuTitleAction(CordovaPlugin cordovaPlugin, Context ctx,
                                      JSONArray args) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("params", args.toString().trim());
        UrlRouterManager.getInstance().callAction(ctx, "viprouter://host/action/set_menu_title", intent);
    }

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context ctx, JSONArray args) {
        CordovaResult cordovaResult = new CordovaResult();
        try {
            doSetMenuTitleAction(cordovaPlugin, ctx, args);
            // Reached only when the router call returns normally, so a thrown exception leaves
            // isSuccess at its default.
            cordovaResult.isSuccess = true;
        } catch (Exception e) {
            // The failure is only logged; the caller gets back the result with success unset.
            AppLog.error(SetMenuTitleAction.class, e.getMessage());
        }
        return cordovaResult;
    }

}
