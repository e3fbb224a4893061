/*
 * Opens a menu item chosen by a page. The typeID and typeValue params are passed to
 * GotoMenuItemUrlOverrideResult, whose execResult performs the navigation. An absent key is passed
 * as null. Any exception is swallowed and leaves the result unsuccessful.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

/**
 * 显示menu item
 * 
 *
 */
public class ShowMenuItemAction extends BaseCordovaAction {


	@Override
	public CordovaResult execAction(CordovaPlugin webView, Context context, JSONArray args) {
		CordovaResult result = new CordovaResult();
		try {
			doShowMenuItemAction(context, args);
			result.isSuccess = true;
		} catch (Exception e) {
		}
		return result;

	}

	private void doShowMenuItemAction(Context context, JSONArray args) throws Exception {
		doTopicView(context, args);

	}

	private void doTopicView(Context context, JSONArray args) throws Exception {
		List<CordovaParam> list = JsonUtil.toList(args);
		String typeId = null;
		String typeValue = null;
		for (CordovaParam p : list) {

			// The key "typeID" is matched case-sensitively. continue skips the remaining checks
			// because each param can match only one key.
			if ("typeID".equals(p.key)) {
				typeId = p.value;

				continue;
			}

			if ("typeValue".equals(p.key)) {
				typeValue = p.value;

				continue;
			}
		}

		GotoMenuItemUrlOverrideResult res = new GotoMenuItemUrlOverrideResult(typeId, typeValue);
		res.execResult(context);
	}

}
