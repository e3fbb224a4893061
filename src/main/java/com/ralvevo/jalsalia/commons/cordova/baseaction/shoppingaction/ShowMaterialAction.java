/*
 * Starts the material route for a Cordova call and ignores the plugin and JSON parameters.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

public class ShowMaterialAction extends BaseCordovaAction {
    @Override
    public CordovaResult execAction(CordovaPlugin plugin, Context cordovaContext, JSONArray paramsArrayJson) {
        CordovaResult result = new CordovaResult();
        // No try block surrounds this call, so a routing exception propagates to the caller
        // instead of producing a result; otherwise success is always reported.
        UrlRouterManager.getInstance().startRoute(cordovaContext, "wxkrouter://main/material");
        result.isSuccess = true;
        return result;
    }
}
