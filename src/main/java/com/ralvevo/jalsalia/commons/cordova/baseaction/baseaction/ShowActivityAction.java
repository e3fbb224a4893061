/*
 * Reads "name" and "params" from the page and, when a name is present, asks the router's
 * go_to_activity action to open it.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ShowActivityAction extends BaseCordovaAction {
    private static Map<String, Class> classHashMap = new HashMap<>();

    private void showActivity(CordovaPlugin service, Context context, JSONArray optJsonArray) throws Exception {
        List<CordovaParam> params = JsonUtil.toList(optJsonArray);
        String actionName = null;
        String actionParams = null;
        for (CordovaParam param : params) {
            if ("name".equals(param.key)) {
                actionName = param.value;
            } else if ("params".equals(param.key)) {
                actionParams = param.value;
            }
        }
        // Without a name nothing is routed and no error is raised, so execAction still reports
        // success.
        if (!TextUtils.isEmpty(actionName)) {
            Intent intent = new Intent();
            intent.putExtra("actionName", actionName);
            // The emptiness check runs before trimming, so a value made only of spaces passes and
            // is sent as an empty string.
            if (!TextUtils.isEmpty(actionParams)) {
                intent.putExtra("params", actionParams.trim());
            }
            UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/go_to_activity", intent);
        }
    }

    @Override
    public CordovaResult execAction(CordovaPlugin service, Context context, JSONArray optJsonArray) {
        CordovaResult result = new CordovaResult();
        try {
            showActivity(service, context, optJsonArray);
            // Success only means that parsing and the router call did not throw; the router's
            // return value is ignored.
            result.isSuccess = true;
        } catch (Exception e) {
        }
        // An exception leaves isSuccess unset, and the result carries no message.
        return result;
    }
}
