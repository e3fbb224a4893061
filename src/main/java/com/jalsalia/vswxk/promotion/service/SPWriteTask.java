/*
 * Saves an object under a SharedPreferences key through PreferencesUtils on a background thread.
 * It reports nothing back, so callers cannot learn when or whether the write finished.
 */
package com.jalsalia.vswxk.promotion.service;

import android.content.Context;
import android.os.AsyncTask;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.base.utils.PreferencesUtils;

public class SPWriteTask extends AsyncTask<Object, Void, Void> {
	@Override
	protected Void doInBackground(Object... params) {
		if(params==null || params.length==0){
			return null;
		}

		// A non-String first argument leaves the key empty, and saveObject is still called with
		// it.
		String spKey = "";
		Object saveObj = null;
		if(params[0]!=null && params[0] instanceof String) {
			spKey = (String)params[0];
		}
		if(params[1]!=null) {
			saveObj = params[1];
		}
		Context appContext = BaseApplication.getAppContext();
		PreferencesUtils.saveObject(appContext, spKey, saveObj);

		return null;
	}
}
