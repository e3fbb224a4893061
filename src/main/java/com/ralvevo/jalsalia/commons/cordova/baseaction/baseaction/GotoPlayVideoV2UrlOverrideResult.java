/*
 * Starts video playback through the router's play_video_v2 action. The url and name come from the
 * constructor or, via parseParams, from the "url" and "name" query parameters. execResult sends
 * only the url; name serves the getters, equals and hashCode.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import java.util.List;

import org.apache.http.NameValuePair;

public class GotoPlayVideoV2UrlOverrideResult extends BaseUrlOverrideResult {
	private String mUrl;
	private String mName;

	public GotoPlayVideoV2UrlOverrideResult() {

	}

	public GotoPlayVideoV2UrlOverrideResult(String urlstr, String name) {
		mUrl = urlstr;
		mName = name;
	}

	@Override
	public void parseParams(String urlStr, List<NameValuePair> params) {
		// Collected into temporaries and then always written, so keys missing from this URL clear
		// the old value to null.
		String tempUrl = null;
		String tempName = null;
		for (NameValuePair pair : params) {
			// Because of the else-if, a param is tested for "name" only when it is not "url". A
			// repeated key keeps its last value.
			if ("url".equals(pair.getName())) {
				tempUrl = pair.getValue();
			} else if ("name".equals(pair.getName())) {
				tempName = pair.getValue();
			}
		}
		setUrl(tempUrl);
		setName(tempName);
	}

	@Override
	public void execResult(Context context) {

		Intent intent = new Intent();
		intent.putExtra("url", mUrl);

		UrlRouterManager.getInstance().callAction(context,
				"viprouter://host/action/play_video_v2", intent);
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	/**
	 * Equal when both url and name match, with two nulls counting as a match.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof GotoPlayVideoV2UrlOverrideResult)) {
			return false;
		}

		GotoPlayVideoV2UrlOverrideResult that = (GotoPlayVideoV2UrlOverrideResult) o;

		if (mUrl != null ? !mUrl.equals(that.mUrl) : that.mUrl != null) {
			return false;
		}
		if (mName != null ? !mName.equals(that.mName) : that.mName != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals. url "a" with name null gives 31*97 + 0 = 3007.
		int result = mUrl != null ? mUrl.hashCode() : 0;
		result = 31 * result + (mName != null ? mName.hashCode() : 0);
		return result;
	}
}
