/*
 * Returns the version from CordovaUtils.getAppVersion to JS as {code:1, data:{version}}. The
 * builder catches its own exceptions and returns null, so execAction reaches setSuccess even when
 * no JSON was built.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取插件版本号
 */
public class GetAppVersionAction extends BaseCordovaAction {

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
		CordovaResult result = new CordovaResult();
		try {
			result.setJsonData(doGetAppVersionAction(cordovaPlugin, context, jsonArray));
			result.setSuccess(true);
		} catch (Exception e) {
		}
		return result;
	}

	private JSONObject doGetAppVersionAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) throws Exception{
		try {
			JSONObject obj = new JSONObject();
			obj.put("code", 1);
			
			JSONObject dataObj = new JSONObject();
			String version = CordovaUtils.getAppVersion();
			// If getAppVersion returns null, put removes the key and data comes back as {}.
			dataObj.put("version", version);
			
			obj.put("data", dataObj);
			return obj;
		} catch (Exception e) {
		}
		return null;
	}
	

}
