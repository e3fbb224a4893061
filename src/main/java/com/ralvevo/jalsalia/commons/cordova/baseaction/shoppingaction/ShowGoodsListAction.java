/*
 * Opens a goods list for a Cordova call by copying eight JSON parameters into Intent extras and
 * invoking the router's wxk_goto_goods_list action. The router's return value, cast to
 * CordovaResult, becomes the method's result; the local result is returned only when the list is
 * empty or something throws.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

public class ShowGoodsListAction extends BaseCordovaAction {

	@Override
	public CordovaResult execAction(CordovaPlugin plugin, Context cordovaContext, JSONArray paramsArrayJson) {
		Log.i("ShowGoodsListAction", "execAction...");
		CordovaResult result = new CordovaResult();
		try {
			addEnterBusinessParams(plugin, paramsArrayJson);
			List<CordovaParam> params = JsonUtil.toList(paramsArrayJson);
			// An empty parameter list stops here before any routing, returning the fresh result
			// with success never set.
			if (params.isEmpty()) {
				return result;
			}
			
			String goodsListId = null;
			String topShowGoodsId = null;
			String title = null;
			String subTitle = null;
			String sortFieldName = null;
			// sortType defaults to an empty string while the other fields default to null, so a
			// missing sort is sent as ""; its JSON key is "sort", not "sortType".
			String sortType = "";
			String adCode = null;
			String entranceInfo = null;
			for (CordovaParam param : params) {
				if ("goodsListId".equals(param.key)) {
					goodsListId = param.value;
				} else if ("topShowGoodsId".equals(param.key)) {
					topShowGoodsId = param.value;
				} else if ("title".equals(param.key)) {
					title = param.value;
				} else if ("subTitle".equals(param.key)) {
					subTitle = param.value;
				} else if ("sortFieldName".equals(param.key)) {
					sortFieldName = param.value;
				} else if ("sort".equals(param.key)) {
					sortType = param.value;
				} else if ("adCode".equals(param.key)) {
					adCode = param.value;
				} else if ("entranceInfo".equals(param.key)) {
					entranceInfo = param.value;
				}
			}
			Intent intent = new Intent();
			intent.putExtra("goodsListId", goodsListId);
			intent.putExtra("topShowGoodsId", topShowGoodsId);
			intent.putExtra("title", title);
			intent.putExtra("subTitle", subTitle);
			intent.putExtra("sortFieldName", sortFieldName);
			intent.putExtra("sort", sortType);
			intent.putExtra("adCode", adCode);
			intent.putExtra("entranceInfo", entranceInfo);
			// If callAction returns something that is not a CordovaResult, the cast throws, the
			// catch swallows it, and the local result is returned instead.
			return (CordovaResult) UrlRouterManager.getInstance().callAction(cordovaContext,
					"viprouter://host/action/wxk_goto_goods_list", intent);
		} catch (Exception e) {
			//ignore exception
		}
		return result;
	}

}
