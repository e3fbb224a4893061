/*
 * Copies a text value sent from the web page onto the system clipboard. The JSON arguments become
 * key/value params, and the value under "content" is trimmed and written. Success is flagged only
 * if no step threw.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.text.ClipboardManager;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

public class Copy2ClipboardAction extends BaseCordovaAction {

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
		CordovaResult cordovaResult = new CordovaResult();
		try {
			// Stays empty when no "content" param arrives, so the clipboard is then set to an
			// empty string.
			String content = "";

			List<CordovaParam> list = JsonUtil.toList(jsonArray);
			for (CordovaParam params : list) {
				if ("content".equals(params.key)) {
					content = params.value;
					// Stops at the first match, so a repeated key keeps its earliest value.
					break;
				}
			}

			ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(content.trim()); // 复制
			// Set only after setText returns. A null param value makes trim throw, and the empty
			// catch then leaves this flag as constructed.
			cordovaResult.isSuccess = true;

		} catch (Exception e) {
		}
		return cordovaResult;
	}
}
