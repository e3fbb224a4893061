/*
 * Carries a brand id and title that, when executed, open the product-special list screen through
 * the URL router with both values as intent extras. Equality compares both strings, null-safely.
 * hashCode combines the brand id, parsed as a number, with the title's hash, so objects that are
 * equal always hash alike.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import java.util.List;

import org.apache.http.NameValuePair;

public class GotoProductSpecialActivityUrlOverrideResult extends BaseUrlOverrideResult {
	private String brandId;
	private String title;
	public GotoProductSpecialActivityUrlOverrideResult(String brandId, String title){
		this.brandId=brandId;
		this.title=title;
	}
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Two nulls count as equal for each field, and a null field never matches a non-null one.
	 */
	public boolean equals(Object o) {
		return this == o
				|| o instanceof GotoProductSpecialActivityUrlOverrideResult
				&& TextUtils.equals(this.brandId,((GotoProductSpecialActivityUrlOverrideResult) o).brandId)
				&& (this.title != null ?this.title.equals(((GotoProductSpecialActivityUrlOverrideResult)o).title):((GotoProductSpecialActivityUrlOverrideResult)o).title == null);
	}

	public int hashCode() {
		// A non-numeric brand id contributes 0. For example, brand "12" with a null title gives
		// 12*31 = 372, while brand "abc" with a null title gives 0. The long is truncated to int.
		long value = stringToLong(this.brandId);
		return (int)(value*31L + (this.title != null?this.title.hashCode():0));
	}
	public void parseParams(String url, List<NameValuePair> pairs) {
	}

	@Override
	public void execResult(Context context) {
		Intent intent = new Intent();
		// If the target activity is already in the task, the activities above it are closed rather
		// than a new copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("special_type", true);
		intent.putExtra("brand_id", brandId);
		intent.putExtra("brand_name", title);
		intent.putExtra("position", -1);
		UrlRouterManager.getInstance().startActivity(context, "viprouter://productlist/product_special", intent);
	}
	/**
	 * Trims before parsing, so " 42 " gives 42. Null, empty, non-numeric or out-of-range input
	 * gives 0 instead of throwing.
	 */
	public static long stringToLong(String value) {
		try {
			return TextUtils.isEmpty(value) ? 0L : Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0L;
		}
	}
}
