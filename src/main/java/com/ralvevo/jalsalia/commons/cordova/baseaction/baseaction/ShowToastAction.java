/*
 * Shows a native toast by passing the page's "msg" and optional "duration" to the router's
 * show_toast action.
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
import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.commons.utils.NumberUtils;

import java.util.List;

import org.json.JSONArray;

public class ShowToastAction extends BaseCordovaAction {
    @Override
    public CordovaResult execAction(CordovaPlugin service, Context context, JSONArray optJsonArray) {
        CordovaResult result = new CordovaResult();

        try {
            String msg = null;
            String duration = null;
            List<CordovaParam> params = JsonUtil.toList(optJsonArray);
            for (CordovaParam param : params) {
                if (TextUtils.equals(param.key, "msg")) {
                    msg = param.value;
                } else if (TextUtils.equals(param.key, "duration")) {
                    duration = param.value;
                }
            }

            // Success is set once the parameters are parsed, so an exception from the router is
            // only logged and does not change the result.
            result.isSuccess = true;

            Intent intent = new Intent();
            // msg is put even when the page sent none, so the extra can be null.
            intent.putExtra("msg", msg);
            if (!TextUtils.isEmpty(duration)) {
                // duration is converted to a long only when non-empty; otherwise no duration extra
                // is added.
                intent.putExtra("duration", NumberUtils.toLong(duration));
            }
            UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/show_toast", intent);
        } catch (Exception e) {
            AppLog.error(ShowToastAction.class, e.getMessage());
        }
        return result;
    }
}
