package com.ralvevo.jalsalia.commons.cordova.baseaction.useraction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

import java.util.List;

public class WXKLoginResultAction extends BaseCordovaAction {

    private static final String TAG = "showActivity";

    @Override
    public CordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray args) {
        CordovaResult result = new CordovaResult();
        try {
            // Any exception, including a ClassCastException from the router's return value, is
            // logged here and leaves isSuccess as the new result had it.
            result.isSuccess = showActivity(plugin, context, args);
        } catch (Exception e) {
            Log.w(TAG, "execAction", e);
        }
        return result;
    }

    private boolean showActivity(CordovaPlugin plugin, Context context, JSONArray args) throws Exception {
        String name = null;

        List<CordovaParam> params = JsonUtil.toList(args);
        // If several entries have the key "name", the last one wins.
        for (CordovaParam param : params) {
            if ("name".equals(param.key))
                name = param.value;
            else if ("params".equals(param.key))
                ;
        }

        // TextUtils.equals treats a missing name (null) as unequal, so a name of "login" or no
        // name entry at all both return false without calling the router.
        if (TextUtils.equals(name, "wxk_login")) {
            CordovaResult cordovaResult = gotoWxLogin(context, args);
            if (cordovaResult != null && cordovaResult.isSuccess) {
                return true;
            }
        }
        return false;
    }

    private CordovaResult gotoWxLogin(Context context, JSONArray args){
        Intent intent = new Intent();
        intent.putExtra("params", args.toString());
        CordovaResult cordovaResult = (CordovaResult) UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/wxk_login",intent);
        return cordovaResult;
    }

}
