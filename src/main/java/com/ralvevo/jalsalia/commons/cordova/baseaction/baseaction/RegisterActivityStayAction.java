/*
 * Forwards a JS request to register an activity stay to the URL router. It reads "activityName"
 * and "data", rejects an empty activityName with a message, and calls the register_activity_stay
 * router action with both as intent extras. A CordovaResult from the router goes back to JS
 * unchanged; any other return marks the local result successful.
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

import org.json.JSONArray;

public class RegisterActivityStayAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
        CordovaResult result = new CordovaResult();
        try {
            String module=null;
            String data=null;
            for (CordovaParam param : JsonUtil.toList(jsonArray)) {
                // A repeated key keeps its last value; continue only skips the second key check.
                if ("activityName".equals(param.key)) {
                    module=param.value;
                     continue;
                 }
                if ("data".equals(param.key)) {
                    data=param.value;
                    continue;
                }
            }
            // An empty or missing activityName stops here with success unset and a message for JS;
            // data, by contrast, may be null and is then sent as a null extra.
            if(TextUtils.isEmpty(module)){
                result.msg = "activityName is empty";
                return result;
            }

            Intent intent=new Intent();
            intent.putExtra("activityName",module);
            intent.putExtra("data",data);
            Object paramResult=  UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/register_activity_stay", intent);
            // Any return that isn't a CordovaResult, including null, falls through to a plain
            // success with no data.
            if(paramResult instanceof CordovaResult){
                return (CordovaResult) paramResult;
            }
            result.setSuccess(true);
        } catch(Exception e){
            // Exceptions from parsing or routing are reported only through msg, with success left
            // false.
            result.msg = e.getMessage();
        }

        return result;
    }
}
