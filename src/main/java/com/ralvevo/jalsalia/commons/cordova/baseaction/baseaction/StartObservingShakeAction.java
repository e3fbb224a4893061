/*
 * Turns shake listening on by running an ObservingShakeResult with its switch set to true; the
 * parameter array is ignored. execAction swallows any exception without logging and leaves
 * isSuccess unset in that case.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

/**
 * 开启监听摇一摇事件
 */
public class StartObservingShakeAction extends BaseCordovaAction {
	
	/**
	 * 开启摇一摇事件监听
	 * @param context
	 * @param param
	 * @throws Exception
	 */
	private void doStartObservingShakeAction(Context context,JSONArray param) throws Exception {
		doTopicView(context);
	}
	/**
	 * 打开摇一摇事件监听开关
	 * @param context
	 * @throws Exception
	 */
	private void doTopicView(Context context) throws Exception {
		ObservingShakeResult result = new ObservingShakeResult();
		// switchOpen returns an object that has execResult, so the switch value is applied before
		// the result runs with the Context.
		result.switchOpen(true).execResult(context);
	}

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context,
			JSONArray param) {
		CordovaResult result = new CordovaResult();
		try {
			doStartObservingShakeAction(context,param);
			result.isSuccess = true;
		} catch (Exception e) {
		}
		
		return result;
	}
}
