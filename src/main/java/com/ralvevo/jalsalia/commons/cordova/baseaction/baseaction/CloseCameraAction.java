/*
 * Handles the close-camera bridge call without reaching any camera code; it only builds and
 * returns a result object.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

public class CloseCameraAction extends BaseCordovaAction {

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
		CordovaResult cordovaResult = new CordovaResult();
		// The code is derived from isSuccess as the constructor left it: 1 when true, 0 otherwise.
		// No other field is touched.
		cordovaResult.code = cordovaResult.isSuccess ? 1 : 0;
		
		return cordovaResult;
	}
}
