/*
 * Turns a Cordova call's JSON parameters into a GotoGoodsDetailUrlOverrideResult and runs it,
 * which sends the router to the goods detail page. execAction first passes the raw array to
 * addEnterBusinessParams; doTopicView then reads each known key, builds the result object, sets
 * its source tag and calls execResult. Any exception on that path is swallowed by execAction,
 * which then returns without marking success.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

public class ShowGoodsDetailAction extends BaseCordovaAction {

	@Override
	public CordovaResult execAction(CordovaPlugin plugin, Context cordovaContext, JSONArray paramsArrayJson) {
		Log.i("ShowGoodsDetailAction", "execAction...");
		CordovaResult result = new CordovaResult();
		try {
			addEnterBusinessParams(plugin, paramsArrayJson);
			doShowGoodsDetailAction(cordovaContext, paramsArrayJson);
			result.isSuccess = true;
		} catch (Exception e) {
			// ignore exception
		}

		return result;
	}

	/**
	 * Adds nothing beyond doTopicView, and exceptions from it propagate up to execAction.
	 */
	private void doShowGoodsDetailAction(Context cordovaContext, JSONArray paramsArrayJson) throws Exception {
		doTopicView(cordovaContext, paramsArrayJson);
	}
	
	private void doTopicView(Context cordovaContext, JSONArray paramsArrayJson) throws Exception {
		// Each key maps to one local; unknown keys are ignored and a repeated key keeps its last
		// value.
		List<CordovaParam> paramList = JsonUtil.toList(paramsArrayJson);
		String brandId = null;
		String goodsId = null;
		int goodsType = 0;
		String goodsTitle = null;
		String from = null;
		String ware = null;
		String extra = null;
		String isFromVis = null;
		String source_tag = null;
		int reputation_type = 0;
		String sourceType = null;
		String sourceParam = null;
		String landUrl = null;
		String schemeCode = null;
		String adCode = null;
		String wxkOriginId = null;
		String entranceInfo = null;
		for (CordovaParam param : paramList) {
			if ("brandId".equals(param.key)) {
				brandId = param.value;
			} else if ("goodsId".equals(param.key)) {
				goodsId = param.value;
			} else if ("goodsType".equals(param.key)) {
				// Unlike parseParams in the result class, a non-numeric goodsType or
				// reputation_type throws NumberFormatException here, which aborts the whole
				// action: with goodsId "88" and goodsType "x", no page is opened and execAction
				// returns without setting success.
				goodsType = Integer.parseInt(param.value);
			} else if ("goodsTitle".equals(param.key)) {
				goodsTitle = param.value;
			} else if ("from".equals(param.key)) {
				from = param.value;
			} else if ("w".equals(param.key)) {
				ware = param.value;
			} else if ("extra".equals(param.key)) {
				extra = param.value;
			} else if ("isFromVis".equals(param.key)) {
				isFromVis = param.value;
			} else if ("source_tag".equals(param.key)) {
				source_tag = param.value;
			} else if ("reputation_type".equals(param.key)) {
				reputation_type = Integer.parseInt(param.value);
			} else if ("sourceType".equals(param.key)) {
				sourceType = param.value;
			} else if ("sourceParam".equals(param.key)) {
				sourceParam = param.value;
			} else if ("landUrl".equals(param.key)) {
				landUrl = param.value;
			} else if ("schemeCode".equals(param.key)) {
				schemeCode = param.value;
			} else if ("adCode".equals(param.key)) {
				adCode = param.value;
			} else if ("wxk_originId".equals(param.key)) {
				wxkOriginId = param.value;
			} else if ("entranceInfo".equals(param.key)) {
				entranceInfo = param.value;
			}
		}
		// Arguments follow the constructor's declared order; ware comes from the "w" key, and
		// source_tag is applied afterwards because the constructor has no slot for it.
		GotoGoodsDetailUrlOverrideResult gotoGoodsDetailUrlOverrideResult = new GotoGoodsDetailUrlOverrideResult(
				brandId, goodsId, goodsType, goodsTitle, from, ware, extra, isFromVis, reputation_type, sourceType,
				sourceParam, landUrl, schemeCode, adCode, wxkOriginId, entranceInfo);
		// 设置来源Tag
		gotoGoodsDetailUrlOverrideResult.setSourceTag(source_tag);
		// Of all the parsed values, execResult forwards only goodsId, landUrl, schemeCode, adCode,
		// wxk_originId and entranceInfo.
		gotoGoodsDetailUrlOverrideResult.execResult(cordovaContext);
	}

}
