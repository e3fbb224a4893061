/*
 * Forwards a page's "activityName" and optional "data" to the router's send_activity_cp action as
 * Intent extras, and relays the router's own result when it returns one.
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

import java.util.List;

import org.json.JSONArray;

public class SendActivityCpAction extends BaseCordovaAction {
    @Override
    public CordovaResult execAction(CordovaPlugin service, Context context, JSONArray optJsonArray) {
        CordovaResult result = new CordovaResult();
        try {
            List<CordovaParam> params = JsonUtil.toList(optJsonArray);
            String actionName = null;
            String data = null;
            for (CordovaParam param : params) {
                if ("activityName".equals(param.key)) {
                    actionName = param.value;
                } else if ("data".equals(param.key)) {
                    data = param.value;
                }
            }
            // A missing or empty activityName stops here with a message, and isSuccess is left as
            // created.
            if (TextUtils.isEmpty(actionName)) {
                result.msg = "activityName is empty";
                return result;
            }
            Intent intent = new Intent();
            intent.putExtra("activityName", actionName);
            intent.putExtra("data", data);
            Object object = UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/send_activity_cp", intent);
            // A CordovaResult returned by the router goes back to the page unchanged. Any other
            // return value, including null, counts as success.
            if (object instanceof CordovaResult) {
                return (CordovaResult) object;
            }
            result.isSuccess = true;
        } catch (Exception e) {
            // 无需处理异常
        }
        // If parsing or routing throws, the result is returned without isSuccess set and without a
        // message.
        return result;
    }
}
