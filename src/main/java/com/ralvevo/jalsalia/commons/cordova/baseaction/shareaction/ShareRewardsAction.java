/*
 * Forwards every argument key and value as intent extras to the rewards share route and returns
 * the router's own result. A result with isSuccess false is returned when the argument list is
 * empty. The same happens when conversion, routing or the cast throws, and in that case the
 * exception is logged as a warning.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

public class ShareRewardsAction extends BaseCordovaAction {

	@Override
	public CordovaResult execAction(CordovaPlugin cordova, Context ctx, JSONArray args) {
		try {
			List<CordovaParam> params = JsonUtil.toList(args);
			Intent intent = new Intent();
			for (CordovaParam param: params){
				intent.putExtra(param.key, param.value);
			}
			// Extras are filled before the emptiness check, but the router is called only for a
			// non-empty list.
			if (!params.isEmpty()) return (CordovaResult) UrlRouterManager.getInstance().callAction(ctx, "viprouter://host/action/share_rewards", intent);
		} catch (Exception e) {
			Log.w(getClass().getSimpleName(), e);
		}
		CordovaResult result = new CordovaResult();
		result.isSuccess = false;
		return result;
	}

}
