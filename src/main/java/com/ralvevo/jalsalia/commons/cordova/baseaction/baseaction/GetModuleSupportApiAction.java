/*
 * Lists, for each plugin name JS sends in the "plugin" parameter, the APIs CordovaUtils reports as
 * supported. doGetModuleSupportApiAction reads the name list, asks getModuleSupportApi for a
 * name-to-API map, and builds {code:1, data:[{name:[api,...]}, ...]}. execAction sets success only
 * when that object was built.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取模块所有支持的接口
 */
public class GetModuleSupportApiAction extends BaseCordovaAction {

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
		CordovaResult result = new CordovaResult();
		try {
			JSONObject data = doGetModuleSupportApiAction(cordovaPlugin, context, jsonArray);
			result.setJsonData(data);
			// Unlike the sibling actions, a null reply from the builder leaves success false.
			result.setSuccess(data != null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private JSONObject doGetModuleSupportApiAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) throws Exception{
		List<CordovaParam> cordovaParams = CordovaUtils.getModuleParams(jsonArray);
		List<String> list = null;
		for (CordovaParam param : cordovaParams) {
			if ("plugin".equals(param.key)) {
				// valueList holds the parameter's list form. If no "plugin" key arrives, list
				// stays null and the loop below throws inside the try, so the builder returns
				// null, unless getModuleSupportApi has already thrown to execAction.
				list = param.valueList;
			}
		}
		Map<String, List<String>> map = CordovaUtils.getModuleSupportApi(list);
		try {
			JSONObject obj = new JSONObject();
			obj.put("code", 1);
			
			JSONArray jArray = new JSONArray();
			
			for (String key : list) {
				JSONObject dataObj = new JSONObject();
				JSONArray keyArray = new JSONArray();
				// A name without a map entry still appears, with an empty array. Example: names
				// ["a","b"] with only a mapped to ["x"] give [{"a":["x"]},{"b":[]}].
				if (map.get(key) != null) {
					for (String value : map.get(key)) {
						keyArray.put(value);
					}
				}
				dataObj.put(key, keyArray);
				jArray.put(dataObj);
			}
			obj.put("data", jArray);
			return obj;
		} catch (Exception e) {
		}
		return null;
	}
	

}
