/*
 * Holds uu, vu and name, given to the constructor or parsed from the "uuid", "vuid" and
 * "payerName" query parameters. execResult does nothing, so the instance serves only as a value
 * carrier, compared through equals and hashCode.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;

import java.util.List;

import org.apache.http.NameValuePair;

public class GotoLecloudUrlOverrideResult extends BaseUrlOverrideResult {
	private String uu;
	private String vu;
	private String name;

	public GotoLecloudUrlOverrideResult() {
	}

	public GotoLecloudUrlOverrideResult(String uu, String vu, String name) {
		this.uu = uu;
		this.vu = vu;
		this.name = name;
	}

	@Override
	public void execResult(Context context) {

	}

	@Override
	public void parseParams(String urlStr, List<NameValuePair> params) {
		// All three are reset before the scan, so parameters absent from this URL read as null
		// instead of stale values.
		uu = null;
		vu = null;
		name = null;
		for (NameValuePair pair : params) {
			if ("uuid".equals(pair.getName())) {
				uu = pair.getValue();
			}
			if ("vuid".equals(pair.getName())) {
				vu = pair.getValue();
			}
			if ("payerName".equals(pair.getName())) {
				name = pair.getValue();
			}
		}
	}

	public String getUu() {
		return uu;
	}

	public void setUu(String uu) {
		this.uu = uu;
	}

	public String getVu() {
		return vu;
	}

	public void setVu(String vu) {
		this.vu = vu;
	}

	public String getName() {
		return name;
	}

	/**
	 * Name is left out of equality, so two instances that differ only in name are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof GotoLecloudUrlOverrideResult)) {
			return false;
		}

		GotoLecloudUrlOverrideResult that = (GotoLecloudUrlOverrideResult) o;

		if (uu != null ? !uu.equals(that.uu) : that.uu != null) {
			return false;
		}
		if (vu != null ? !vu.equals(that.vu) : that.vu != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, which keeps the two consistent. With both null
		// the hash is 0; with uu null and vu "a" it is 31*0 + 97 = 97.
		int result = uu != null ? uu.hashCode() : 0;
		result = 31 * result + (vu != null ? vu.hashCode() : 0);
		return result;
	}

}
