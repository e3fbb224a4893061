/*
 * Opens the foot shape detail screen from a page. It reads footShapeId from the params and starts
 * the route for a result under request code 1111, with is_from_h5 set. Errors are printed to the
 * log, and the result is then left unsuccessful.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.VipCordovaWebView;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

/**
 * 显示足型详情
 */
public class ShowFootShapeDetailAction extends BaseCordovaAction {


	@Override
	public CordovaResult execAction(CordovaPlugin webView, Context context, JSONArray args) {
		CordovaResult result = new CordovaResult();
		try {
			show(context, JsonUtil.toList(args));
			result.isSuccess = true;
		} catch (Exception e) {
			// Unlike the sibling actions, this one logs the stack trace instead of dropping the
			// error silently.
			e.printStackTrace();
		}
		return result;
	}

	private void show(Context context, List<CordovaParam> list) {

		// An absent key sends an empty string rather than null.
		String footShapeId = "";
		for (CordovaParam p : list) {

			if ("footShapeId".equals(p.key)) {
				footShapeId = p.value;
			}
		}

		final Intent intent = new Intent();
		intent.putExtra("footShapeId", footShapeId);
		intent.putExtra("is_from_h5", true);

		// The cast requires an Activity context. Any other context throws ClassCastException,
		// which execAction catches, and the result comes back to that activity under request code
		// 1111.
		UrlRouterManager.getInstance().startActivityForResult((Activity) context, "viprouter://productdetail/zhizhu_foot_detail",intent,1111);
	}

	private void sendResultEvent(VipCordovaWebView webview) {
	}

}
