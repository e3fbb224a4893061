/*
 * Forwards an H5-to-native request through the URL router. The plugin-facing execAction drops the
 * plugin and calls the context overload. That overload parses the "action" and "result" params,
 * packs them into Intent extras, and returns whatever the router's h5_go_native action yields,
 * cast to CordovaResult. Any exception on that path becomes a null result rather than a failure
 * object.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

public class GoNativePageResultAction extends BaseCordovaAction {

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
		return execAction(context, jsonArray);
	}

	/**
	 * If the call throws, null is returned.
	 */
	public CordovaResult execAction(Context activity, JSONArray jsonArray) {
		try {
			return doGoNativePageResultAction(activity, jsonArray);
		} catch (Exception e) {
			return null;
		}
	}

	private CordovaResult doGoNativePageResultAction(Context activity, JSONArray jsonArray) throws Exception {

		// Both stay null when their key is missing, and putExtra then stores a null String under
		// that name.
		String actionType = null;
		String result = null;
		List<CordovaParam> list = JsonUtil.toList(jsonArray);
		for (CordovaParam params : list) {
			// A param that matches "action" is never tested against "result". For either key, the
			// last occurrence wins.
			if ("action".equals(params.key)) {
				actionType = params.value;
			}

			else if ("result".equals(params.key)) {
				result = params.value;
			}
		}

		Intent intent = new Intent();

		intent.putExtra("result", result);
		intent.putExtra("action", actionType);

		UrlRouterManager urlRouterManager = UrlRouterManager.getInstance();
		String uri = "viprouter://payment/action/h5_go_native";
		// A router return that is not a CordovaResult throws ClassCastException here, which the
		// overload above catches. A null return passes through as null.
		CordovaResult cordovaResult = (CordovaResult) urlRouterManager.callAction(activity, uri, intent);
		return cordovaResult;

	}
}
