package com.ralvevo.jalsalia.commons.cordova.baseaction.useraction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

public class NewChallengeSysResultAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray args) {
        // The plugin argument goes no further; only the context and the arguments reach the
        // router.
        return execAction(context, args);
    }

    private CordovaResult execAction(Context context, JSONArray args) {
        Intent intent = new Intent();
        intent.putExtra("params", args.toString());
        // The return value is cast without a check, so null passes straight through and any other
        // type throws ClassCastException, which nothing here catches.
        CordovaResult cordovaResult = (CordovaResult) UrlRouterManager.getInstance().callAction(context,"viprouter://host/action/new_challenge_sys_callback",intent);
        return cordovaResult;
    }
}
