/*
 * Sends the page's account-cancellation result to the native side: the JS arguments go as the
 * "params" extra of a router action, and the router's return value becomes the reply.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.useraction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

public class CancelAccountResultAction extends BaseCordovaAction {
    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray args) {
        // The plugin argument is dropped; only the Context and arguments matter to the router
        // call.
        return execAction(context, args);
    }

    private CordovaResult execAction(Context context, JSONArray args) {
        Intent intent = new Intent();
        intent.putExtra("params", args.toString());
        Object ret = UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/cancel_account_callback", intent);
        // The cast needs the router to return a CordovaResult or null; null is returned as is.
        return (CordovaResult) ret;
    }
}
