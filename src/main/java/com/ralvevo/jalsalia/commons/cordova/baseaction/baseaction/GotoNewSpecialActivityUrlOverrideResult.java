/*
 * Opens a special-activity page through the router's open_new_special action, sending the title
 * and url supplied by the constructor or setters. parseParams is a no-op, so URL query parameters
 * never change these fields. The isSpecial flag and source_tag play no part in execResult;
 * isSpecial matters only to equals and hashCode.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import java.util.List;

import org.apache.http.NameValuePair;

public class GotoNewSpecialActivityUrlOverrideResult extends BaseUrlOverrideResult{
	private boolean isSpecial;
	private String url;
	private String title;
	/**
	 * Public, and outside equals, hashCode and the Intent that execResult sends.
	 */
	public String source_tag;

	public GotoNewSpecialActivityUrlOverrideResult(String url, String title, boolean isSpecial) {
		this.url = url;
		this.title = title;
		this.isSpecial = isSpecial;
	}

	@Override
	public void parseParams(String urlStr, List<NameValuePair> params) {
	}

	@Override
	public void execResult(Context context) {
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		
		UrlRouterManager.getInstance().callAction(context,
				"viprouter://host/action/open_new_special",
				intent);
	}
	public boolean isSpecial() {
		return isSpecial;
	}

	public void setSpecial(boolean isSpecial) {
		this.isSpecial = isSpecial;
	}
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * Compares isSpecial first, then title and url, treating two nulls as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof GotoNewSpecialActivityUrlOverrideResult)) {
			return false;
		}

		GotoNewSpecialActivityUrlOverrideResult that = (GotoNewSpecialActivityUrlOverrideResult) o;

		if (isSpecial != that.isSpecial) {
			return false;
		}
		if (title != null ? !title.equals(that.title) : that.title != null) {
			return false;
		}
		if (url != null ? !url.equals(that.url) : that.url != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Mirrors equals over url, title and isSpecial. For example, url and title both null with
		// isSpecial true gives 31*(31*0 + 0) + 1 = 1.
		int result = url != null ? url.hashCode() : 0;
		result = 31 * result + (title != null ? title.hashCode() : 0);
		result = 31 * result + (isSpecial ? 1 : 0);
		return result;
	}
}
