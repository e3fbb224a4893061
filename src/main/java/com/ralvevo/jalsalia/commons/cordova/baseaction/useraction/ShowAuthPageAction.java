package com.ralvevo.jalsalia.commons.cordova.baseaction.useraction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

public class ShowAuthPageAction extends BaseCordovaAction {
    @Override
    public CordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray arg) {
        CordovaResult result = new CordovaResult();
        try {
            // isSuccess is set before the route is called and the catch below is empty, so the
            // caller gets a successful result even when callAction throws.
            result.isSuccess = true;
            Intent intent = new Intent();
            UrlRouterManager.getInstance().callAction(context,"viprouter://host/action/show_authPage",intent);
        } catch (Exception e) {
        }
        return result;
    }
}
