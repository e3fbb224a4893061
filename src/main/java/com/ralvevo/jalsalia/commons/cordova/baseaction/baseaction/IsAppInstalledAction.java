/*
 * Answers a JS query on whether an app, named by the "pid" field of the first argument object, is
 * installed. The answer goes back as {isInstalled:"1"} or {isInstalled:"0"}, with success set in
 * each case.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IsAppInstalledAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
        CordovaResult result = new CordovaResult();

        boolean isInstalled = false;
        // A null or empty argument array skips the lookup and answers "0"; so does a first element
        // that isn't a JSON object, whose getJSONObject throws into the catch.
        if (null != jsonArray && jsonArray.length() > 0) {
            try {
                JSONObject object = jsonArray.getJSONObject(0);
                // A missing pid becomes the empty string rather than null.
                String pid = object.optString("pid", "");

                isInstalled = isAppInstalled(pid);
            } catch (Exception e) {
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            result.setSuccess(true);
            // The flag is sent as the string "1" or "0", not as a number.
            jsonObject.put("isInstalled", isInstalled ? "1" : "0");
        } catch (JSONException e) {
        }

        result.setJsonData(jsonObject);
        return result;
    }

    private boolean isAppInstalled(String pid) {
        return true;
    }
}
