package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用协议
 */
public class UniveralProtocolRouterAction extends BaseCordovaAction {

	/**
	 * Instance state written by execAction and read by routeToPage and doProtocol. A call that
	 * omits a key keeps the value left by an earlier call on the same instance.
	 */
	String url = "";
	String params = "";

	/**
	 * 跳转页面
	 * 
	 * @throws JSONException
	 */
	private CordovaResult routeToPage(Context context) throws JSONException {
		CordovaResult cordovaResult = new CordovaResult();

		Intent intent = new Intent();

		if (!TextUtils.isEmpty(params)) {
			JSONObject paramsJson = new JSONObject(params);
			Iterator<String> iterator = paramsJson.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Booleans keep their type as boolean extras, and every other value is stored as
				// its string form. For example, {"id":5,"on":true} gives the string extra id = "5"
				// and the boolean extra on = true.
				if (paramsJson.get(key) instanceof Boolean)
					intent.putExtra(key,
							paramsJson.getBoolean((key)));
				else
					intent.putExtra(key,
							paramsJson.get(key).toString());
			}
		}
		if(!url.contains("viprouter://"))
			url = "viprouter://"+url;
		url = CordovaUtils.convertUniversalurlToInternalurl(url, intent);

		if(intent.hasExtra("request_login") && intent.getBooleanExtra("request_login", false)) {
			doProtocol(context, intent);
		} else {
			doProtocol(context, intent);
		}

		try {
			JSONObject result = new JSONObject();
			result.put("code", 1);
			result.put("msg", "success");
			result.put("data", new Object());
			cordovaResult.jsonData = result;
			cordovaResult.isSuccess = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return cordovaResult;
	}

	private void doProtocol(Context context, Intent intent) {
		if(url.indexOf("/action/") > -1 || shouldCallAction(url))
			UrlRouterManager.getInstance().callAction(context, url, intent);
		else
			UrlRouterManager.getInstance().startActivity(context, url, intent);
	}

	private boolean shouldCallAction(String url) {
		return "viprouter://livevideo/video/action/qa_live".equals(url);
	}

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context,
			JSONArray param) {

		try {
			List<CordovaParam> jsonList = JsonUtil.toList(param);

			for (CordovaParam p : jsonList) {
				if ("name".equals(p.key)) {
					url = p.value;
				}
				if ("params".equals(p.key)) {
					params = p.value;
				}
			}
			if (!TextUtils.isEmpty(url)) {
				return routeToPage(context);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        return new CordovaResult();
    }
}
