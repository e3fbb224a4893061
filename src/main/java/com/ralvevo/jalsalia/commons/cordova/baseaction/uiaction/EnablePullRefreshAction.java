/*
 * Forwards the web page's pull-to-refresh setting to the native side: the JS arguments travel as
 * the "params" extra of an Intent to a router action, whose return value becomes this call's
 * result.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.uiaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

/**
 * 设置原生功能：下拉刷新
 */
public class EnablePullRefreshAction extends
        BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context ctx, JSONArray args) {
        Intent intent = new Intent();
        intent.putExtra("params", args.toString());
        Object result = UrlRouterManager.getInstance().callAction(ctx, "viprouter://host/action/can_pull_to_refreash", intent);
        // The cast needs the router action to return a CordovaResult or null; whatever comes back,
        // null included, is returned as is.
        return (CordovaResult) result;
    }
}
