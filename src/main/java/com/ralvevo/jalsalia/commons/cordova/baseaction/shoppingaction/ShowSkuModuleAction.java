/*
 * Shows the SKU module by forwarding the page's whole argument array, unparsed, to the
 * show_sku_module router action. Success is reported unless building the intent or the router call
 * throws.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

/**
 * 显示sku模块
 * 
 *
 */
public class ShowSkuModuleAction extends BaseCordovaAction {


	@Override
	public CordovaResult execAction(CordovaPlugin webView, Context context, JSONArray args) {
		CordovaResult result = new CordovaResult();
		try {
			showSizeFloat(context, args);
			result.isSuccess = true;
		} catch (Exception e) {
		}
		return result;

	}

	private void showSizeFloat(Context context, JSONArray args) throws Exception {

		Intent intent = new Intent();
		// toString produces compact JSON text such as [{"k":"v"}], which is trimmed and sent as
		// the single "params" extra.
		intent.putExtra("params",args.toString().trim());
        UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/show_sku_module",intent);

	}

}
