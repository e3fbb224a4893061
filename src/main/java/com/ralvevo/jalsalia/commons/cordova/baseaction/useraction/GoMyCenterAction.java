/*
 * Sends the user to the native user-center tab through the router when the page asks, ignoring all
 * JS arguments.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.useraction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

/**
 * 跳转到个人中心Tab
 */
public class GoMyCenterAction extends BaseCordovaAction {
    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context ctx, JSONArray args) {
        CordovaResult cordovaResult = new CordovaResult();
        try {
            // Set before routing, so the reply reports success even if startRoute throws; the
            // exception is swallowed.
            cordovaResult.isSuccess = true;
            UrlRouterManager.getInstance().startRoute(ctx, "wxkrouter://main/user_center");
        } catch (Exception e) {}
        return cordovaResult;
    }
}
