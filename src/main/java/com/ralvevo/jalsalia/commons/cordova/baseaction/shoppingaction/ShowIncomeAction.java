/*
 * Starts the income route for a Cordova call, ignoring the plugin and JSON parameters, and reports
 * success once startRoute returns.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

public class ShowIncomeAction extends BaseCordovaAction {
    @Override
    public CordovaResult execAction(CordovaPlugin plugin, Context cordovaContext, JSONArray paramsArrayJson) {
        CordovaResult result = new CordovaResult();
        try {
            // A failure is only logged under the BaseCordovaAction class name.
            UrlRouterManager.getInstance().startRoute(cordovaContext, "wxkrouter://main/income");
            // Reached only when startRoute does not throw; on an exception, the result is returned
            // without success being set here.
            result.isSuccess = true;
        } catch (Exception e) {
            Log.i(BaseCordovaAction.class.getCanonicalName(), e.getLocalizedMessage());
        }
        return result;
    }
}
