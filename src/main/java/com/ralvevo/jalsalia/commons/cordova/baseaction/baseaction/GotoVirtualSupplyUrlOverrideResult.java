package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Opens an H5 page in the app's web view through the go_webview route.
 */
public class GotoVirtualSupplyUrlOverrideResult extends BaseUrlOverrideResult {
	private String url;
	private String title;

	public GotoVirtualSupplyUrlOverrideResult(String url, String title) {
		this.url = url;
		this.title = title;
	}

	/**
	 * No-op: url and title come from the constructor.
	 */
	@Override
	public void parseParams(String urlStr, List<NameValuePair> params) {
	}

	@Override
	public void execResult(Context context) {
		Intent intent = new Intent();
		intent.putExtra("destUrl", url);
		UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/go_webview", intent);
	}
}
