/*
 * Handles events raised by page JavaScript. execAction puts a fresh result in the cordovaResult
 * field, then parseResponse reads "event" and "data" and dispatches. For "error.user.occupied" it
 * calls the URL router's emit_event action when the data's result field is "1", and for
 * "wxq.create.team" it notifies WxqCreateTeamEvent. Only those handled cases set success; an empty
 * or unknown event, or any parse failure, returns the unset result.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.cordova.event.WxqCreateTeamEvent;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 响应js发出的事件
 */
public class EmitEventAction extends BaseCordovaAction {
	/**
	 * Per-call result shared by execAction and parseResponse; execAction replaces it before
	 * parsing, so parseResponse must only run after that assignment.
	 */
	private CordovaResult cordovaResult;
	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin,Context context, JSONArray jsonArray){
		cordovaResult = new CordovaResult();
		try {
			parseResponse(context, jsonArray);
		}catch (Exception e){
		}
		return cordovaResult;
	}

	/**
	 * 响应js发出的事件
	 */
	private void parseResponse(Context context, JSONArray jsonArray) throws Exception {
		String eventTitle = null;
		String eventData = null;
		for (CordovaParam param : JsonUtil.toList(jsonArray)) {
			if ("event".equals(param.key)) {
				eventTitle = param.value;
			} else if ("data".equals(param.key)) {
				eventData = param.value;
			}
		}
		if (TextUtils.isEmpty(eventTitle)) {
			return;
		}
		if (eventTitle.equals("error.user.occupied")){
			if (!TextUtils.isEmpty(eventData)) {
				try {
					// data must be JSON object text with a "result" key; a parse error or missing
					// key throws into the inner catch and leaves success false. Example:
					// {"result":" 1 "} trims to "1" and is routed, and {"result":"0"} does
					// nothing.
					JSONObject dataObj = new JSONObject(eventData.trim());
					String vshareCode = dataObj.getString("result").trim();
					if ("1".equals(vshareCode)) {
						// Success is set before the router call, so a router exception, swallowed
						// below, still leaves the result successful.
						cordovaResult.setSuccess(true);
						Intent intent = new Intent();
						intent.putExtra("vshareCode", vshareCode);
						// The extra always carries "1", because this branch runs only when the
						// trimmed value equals it.
						UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/emit_event", intent);
					}
				} catch (Exception e) {
				}
			}
		}else if (eventTitle.equals("wxq.create.team")) {
			WxqCreateTeamEvent.notifyTeamCreated(context);
			cordovaResult.setSuccess(true);
		}
	}
}
