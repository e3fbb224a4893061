/*
 * Opens a comment input screen for a page. The argument array becomes key/value params, which
 * override defaults for the title, placeholder, text length bounds and picture count bounds. The
 * router is then asked to run the show_activity_comment action with every value as an intent
 * extra. A failure while parsing stops the action before the router is called, and execAction
 * reports it as unsuccessful.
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

/**
 * 显示  评论输入框
 * 
 *
 */
public class ShowCommentEditorAction extends BaseCordovaAction {


	@Override
	public CordovaResult execAction(CordovaPlugin webView, Context context, JSONArray args) {
		CordovaResult result = new CordovaResult();
		try {
			showCommentEditorAction(context, args);
			result.isSuccess = true;
		} catch (Exception e) {
		}
		return result;

	}

	private void showCommentEditorAction(Context context, JSONArray args) throws Exception {
		show(context, JsonUtil.toList(args));
	}

	private void show(Context context, List<CordovaParam> list) {

		// Defaults apply for any key the page omits: this title and placeholder, text length 1 to
		// 200, and 1 to 3 pictures.
		String title = "发布评论";
		String placeholder = "请输入内容~~~";
		int minText = 1;
		int maxText = 200;
		int minPictrue = 1;
		int maxPictrue = 3;
		for (CordovaParam p : list) {

			if ("title".equals(p.key)) {
				 // A present key with a null value replaces the default with null.
				 title = p.value;
			}

			if ("placeholder".equals(p.key)) {
				placeholder = p.value;

			}
			
			if ("minText".equals(p.key)) {
				// parseInt throws on a non-numeric or null value, for example "ten". The exception
				// reaches execAction, so no editor is shown.
				minText = Integer.parseInt(p.value);
			}
			if ("maxText".equals(p.key)) {
				maxText = Integer.parseInt(p.value);
			}
			// The key spellings minPictrue and maxPictrue must match what the page sends exactly.
			if ("minPictrue".equals(p.key)) {
				minPictrue = Integer.parseInt(p.value);
			}
			if ("maxPictrue".equals(p.key)) {
				maxPictrue = Integer.parseInt(p.value);
			}

		}

		final Intent intent = new Intent();
		intent.putExtra("title",title);
		intent.putExtra("placeholder",placeholder);
		intent.putExtra("minText",minText);
		intent.putExtra("maxText",maxText);
		intent.putExtra("minPictrue",minPictrue);
		intent.putExtra("maxPictrue",maxPictrue);
		UrlRouterManager.getInstance().callAction(context, "viprouter://discovery/action/show_activity_comment",intent);

	}

}
