/*
 * Holds the formatted captcha data returned by the interface. ClickCaptchaView reads qp and ap as
 * images, each either a URL or Base64 data, and hands the whole model to PicSelectView.
 */
package com.jalsalia.vswxk.captcha.model;

import java.io.Serializable;

// 接口返回的格式化数据
public class CaptchaModel implements Serializable {
	/*获取的验证码图片数据，通过base64解密转换后为bitmap*/
	public String pic;
	/*获取的验证码图片数据的宽度*/
	public String width;
	/*获取的验证码图片数据的高度*/
	public String height;
	/*验证码的ticket，用来在验证请求中关联本次获取到的验证码对象*/
	public String ticket;
	/*1为开启了前后端加密；0为没有加密*/
	public int encrypt;
	/**
	 * Kept as a raw string and not parsed in this class.
	 */
	public String didInfo;
	// 以下参数是图片点选验证码所需要的参数
	public String captcha_text;
	public int aw;
	public String qp;
	public int ah;
	public String ap;
	public int qw;
	public String channel_code;
	public int qh;
}
