/*
 * Calls the router's unregister_activity_stay action with an empty Intent and relays its result.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

public class UnregisterActivityStayAction extends BaseCordovaAction {
    @Override
    public CordovaResult execAction(CordovaPlugin service, Context context, JSONArray optJsonArray) {

        CordovaResult result = new CordovaResult();
        try {
            Intent intent = new Intent();
            Object obj = UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/unregister_activity_stay", intent);
            // A CordovaResult from the router is returned unchanged. Any other value counts as
            // success, and an exception sends its message back.
            if (obj instanceof CordovaResult) {
                return (CordovaResult) obj;
            }
            result.isSuccess = true;
        } catch (Exception e) {
            result.msg = e.getMessage();
        }
        return result;
    }
}
