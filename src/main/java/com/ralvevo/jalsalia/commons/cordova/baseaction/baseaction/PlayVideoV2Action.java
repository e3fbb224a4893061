/*
 * Opens the short-video player: the url and name entries of the JSON parameter array go to a
 * GotoPlayVideoV2UrlOverrideResult, which then runs with the Context. A failure is logged under
 * the PlayVideoV2Action tag and leaves isSuccess unset, instead of reaching the caller.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

/**
 * 播放小视频
 */
public class PlayVideoV2Action extends BaseCordovaAction {
	
	/**
	 * 播放小视频
	 * @param context
	 * @param param
	 * @throws Exception
	 */
	private void doPlayVideoAction(Context context,JSONArray param) throws Exception {
//		1.url			String				"小视频url"
//		2.name			String				"视频播放页面title"
		
		List<CordovaParam> jsonList = JsonUtil.toList(param);
		String url = null;
		String jalsaliaName = null;
		
		// The else-if lets each entry fill at most one field. A missing key leaves null, and a
		// repeated key keeps its last value.
		for(CordovaParam p:jsonList){
			if("url".equals(p.key)){
				url = p.value;
			}else if("name".equals(p.key)){
				jalsaliaName = p.value;
			}
		}
		
		GotoPlayVideoV2UrlOverrideResult result = new GotoPlayVideoV2UrlOverrideResult(url,jalsaliaName);
		result.execResult(context);
	}

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context,
			JSONArray param) {
		CordovaResult result = new CordovaResult();
		try {
			doPlayVideoAction(context,param);
			result.isSuccess = true;
		} catch (Exception e) {
			Log.e("PlayVideoV2Action", "play video failed", e);
		}
		
		return result;
	}
}
