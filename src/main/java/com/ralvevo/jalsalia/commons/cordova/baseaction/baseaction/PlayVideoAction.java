/*
 * Handles the play-video call from the web page: it reads uuid, vuid and payerName from the JSON
 * parameter array, builds a GotoLecloudUrlOverrideResult from them and runs it with the Context.
 * execAction sets isSuccess to true only when that whole path finishes without an exception.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

/**
 * 播放视频
 */
public class PlayVideoAction extends BaseCordovaAction {
	
	/**
	 * 播放视频
	 * @param context
	 * @param param
	 * @throws Exception
	 */
	private void doPlayVideoAction(Context context,JSONArray param) throws Exception {
//		参数   视频uuid  视频vuid  播放者用户名(可选)
		
		List<CordovaParam> jsonList = JsonUtil.toList(param);
		// Each value stays null when its key is absent. If a key repeats, the later entry wins,
		// because every match overwrites the field.
		String uuid = null;
		String vuid = null;
		String payerName = null;
		for(CordovaParam p:jsonList){
			if("uuid".equals(p.key)) uuid = p.value;
			if("vuid".equals(p.key)) vuid = p.value;
			if("payerName".equals(p.key)) payerName = p.value;
		}
		GotoLecloudUrlOverrideResult result = new GotoLecloudUrlOverrideResult(uuid,vuid,payerName);
		result.execResult(context);
	}

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context,
			JSONArray param) {
		CordovaResult result = new CordovaResult();
		// Any exception from parsing or from execResult is swallowed here without logging, so the
		// caller only sees that isSuccess was not set.
		try {
			doPlayVideoAction(context,param);
			result.isSuccess = true;
		} catch (Exception e) {
		}
		
		return result;
	}
}
