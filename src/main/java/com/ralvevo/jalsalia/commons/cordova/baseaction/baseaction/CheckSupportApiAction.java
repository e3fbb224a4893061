/*
 * Answers a JS query on whether one API of one plugin is supported. execAction reads the "plugin"
 * and "name" parameters, asks CordovaUtils.checkSupportApi, and returns {code:1, data:[{plugin,
 * name, support}]}, with support sent as 1 or 0.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 判断插件是否支持某个接口
 */
public class CheckSupportApiAction extends BaseCordovaAction {

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
		CordovaResult result = new CordovaResult();
		try {
			result.setJsonData(doCheckSupportApiAction(cordovaPlugin, context, jsonArray));
			// The builder catches its own JSON errors and returns null, so success is still set
			// with null data then; only an exception from parsing or the support check skips this
			// line.
			result.setSuccess(true);
		} catch (Exception e) {
		}
		return result;
	}

	private JSONObject doCheckSupportApiAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) throws Exception{
		String pluginName = null;
		String apiName = null;
		// If a key repeats, the last value wins; a key that never arrives stays null.
		for (CordovaParam param : JsonUtil.toList(jsonArray)) {
			if ("plugin".equals(param.key)) {
				pluginName = param.value;
			}else if ("name".equals(param.key)) {
				apiName = param.value;
			}
		}
		boolean isSupportApi = CordovaUtils.checkSupportApi(pluginName, apiName);
		try {
			JSONObject obj = new JSONObject();
			obj.put("code", 1);
			
			JSONArray jArray = new JSONArray();
			JSONObject dataObj = new JSONObject();
			// JSONObject.put with a null value removes the key, so a missing plugin or name is
			// simply absent from the reply object.
			dataObj.put("plugin", pluginName);
			dataObj.put("name", apiName);
			// Example: a supported API gives data [{"plugin":"p","name":"n","support":1}], and an
			// unsupported one the same with 0.
			dataObj.put("support", isSupportApi ? 1 : 0);
			jArray.put(dataObj);
			
			obj.put("data", jArray);
			return obj;
		} catch (Exception e) {
		}
		return null;
	}
	

}
