/*
 * Sends an SMS by taking the content entry of the JSON parameter array and running a
 * GotoSmsUrlOverrideResult with it. Exceptions are swallowed in execAction, so isSuccess is set
 * only when the whole path completes.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

/**
 * 短信发送
 * 
 */
public class SmsSendAction extends BaseCordovaAction {
	
	/**
	 * 短信发送
	 * @param context
	 * @param param
	 * @throws Exception
	 */
	private void doSmsSendAction(Context context,JSONArray param) throws Exception {
		// Stays null if no content entry is present and is passed on as null. A repeated key keeps
		// its last value.
		String content = null;
		
		List<CordovaParam> jsonList = JsonUtil.toList(param);
		for(CordovaParam p:jsonList){
			if("content".equals(p.key)){
				content = p.value;
			}
		}
		
		GotoSmsUrlOverrideResult result = new GotoSmsUrlOverrideResult(content);
		result.execResult(context);
	}

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context,
			JSONArray param) {
		CordovaResult result = new CordovaResult();
		try {
			doSmsSendAction(context,param);
			result.isSuccess = true;
		} catch (Exception e) {
		}
		
		return result;
	}
}
