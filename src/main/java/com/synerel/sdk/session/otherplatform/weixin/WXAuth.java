/*
 * Starts WeChat login authorization on Android. The constructor builds an IWXAPI with the
 * configured app id and registers the app. The sendAuth variants then send a SendAuth request
 * carrying a state tag. A static method checks whether WeChat is installed.
 */
package com.synerel.sdk.session.otherplatform.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.config.WXConfig;

public class WXAuth {
	Context context;

	/**
	 * Builds a separate IWXAPI only for this check, without registering the app.
	 */
	public static boolean isWXAppInstalled(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, WXConfig.appId, false);
		return api.isWXAppInstalled();

	}

	private IWXAPI api;

	public WXAuth(Context ctx) {
		this.context = ctx;
		api = WXAPIFactory.createWXAPI(context, WXConfig.appId, false);
		api.registerApp(WXConfig.appId);
	}

	public boolean sendAuthByWx() {
		return sendAuth("STATE_AUTH_BY_WX");
	}

	public boolean sendAuth(String state) {
		SendAuth.Req req = new SendAuth.Req();
		// The state string comes back with the response, so the receiver can tell which request it
		// answers.
		req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
		req.state = state;
		return api.sendReq(req);
	}

	public boolean sendAuthWithoutState() {
		return sendAuth("none");
	}

}
