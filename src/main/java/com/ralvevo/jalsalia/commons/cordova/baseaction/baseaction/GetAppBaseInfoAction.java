/*
 * Builds an app info reply through the asynchronous pair of methods. The constructor sets the
 * inherited isNeedAsyncAction flag, asyncAction builds {code:1, data:{...}} through
 * doGetAppBaseInfoAction, copying each entry of a string map into data, and processData wraps the
 * object it receives into a successful result.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取app信息
 */
public class GetAppBaseInfoAction extends BaseCordovaAction {
	private static final Object lock = new Object();
	public GetAppBaseInfoAction() {
		// Inherited flag set for this action; its asyncAction and processData hold the work, while
		// execAction here returns null.
		isNeedAsyncAction = true;
	}
	
	@Override
	public Object asyncAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
		try {
			return doGetAppBaseInfoAction(cordovaPlugin, context, jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is printed and turned into a null return instead of an exception.
			return null;
		}
	}

	@Override
	public CordovaResult processData(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray, Object data) {
		CordovaResult result = new CordovaResult();
		try {
			// Casting null succeeds, so a null data gives a successful result with null JSON; a
			// value that isn't a JSONObject throws ClassCastException, is swallowed, and leaves
			// success false.
			result.setJsonData((JSONObject)data);
			result.setSuccess(true);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
		return null;
	}

	private JSONObject doGetAppBaseInfoAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) throws Exception{
		// Parameters are read through CordovaUtils.getModuleParams rather than JsonUtil.toList;
		// the last "type" value wins.
		List<CordovaParam> cordovaParams = CordovaUtils.getModuleParams(jsonArray);
		String type = null;
		for (CordovaParam param : cordovaParams) {
			if ("type".equals(param.key)) {
				type = param.value;
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject();
			obj.put("code", 1);
			
			JSONObject retDataJson = new JSONObject();
			
			for (Map.Entry<String, String> entry : map.entrySet()) {
			    String key = entry.getKey();
			    String value = entry.getValue();
			    retDataJson.put(key, value);
			}
			
			obj.put("data", retDataJson);

			return obj;
		} catch (Exception e) {
		}
		return null;
	}
	

}
