/*
 * Answers the open-camera bridge call by returning a freshly constructed CordovaResult. It sets
 * none of its fields and reaches neither the camera nor the web view.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.VipCordovaWebView;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;

import org.json.JSONArray;

public class OpenCameraAction extends BaseCordovaAction {
	
	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
		CordovaResult cordovaResult = new CordovaResult();
		return cordovaResult;
	}
	
	/**
	 * Returns the given result unchanged. It forwards the result to the overload below only when
	 * the plugin is non-null and its webView is a VipCordovaWebView; any other web view type is
	 * passed over.
	 */
	private CordovaResult sendResultEvent(CordovaPlugin cordovaPlugin, CordovaResult cordovaResult) {
		if (cordovaPlugin != null) {
			CordovaWebView webView = cordovaPlugin.webView;
			if (webView instanceof VipCordovaWebView) {
				sendResultEvent((VipCordovaWebView) webView, cordovaResult);
			}
		}
		return cordovaResult;
	}

	private void sendResultEvent(VipCordovaWebView vipCordovaWebView, CordovaResult cordovaResult) {
	}
}
