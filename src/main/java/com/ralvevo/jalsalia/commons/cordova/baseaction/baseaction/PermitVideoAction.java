/*
 * Reports whether video is permitted. execAction calls doPermitVideoAction, which asks the
 * router's get_switch_value action for the switch named "235". The answer is wrapped as
 * {"code":1,"data":{"isPermit":"1" or "0"}} in the result's jsonData.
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
import org.json.JSONObject;

public class PermitVideoAction extends BaseCordovaAction {
	
	private JSONObject doPermitVideoAction(Context context, JSONArray jsonArray) throws Exception {

		// Sits outside the inner try, so a parse failure propagates to execAction and leaves
		// isSuccess unset.
		List<CordovaParam> list = JsonUtil.toList(jsonArray);
		for (CordovaParam params : list) {

			if ("callbackId".equals(params.key)) {
			}
		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", 1);

			JSONObject data = new JSONObject();

			//判断是否显示视频
			Intent intent = new Intent();
			intent.putExtra("switchName", "235");
			// The router's return is cast to Boolean. A null return makes the ternary's unboxing
			// throw, and a non-Boolean one throws ClassCastException; both are caught below and
			// return null.
			Boolean swtichRet = (Boolean) UrlRouterManager.getInstance()
					.callAction(context, "viprouter://host/action/get_switch_value",
							intent);
			data.put("isPermit", swtichRet ? "1" : "0");
			
			jsonObject.put("data", data);
			return jsonObject;

		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
		CordovaResult cordovaResult = new CordovaResult();
		try {
			cordovaResult.jsonData = doPermitVideoAction(context, jsonArray);
			// Set even when jsonData is null, since the inner catch turns lookup failures into a
			// null return rather than an exception.
			cordovaResult.isSuccess = true;

		} catch (Exception e) {
		}
		return cordovaResult;
	}
}
