/*
 * Opens a URL from JS outside the web view through ViewActionUtils.openUrlWithToast, passing the
 * "url", "title" and "wapid" parameters. Success is set once that call returns without throwing;
 * any exception is swallowed and leaves it unset.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.synerel.sdk.base.utils.ViewActionUtils;

import org.json.JSONArray;

/**
 * 跳转外部浏览器
 */
public class GoToExternalBrowserAction extends BaseCordovaAction {
	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin,Context context, JSONArray jsonArray){
		CordovaResult result = new CordovaResult();
		try {
			gotoBrowser(context, jsonArray);
			result.setSuccess(true);
		}catch (Exception e){
		}
		return result;
	}

	/**
	 * 跳转外部浏览器
	 */
	private void gotoBrowser(Context context, JSONArray jsonArray) throws Exception {
		String url = null;
		String title = null;
		String wapid = null;

		// A key that never arrives stays null and is passed on as null; a repeated key keeps its
		// last value.
		for (CordovaParam param : JsonUtil.toList(jsonArray)) {
			if ("url".equals(param.key)) {
				url = param.value;
			} else if ("title".equals(param.key)) {
				title = param.value;
			} else if ("wapid".equals(param.key)) {
				wapid = param.value;
			}
		}

		ViewActionUtils.openUrlWithToast(context, url, title, wapid, 1);
	}

}
