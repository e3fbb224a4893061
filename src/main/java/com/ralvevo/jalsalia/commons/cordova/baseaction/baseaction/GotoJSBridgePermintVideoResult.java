/*
 * Opens a video through the URL router's open_video action. The id it passes comes either from the
 * constructor or from the "callbackId" query parameter via parseParams.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import java.util.List;

import org.apache.http.NameValuePair;

public class GotoJSBridgePermintVideoResult extends BaseUrlOverrideResult {
	public String id;

	public GotoJSBridgePermintVideoResult() {
	}

	public GotoJSBridgePermintVideoResult(String id) {
		this.id = id;
	}

	private void execPermitVideo(Context context) {

		Intent intent = new Intent();
		intent.putExtra("id", id);
		UrlRouterManager.getInstance().callAction(context,
				"viprouter://host/action/open_video", intent);
	}

	@Override
	public void execResult(Context context) {
		execPermitVideo(context);
	}

	@Override
	public void parseParams(String urlStr, List<NameValuePair> params) {
		// Cleared first so a reused instance never keeps an id from an earlier URL. With no
		// callbackId it stays null, and a repeated one keeps the last value.
		id = null;
		for (NameValuePair pair : params) {
			if ("callbackId".equals(pair.getName())) {
				id = pair.getValue();
			}
		}
	}

}
