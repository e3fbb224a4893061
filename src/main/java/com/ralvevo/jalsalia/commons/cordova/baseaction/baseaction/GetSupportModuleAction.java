/*
 * Sends JS the module names from CordovaUtils.getSupportModule as {code:1, data:[name,...]},
 * keeping the list order. execAction sets success whenever the builder returns without throwing.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取所有支持的模块列表
 */
public class GetSupportModuleAction extends BaseCordovaAction {

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
		CordovaResult result = new CordovaResult();
		try {
			result.setJsonData(doGetSupportModuleAction(cordovaPlugin, context, jsonArray));
			result.setSuccess(true);
		} catch (Exception e) {
		}
		return result;
	}

	private JSONObject doGetSupportModuleAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) throws Exception{
		List<String> list = CordovaUtils.getSupportModule();
		try {
			JSONObject obj = new JSONObject();
			obj.put("code", 1);
			
			JSONArray jArray = new JSONArray();
			
			// A null list makes this loop throw inside the try, so the builder returns null, yet
			// execAction still sets success with null data.
			for (String value : list) {
				jArray.put(value);
			}
			obj.put("data", jArray);
			return obj;
		} catch (Exception e) {
		}
		return null;
	}

}
