/*
 * Tracking record holding only a push URL besides the inherited option bits.
 */
package com.synerel.sdk.statistics.param;

public class PushParam extends CpBaseParam {
	
	public String push_url;
}
