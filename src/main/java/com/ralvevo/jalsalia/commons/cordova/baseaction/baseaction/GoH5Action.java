/*
 * Opens an H5 URL sent from the page. execAction calls doGoH5Action, which delegates to
 * doTopicView. That method pulls the url param from the JSON arguments and runs a
 * GotoVirtualSupplyUrlOverrideResult built from it with the caller's context.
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

public class GoH5Action extends BaseCordovaAction {
	
	private void doGoH5Action(Context activity, JSONArray jsonArray) throws Exception {
		doTopicView(activity, jsonArray);
	}

	private void doTopicView(Context activity, JSONArray jsonArray) throws Exception {
		// Stays null if no "url" key arrives; a repeated key keeps its last value.
		String url = null;
		List<CordovaParam> list = JsonUtil.toList(jsonArray);
		for (CordovaParam params : list) {
			if ("url".equals(params.key)) {
				url = params.value;
			}
		}

		// The second constructor argument is always passed as null here.
		GotoVirtualSupplyUrlOverrideResult gotoVirtualSupplyUrlOverrideResult = new GotoVirtualSupplyUrlOverrideResult(
				url, null);
		gotoVirtualSupplyUrlOverrideResult.execResult(activity);
	}

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
		CordovaResult cordovaResult = new CordovaResult();
		try {
			doGoH5Action(context, jsonArray);
			// Set only if parsing and execResult completed. Exceptions fall into the empty catch
			// and leave the flag as constructed.
			cordovaResult.isSuccess = true;

		} catch (Exception e) {
		}
		return cordovaResult;
	}
}
