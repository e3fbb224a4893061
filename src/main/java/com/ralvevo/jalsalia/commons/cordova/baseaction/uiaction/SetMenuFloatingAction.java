/*
 * Asks the native side to set up a floating menu through a router action, then reads the heights
 * it reports back and wraps them as a JSON reply for the page. Success is reported even when those
 * heights can't be read.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.uiaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置原生功能：浮动菜单
 *
 */
public class SetMenuFloatingAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context ctx, JSONArray args) {
        CordovaResult cordovaResult = new CordovaResult();
        Intent intent = new Intent();
        intent.putExtra("params", args.toString().trim());
        Object ret = UrlRouterManager.getInstance().callAction(ctx, "viprouter://host/action/set_menu_floating", intent);
        // The cast needs the router to return a HashMap or null; a null map only fails later,
        // inside the try below.
        HashMap<String, String> map = (HashMap<String, String>) ret;
        // Success is set before parsing, so a failed parse still reports success, just without
        // "data" and "code".
        cordovaResult.setSuccess(true);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject subJson = new JSONObject();
            // Both values must be numeric strings: for example "44" becomes 44, while a missing
            // key or a null map throws, and the catch leaves the JSON partly filled or empty.
            subJson.put("height",Integer.valueOf((String)map.get("height")));
            subJson.put("statusBarHeight",Integer.valueOf((String)map.get("statusBarHeight")));
            jsonObject.put("data", subJson);
            jsonObject.put("code", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        cordovaResult.setJsonData(jsonObject);
        return cordovaResult;
    }
}
