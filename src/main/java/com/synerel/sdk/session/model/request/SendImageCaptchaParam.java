/*
 * Carries mobile, mid and a type from the TYPE_ constants here. The codes 3, 7, 9 and 11 match
 * CheckCaptchaParam, while login uses 5 here but 6 there.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 发送短信验证码之前获取图形验证码请求参数
 */
public class SendImageCaptchaParam extends BaseParam {

	/**
	 * 注册
	 */
    public static final int TYPE_RESITER = 3;

	/**
	 * 登录
	 */
	public static final int TYPE_LOGIN = 5;

	/**
	 * 找回密码
	 */
    public static final int TYPE_FINDPASSWORD = 7;

	/**
	 * 修改手机
	 */
	public static final int TYPE_UPDATE_MOBILE = 11;

	/**
	 * 微信登录的手机号绑定
	 */
	public static final int TYPE_VIP_WECHAT = 9;

	public String mid;

    public String mobile;

	/**
	 * 具体发送图形验证码的业务类型
	 */
    public int type;
}
