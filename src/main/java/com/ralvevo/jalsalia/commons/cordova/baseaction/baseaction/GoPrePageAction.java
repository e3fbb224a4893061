/*
 * Closes the current page for JS. doGoPrePageAction has GotoPrePageUrlOverrideResult finish the
 * context when it is an Activity, then execAction calls the router's go_preage action and returns
 * its value as the result.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

/**
 * 跳转前一页面
 */
public class GoPrePageAction extends BaseCordovaAction {
	
	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
		CordovaResult result = new CordovaResult();
		try {
			// The page is finished before the router call, so the router runs with an Activity
			// that is already finishing.
			doGoPrePageAction(context, jsonArray);
			result.setSuccess(true);
			Intent intent = new Intent();
			// The router's return is cast directly: null is returned as is, and a value that isn't
			// a CordovaResult throws, so the catch returns the earlier result already marked
			// successful.
			return (CordovaResult)UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/go_preage", intent);
		} catch (Exception e) {
		}
		return result;
	}
	
	private void doGoPrePageAction(Context context, JSONArray jsonArray) throws Exception{
		GotoPrePageUrlOverrideResult urlResult = new GotoPrePageUrlOverrideResult();
		urlResult.execResult(context);
	}
}
