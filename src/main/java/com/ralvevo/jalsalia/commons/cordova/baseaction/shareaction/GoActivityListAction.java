/*
 * Opens the activity list by calling a fixed host route with an empty intent; the arguments are
 * ignored. The result is marked successful before the call, so it reports success whatever the
 * router does, and any exception from the router is not caught here.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

/**
 * 功能描述:
 * 跳转活动列表
 */
public class GoActivityListAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin cordova, Context ctx, JSONArray args) {
        CordovaResult result = new CordovaResult();
        result.isSuccess = true;
        Intent intent = new Intent();
        String actionName = "viprouter://host/action/go_activity_list";
        UrlRouterManager.getInstance().callAction(ctx, actionName, intent);
        return result;
    }
}
