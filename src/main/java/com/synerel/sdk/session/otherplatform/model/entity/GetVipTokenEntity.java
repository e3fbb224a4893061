/*
 * Plain holder for an access token, its expiry value and an open id.
 */
package com.synerel.sdk.session.otherplatform.model.entity;

public class GetVipTokenEntity {
	public String access_token;
	public int expires_in;
	public String open_id;
}
