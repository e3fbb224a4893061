/*
 * Fetches a black box string from the router and returns it to the web page as {code:1,
 * data:{blackBox: value}}; the JSON arguments are not read.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.paymentaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTongdunBlackBoxAction extends BaseCordovaAction {

    @Override
	public CordovaResult execAction(CordovaPlugin cordovaWebView,
			Context context, JSONArray data) {
		CordovaResult cordovaResult = new CordovaResult();

        // An exception from the router call, such as a result that is not a String, is swallowed
        // and isSuccess stays unset.
        try {
            cordovaResult.jsonData = doGetTongdunBlackBoxAction(context, data);
            cordovaResult.isSuccess = true;
        } catch (Exception e) {
        }

        return cordovaResult;
	}

    private JSONObject doGetTongdunBlackBoxAction(Context context, JSONArray data) {
    	Intent intent = new Intent();
        intent.putExtra("blackBox", "blackBox");
        // The router result is cast to String; with a null result, JSONObject.put leaves data
        // without a blackBox key.
        String blackBox = (String)UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/get_tongdun_blackbox", intent);

        JSONObject jsonObject = null;
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("blackBox", blackBox);

            jsonObject = new JSONObject();
            jsonObject.put("code", 1);
            jsonObject.put("data", dataJson);
        } catch (JSONException e) {
            jsonObject = null;
        }

        return jsonObject;
    }
}
