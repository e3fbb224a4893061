/*
 * Routes a Cordova call to the main home page, passing the destUrl and isSticky parameters as
 * Intent extras under the main-page keys. Success is reported only if parsing and startRoute
 * finish without an exception, and any failure is swallowed.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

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

public class GoHomeAction extends BaseCordovaAction {
	@Override
	public CordovaResult execAction(CordovaPlugin plugin, Context cordovaContext, JSONArray paramsArrayJson) {
		CordovaResult result = new CordovaResult();
		try {
			List<CordovaParam> params = JsonUtil.toList(paramsArrayJson);
			// Both start as null, so an absent key puts a null String extra; when a key repeats,
			// its last value wins.
			String destUrl = null;
			String isSticky = null;
			if (!params.isEmpty()) {
				for (CordovaParam param : params) {
					if ("destUrl".equals(param.key)) {
						destUrl = param.value;
					} else if ("isSticky".equals(param.key)) {
						isSticky = param.value;
					}
				}
			}
			Intent intent = new Intent();
			intent.putExtra("key_main_page_select_top_tab", destUrl);
			intent.putExtra("key_main_page_stick_top", isSticky);
			// Unlike the share and webview actions, this uses startRoute with a page URL rather
			// than callAction.
			UrlRouterManager.getInstance().startRoute(cordovaContext, "wxkrouter://main/home", intent);
			result.isSuccess = true;
		} catch (Exception e) {
			// ignore exception
		}
		return result;
	}
}
