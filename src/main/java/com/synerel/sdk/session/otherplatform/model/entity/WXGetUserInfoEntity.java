/*
 * Plain holder for WeChat user profile fields; openId and openid are declared as two separate
 * fields.
 */
package com.synerel.sdk.session.otherplatform.model.entity;

public class WXGetUserInfoEntity {
	public String openId;
	public String nickname;
	public String country;
	public String headimgurl;

	public String city;

	public String openid;
	public String[] privilege;
	public String province;
	public String unionid;
	public String sex;
}
