/*
 * Answers a location query with JSON shaped as
 * {"code":1,"data":{"provinceId","cityId","districtId"}}. The three ID getters that fill it each
 * return an empty string, whatever context they get.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserLocationAction extends BaseCordovaAction {
	
	private JSONObject getUserLocation(Context context) throws Exception {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", 1);

			JSONObject data = new JSONObject();

			data.put("provinceId", getOXOProvinceId(context));
			data.put("cityId", getOXOCityId(context));
			data.put("districtId", getOXODistrictId(context));

			jsonObject.put("data", data);
			return jsonObject;

		} catch (Exception e) {
			// Any JSON error yields null. execAction still stores that null with isSuccess set to
			// true, since nothing is thrown to it.
			return null;
		}
	}

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
		CordovaResult cordovaResult = new CordovaResult();
		try {
			cordovaResult.jsonData = getUserLocation(context);
			cordovaResult.isSuccess = true;

		} catch (Exception e) {
		}
		return cordovaResult;
	}

	/**
	 * The province getter is private, while the city and district getters are public; all three
	 * ignore their argument.
	 */
	private String getOXOProvinceId(Context activity) {
		return "";

	}

	public String getOXOCityId(Context activity) {
		return "";

	}

	public String getOXODistrictId(Context activity) {
		return "";

	}
}
