/*
 * Stops shake listening by running an ObservingShakeResult with its switch set to false, ignoring
 * the parameter array. Unlike the start action, a failure here is logged under the
 * StopObservingShakeAction tag before isSuccess is left unset.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

/**
 * 关闭监听摇一摇事件
 */
public class StopObservingShakeAction extends BaseCordovaAction {
	
	/**
	 * 关闭摇一摇事件监听
	 * @param context
	 * @param param
	 * @throws Exception
	 */
	private void doStopObservingShakeAction(Context context,JSONArray param) throws Exception {
		doTopicView(context);
	}
	/**
	 * 关闭摇一摇事件监听开关
	 * @param context
	 * @throws Exception
	 */
	private void doTopicView(Context context) throws Exception {
		ObservingShakeResult result = new ObservingShakeResult();
		// Passing false to switchOpen is the only difference from the start action's doTopicView.
		result.switchOpen(false).execResult(context);
	}

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context,
			JSONArray param) {
		CordovaResult result = new CordovaResult();
		try {
			doStopObservingShakeAction(context,param);
			result.isSuccess = true;
		} catch (Exception e) {
			Log.e("StopObservingShakeAction", "stop observing shake failed", e);
		}
		
		return result;
	}
}
