/*
 * Lets a web page hand advertising parameters to native code. execAction turns the JSON argument
 * array into key/value params and picks out the known keys. It passes them to GotoAdv, whose
 * execResult performs the jump. Any exception along the way is swallowed, and isSuccess is then
 * never set to true.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;

/**
 * 
 * 用于原生处理广告消息的插件
 * 
 */
public class OpenAdverAction extends BaseCordovaAction {

	@Override
	public CordovaResult execAction(CordovaPlugin webView, Context context, JSONArray args) {
		CordovaResult result = new CordovaResult();
		try {
			doOpenAdverAction(context, args);
			result.isSuccess = true;
		} catch (Exception ex) {
		}
		return result;

	}

	private void doOpenAdverAction(Context context, JSONArray args) throws Exception {
		doTopicView(context, args);
	}

	/**
	 * 解析广告参数并跳转广告
	 */
	private void doTopicView(Context context, JSONArray args) throws Exception {
		List<CordovaParam> list = JsonUtil.toList(args);
		// gomethod falls back to "1" when the page omits it. The other values stay null if their
		// keys are absent.
		String gomethod = "1";
		String adUrl = null;
		String pictitle = null;
		String adId = null;
		String image =null;
		String zoneId = null;
		// Keys match case-sensitively, and for a repeated key the last occurrence wins.
		for (CordovaParam p : list) {
			if ("gomethod".equals(p.key)) {
				gomethod = p.value;
			}	
			if ("url".equals(p.key)) {
				adUrl = p.value;
			}
			if ("pictitle".equals(p.key)) {
				try{
					// If decoding throws, pictitle keeps its earlier value, which is null unless
					// an earlier pictitle entry set it.
					pictitle = URLDecoder.decode(p.value, "UTF-8");
				}catch(Exception e)	{
					
				}
			}
			if ("bannerid".equals(p.key)) {
				adId = p.value;
			}
			if ("imgFullPath".equals(p.key)) {
				// A present but empty value becomes "-99", while an absent key leaves image null.
				// zone_id below follows the same rule.
				if(TextUtils.isEmpty(p.value))
					image = "-99";
				else
				image = p.value;
			}
			if("zone_id".equals(p.key)){
				if(TextUtils.isEmpty(p.value))
					zoneId = "-99";
				else
					zoneId = p.value;
			}
		}
		GotoAdv adv = new GotoAdv(gomethod, adUrl, pictitle, adId, image,zoneId);
		adv.execResult(context);
	}

}
