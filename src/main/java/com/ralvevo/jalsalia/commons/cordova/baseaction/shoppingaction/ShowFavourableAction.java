/*
 * Ignores the page's arguments and executes a new GotoFavourablesUrlOverrideResult on the given
 * context. The result is marked successful only if that call returns without throwing. Exceptions
 * are dropped silently.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

/**
 * 显示优惠券列表
 * 
 * 
 */
public class ShowFavourableAction extends BaseCordovaAction {

	@Override
	public CordovaResult execAction(CordovaPlugin webView, Context context, JSONArray args) {
		CordovaResult result = new CordovaResult();
		try {
			doShowFavourableAction(context);
			result.isSuccess = true;
		} catch (Exception e) {
		}
		return result;

	}

	private void doShowFavourableAction(Context context) throws Exception {
		GotoFavourablesUrlOverrideResult res = new GotoFavourablesUrlOverrideResult();
		res.execResult(context);
	}

}
