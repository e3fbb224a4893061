/*
 * Hands a URL to the router's open_with_browser action. The URL comes only from the constructor or
 * setUrl, since parseParams ignores query parameters.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import java.util.List;

import org.apache.http.NameValuePair;

public class GotoOutWebviewUrlOverrideResult extends BaseUrlOverrideResult {
	private String url;

	public GotoOutWebviewUrlOverrideResult(String url) {
		this.url = url;
	}

	@Override
	public void parseParams(String urlStr, List<NameValuePair> params) {
	}

	@Override
	public void execResult(Context context) {
		Intent intent = new Intent();
		// A null url is still put as an extra and reaches the router as null.
		intent.putExtra("url", url);

		UrlRouterManager.getInstance().callAction(context,
				"viprouter://host/action/open_with_browser", intent);
		
		sendInnerCpPage(url);
	}
	
	private void sendInnerCpPage(String inner_cp_page) {
		if (TextUtils.isEmpty(inner_cp_page)) {
			return;
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
