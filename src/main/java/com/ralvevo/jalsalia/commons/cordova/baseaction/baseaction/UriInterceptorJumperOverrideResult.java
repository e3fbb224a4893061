/*
 * Carries a uri string and an IExecutor to the uri_interceptor router action. execResult passes
 * this object itself to UrlRouterManager.callAction with a null intent, and the receiver reads it
 * through getUri or getmUri and getJumpExecutor. parseParams is empty, so all state comes from the
 * constructors or from setUri.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.net.Uri;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.cordova.base.IExecutor;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import java.util.List;

import org.apache.http.NameValuePair;

public class UriInterceptorJumperOverrideResult extends BaseUrlOverrideResult {
	private String mUri = null;
	private IExecutor mJumpExecutor = null;
	
	public UriInterceptorJumperOverrideResult() {}

	@Override
	public void parseParams(String protocl, List<NameValuePair> params) {
	
	}
	
	@Override
	public void execResult(Context context) {
		UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/uri_interceptor", null, this);
	}
	
	public IExecutor getJumpExecutor() {
		return mJumpExecutor;
	}
	
	public Uri getUri() {
		return Uri.parse(mUri);
	}
	
	public String getmUri() {
		return mUri;
	}
	
	/**
	 * uri must be non-null, because its toString is called. Both setUri overloads store the same
	 * string form.
	 */
	public void setUri(Uri uri) {
		this.mUri = uri.toString();
	}
	
	public void setUri(String url) {
		mUri = url;
	}

	
	public UriInterceptorJumperOverrideResult(String url, IExecutor jumpExecutor) {
		this.mUri = url;
		this.mJumpExecutor = jumpExecutor;
	}
	
	public UriInterceptorJumperOverrideResult(Uri uri, IExecutor jumpExecutor) {
		this(uri.toString(), jumpExecutor);
	}

}
