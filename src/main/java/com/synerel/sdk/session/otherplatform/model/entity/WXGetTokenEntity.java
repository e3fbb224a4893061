/*
 * Plain holder for WeChat OAuth token fields, a save_time value, and errmsg/errcode fields for
 * error replies.
 */
package com.synerel.sdk.session.otherplatform.model.entity;

public class WXGetTokenEntity {
	public String access_token;
	public long expires_in;
	public String refresh_token;
	public String openid;
	public String unionid;
	public String scope;

	public long save_time;

	public String errmsg;
	public Integer errcode;
}
