/*
 * Opens the uri value of the first parameter object with an ACTION_VIEW intent in the browsable
 * category. A null or empty parameter array skips the launch but still reports success. Any
 * exception, such as a non-object first element or no matching activity, returns before setSuccess
 * is reached.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendUriAction extends BaseCordovaAction {

	@Override
	public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context,
			JSONArray param) {
		CordovaResult r = new CordovaResult();
		if(param != null && param.length() > 0) {
			try {
				JSONObject paramObj = param.getJSONObject(0);
				String uriStr = paramObj.optString("uri", "");
				
				Uri uri = Uri.parse(uriStr);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Clearing the component and the selector leaves only action, category and data to
				// decide which activity resolves the intent.
				intent.setComponent(null);
				intent.setSelector(null);
				context.startActivity(intent);
			} catch (Exception e) {
				return r;
			}
		}
		r.setSuccess(true);
		return r;
	}
}
