package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

public class ShowContactUsAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin service, Context context, JSONArray optJsonArray) {
        CordovaResult result = new CordovaResult();

        try {
            // Success is set before routing, so the page is told it succeeded even if startRoute
            // throws.
            result.isSuccess = true;
            UrlRouterManager.getInstance().startRoute(context, "wxkrouter://user/contactus");
        } catch (Exception e) {
        }
        return result;
    }
}
