/*
 * Handles a Cordova call by asking the URL router to run its location-permission action, then
 * returns success with an empty JSON object as data.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.synerel.sdk.base.utils.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestLocationAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray args) {
        CordovaResult cordovaResult = new CordovaResult();
        try {
            // Success is set only after the router call returns; an exception leaves the result in
            // its default state and is logged.
            cordovaResult.jsonData = requestLocationPermission(context);
            cordovaResult.isSuccess = true;
        } catch (Exception e) {
            AppLog.error(RequestLocationAction.class, e.getMessage());
        }
        return cordovaResult;
    }

    private JSONObject requestLocationPermission(Context context) {
        // Returned empty; nothing from the router call is read back into it.
        JSONObject jsonObject = new JSONObject();

        Intent mIntent = new Intent();
        UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/request_location_permission", mIntent);

        return jsonObject;
    }
}
