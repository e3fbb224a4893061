/*
 * Opens a page in a webview. title, url and source_tag are read from the JSON parameter array and
 * the title is URL-decoded. A GotoNewSpecialActivityUrlOverrideResult is built from url, the title
 * and true, its source_tag field is set, and then it runs. Failures are logged under the
 * WebviewAction tag and leave isSuccess unset.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;

/**
 * webview打开页面
 * 
 */
public class WebviewAction extends BaseCordovaAction {
	
	private void doWebviewAction(Context context,JSONArray param) throws Exception {
		String title = null;
		String url = null;
		String source_tag = null;
		
		List<CordovaParam> jsonList = JsonUtil.toList(param);
		// Default title, kept when no non-empty title arrives.
		String pageTitle = "推荐品牌";
		for(CordovaParam p:jsonList){
			if("title".equals(p.key)){
				title = p.value;
			}else if("url".equals(p.key)){
				url = p.value;
			}else if("source_tag".equals(p.key)){
				source_tag = p.value;
			}
		}
		
		// Decoding turns "a%20b" or "a+b" into "a b". A malformed escape throws
		// IllegalArgumentException, which the inner catch does not cover, so execAction logs it
		// and the page is not opened.
		if(!TextUtils.isEmpty(title)) {
			try {
				pageTitle = URLDecoder.decode(title, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		GotoNewSpecialActivityUrlOverrideResult result = new GotoNewSpecialActivityUrlOverrideResult(url,pageTitle,true);
		result.source_tag = source_tag;
		result.execResult(context);
	}

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context,
			JSONArray param) {
		CordovaResult result = new CordovaResult();
		try {
			doWebviewAction(context,param);
			result.isSuccess = true;
		} catch (Exception e) {
			Log.e("WebviewAction", "open webview failed", e);
		}
		
		return result;
	}
}
