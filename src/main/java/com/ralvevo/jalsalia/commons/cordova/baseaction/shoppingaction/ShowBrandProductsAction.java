/*
 * Handles a brand-products request from a page. execAction calls through to doTopicView, whose
 * body is empty, so the result is reported successful without reading the arguments. The nested
 * serializable classes pair a type string with a parameter holding a product id.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.io.Serializable;

import org.json.JSONArray;

public class ShowBrandProductsAction extends BaseCordovaAction {
	
	@Override
	public CordovaResult execAction(CordovaPlugin webView, Context context, JSONArray args) {
		CordovaResult result = new CordovaResult();
		try {
			doShowBrandProductsAction(context, args);
			result.isSuccess = true;
		} catch (Exception ex) {
		}
		return result;
		
	}
	
	private void doShowBrandProductsAction(Context context, JSONArray args) throws Exception {
		doTopicView(context, args);
	}
	
	private void doTopicView(Context context, JSONArray args) throws Exception {
	}
	
	/**
	 * 参数
	 *
	 */
	public static class ExtendInfoParam implements Serializable {
		public String productId;
	}
	/**
	 * 参数分类信息
	 *
	 */
	public static class ExtendInfo implements Serializable {
		public String type;
		/**
		 * Holds the product id that goes with the type above.
		 */
		public ExtendInfoParam param;
	}
}
