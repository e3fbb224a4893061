/*
 * Forwards an applet link and a user name from a JavaScript call to a share route and returns the
 * router's own result. Nothing is routed unless appletUrl is non-empty. A result with isSuccess
 * false is returned whenever the router is not reached or returns null, and also when the
 * conversion or the cast throws.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

/**
 * 功能描述:跳转WxApplet
 */
public class GoWxAppletAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin cordova, Context ctx, JSONArray args) {
        CordovaResult result = null;
        try {
            List<CordovaParam> lp = JsonUtil.toList(args);
            if (lp.size() > 0) {
                String appletUrl = "";
                String userName = "";
                for (CordovaParam param : lp) {
                    String key = param.key;
                    // TextUtils.equals accepts a null key, so entries without a key are simply
                    // passed over. A repeated key keeps its last value.
                    if (TextUtils.equals("appletUrl", key)) {
                        appletUrl = param.value;
                    } else if (TextUtils.equals("userName", key)) {
                        userName = param.value;
                    }
                }

                if (!TextUtils.isEmpty(appletUrl)) {
                    Intent intent = new Intent();
                    intent.putExtra("appletUrl", appletUrl);
                    // userName may still be empty here, because only appletUrl is required.
                    intent.putExtra("userName", userName);
                    String actionName = "viprouter://host/action/share_go_to_wx_applet";
                    result = (CordovaResult) UrlRouterManager.getInstance().callAction(ctx, actionName, intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = new CordovaResult();
            result.isSuccess = false;
        }
        return result;
    }
}
