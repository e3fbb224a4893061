/*
 * Dispatches page calls to BaseCordovaAction objects that are registered in actionMap under their
 * action names, and turns each action's CordovaResult into a JSON reply with code, msg and data on
 * the callback. initialize must run first: it stores the web view and sets mContext to the
 * activity. Actions receive that activity, and if it implements IActionInterceptor it is told the
 * name of each handled action. An unknown name makes execute return false, so the caller can treat
 * the action as missing.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.webview.tencent.CallbackContext;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaInterface;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;
import com.ralvevo.jalsalia.commons.webview.tencent.PluginResult;
import com.jalsalia.vswxk.commons.utils.AppContext;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseCordovaPlugin extends CordovaPlugin {

	private static final int ASYNC_ACTION = 0 ;
	/**
	 * Read once at class load; when true, execute logs every matched and unmatched action name.
	 */
	private static final boolean DBG = AppContext.getInstance().isSlowImageEnabled();
	protected Context mContext;

	private CordovaWebView cordovaWebView ;

	/**
	 * Overwritten by each execute call, so getCallbackContext returns the latest call's context,
	 * which may not be the one an async action began with.
	 */
	protected CallbackContext callbackContext;

	/**
	 * Empty in this class; execute looks actions up by the exact name the page sends.
	 */
	protected Map<String, BaseCordovaAction> actionMap = new HashMap<String, BaseCordovaAction>();

	protected String plugin;

	private void interceptAction(Object obj) {
		if (mContext instanceof IActionInterceptor) {
			((IActionInterceptor) mContext).handleAction(obj);
		}
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;

		boolean hasAction = false;
		if(actionMap.get(action) != null){
			hasAction = true;

			if(DBG) {
				Log.i("HahaWebView","BaseCordovaPlugin:" + this.plugin + "."  + action);
			}

			// Async actions get no reply here, but the interceptor is still told of both kinds.
			if(!actionMap.get(action).isNeedAsyncAction()){
				sendPluginResult(actionMap.get(action).execAction(this, mContext, args), action, callbackContext);
			}
			interceptAction(action);
		}else{
			if(DBG) {
				Log.i("HahaWebView","BaseCordovaPlugin未匹配到协议:" + this.plugin + "." + action);
			}
		}
		return hasAction;
	}

	public CallbackContext getCallbackContext() {
		return this.callbackContext;
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);

		this.cordovaWebView = webView ;

		mContext = cordova.getActivity();
	}

	public void sendPluginResult(CordovaResult cordovaResult, String action ,CallbackContext callbackContext){

		if(cordovaResult != null){
			if(cordovaResult.isSuccess){
				// When jsonData is set it is sent as is, with no code or msg added.
				JSONObject result = cordovaResult.jsonData;
				if(result == null){
					result = new JSONObject();
					try {
						// A code of -1 becomes 1 on success and 0 on failure. For example,
						// {isSuccess=true, code=-1, msg="ok"} gives
						// {"code":1,"msg":"ok","data":""}. Any other code is kept.
						int code = cordovaResult.code == -1 ?  1 : cordovaResult.code;
						result.put("code", code);
						result.put("msg", cordovaResult.msg);
						result.put("data", "");
					} catch (Exception e) {

					}
				}
				callbackContext.sendPluginResult(new PluginResult(
						PluginResult.Status.OK, result));
			}else{
				JSONObject result = new JSONObject();
				try {
					int code = cordovaResult.code == -1 ?  0 : cordovaResult.code;
					result.put("code", code);
					result.put("msg", cordovaResult.msg);
					result.put("data", "");
				} catch (Exception e) {

				}
				callbackContext.sendPluginResult(new PluginResult(
						PluginResult.Status.ERROR, result));
			}
		}else{
			// A null result from the action is sent as an error with code 0 and no msg key.
			JSONObject result = new JSONObject();
			try {
				int code =  0 ;
				result.put("code", code);
				result.put("data", "");
			} catch (Exception e) {

			}
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.ERROR, result));
		}
	}

	private void sendCordovaApiCp(String api,String status) {
		// Returns early when the page has no URL, so new URL is never given an empty string.
		if (TextUtils.isEmpty(cordovaWebView.getUrl())) {
			return;
		}
		try {
			URL url = new URL(cordovaWebView.getUrl());
			String host = url.getHost();
		} catch (Exception e) {
		}
	}

}
