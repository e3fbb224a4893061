/*
 * Starts the link transfer route for a Cordova call, ignoring the plugin and JSON parameters;
 * success is set only after startRoute returns.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

public class ShowTransferlinkAction extends BaseCordovaAction {
    @Override
    public CordovaResult execAction(CordovaPlugin plugin, Context cordovaContext, JSONArray paramsArrayJson) {
        CordovaResult result = new CordovaResult();
        try {
            UrlRouterManager.getInstance().startRoute(cordovaContext, "wxkrouter://main/link_transfer");
            result.isSuccess = true;
        } catch (Exception e) {
            // Failures are logged at info level under BaseCordovaAction's name and swallowed, so
            // the returned result's success flag is never set to true.
            Log.i(BaseCordovaAction.class.getCanonicalName(), e.getLocalizedMessage());
        }
        return result;
    }
}
