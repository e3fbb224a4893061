/*
 * Turns a download-APK bridge call into a GotoDownloadApkUrlOverrideResult. execAction calls
 * doDownloadApkAction, which hands off to doTopicView. There the url, title and desc params are
 * picked out of the JSON arguments and passed to that result's execResult with the caller's
 * context. Any exception along this path is absorbed in execAction, which leaves the success flag
 * unset.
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

public class DownloadApkAction extends BaseCordovaAction {
	
	private void doDownloadApkAction(Context activity, JSONArray jsonArray) throws Exception {
		doTopicView(activity, jsonArray);
	}

	private void doTopicView(Context activity, JSONArray jsonArray) throws Exception {
		// Keys that never appear stay null and reach the result as null.
		String url = null;
		String title = null;
		String desc = null;
		List<CordovaParam> list = JsonUtil.toList(jsonArray);
		// There is no break, so when a key repeats, its last occurrence wins.
		for (CordovaParam params : list) {
			if ("url".equals(params.key)) {
				url = params.value;
			}
			if ("title".equals(params.key)) {
				title = params.value;
			}
			if ("desc".equals(params.key)) {
				desc = params.value;
			}
		}

		GotoDownloadApkUrlOverrideResult gotoDownloadApkUrlOverrideResult = new GotoDownloadApkUrlOverrideResult(url,
				title, desc);
		gotoDownloadApkUrlOverrideResult.execResult(activity);
	}
	
	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
		CordovaResult cordovaResult = new CordovaResult();
		try {
			doDownloadApkAction(context, jsonArray);
			// Reached only when parsing and execResult both returned normally.
			cordovaResult.isSuccess = true;
		} catch (Exception e) {
		}
		return cordovaResult;
	}
}
