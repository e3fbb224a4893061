/*
 * Reads one object from SharedPreferences through PreferencesUtils on a background thread, then
 * passes it to a listener in onPostExecute. The arguments arrive in a fixed order: key, class,
 * listener.
 */
package com.jalsalia.vswxk.promotion.service;

import android.content.Context;
import android.os.AsyncTask;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.base.utils.PreferencesUtils;

public class SPReadTask extends AsyncTask<Object, Void, Object> {
	/**
	 * Captured in doInBackground and used in onPostExecute, so it is set only once the task has
	 * run.
	 */
	private RWTaskListener mRWTaskListener;

	@Override
	protected Object doInBackground(Object... params) {
		Object ret = null;
		if(params==null ||params.length==0){
			return ret;
		}

		// An argument of the wrong type leaves its default, and an empty key or null class is
		// still passed to readObject.
		String spKey = "";
		Class cls = null;
		if(params[0]!=null && params[0] instanceof String) {
			spKey = (String)params[0];
		}
		if(params[1]!=null && params[1] instanceof Class) {
			cls = (Class)params[1];
		}
		if(params[2]!=null && params[2] instanceof RWTaskListener) {
			mRWTaskListener = (RWTaskListener)params[2];
		}
		Context appContext = BaseApplication.getAppContext();
		ret = PreferencesUtils.readObject(appContext, spKey, cls);
		
		return ret;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Without a listener the result is dropped.
		if(mRWTaskListener!=null){
			mRWTaskListener.onResult(result);
		}
	}
}
