/*
 * Turns shake-observing commands into a call to the router's observ_shake action, carrying one
 * boolean "getSwitch" extra.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import java.util.List;

import org.apache.http.NameValuePair;

public class ObservingShakeResult extends BaseUrlOverrideResult {

	/**
	 * False until set, as every Java boolean field starts.
	 */
	private boolean open_switch;

	@Override
	public void parseParams(String urlStr, List<NameValuePair> params) {
		// Only the exact strings "startObservingShake" and "stopObservingShake" change the flag.
		// Any other urlStr, including null, leaves it as it was.
		if ("startObservingShake".equals(urlStr)) {
			open_switch = true;
		} else if("stopObservingShake".equals(urlStr)){
			open_switch = false;
		}
	}

	public boolean getOpenSwitch() {
		return open_switch;
	}

	/**
	 * Returns this, so a caller can chain execResult right after setting the flag.
	 */
	public ObservingShakeResult switchOpen(boolean open_switch) {
		this.open_switch = open_switch;
		return this;
	}

	@Override
	public void execResult(Context context) {
		Intent intent = new Intent();
		intent.putExtra("getSwitch", open_switch);
		UrlRouterManager.getInstance()
				.callAction(context, "viprouter://host/action/observ_shake",
						intent);
	}

}
