/*
 * Holds the parameters passed ahead of the auth call. isRegister is true only when authType equals
 * "1", so a null or any other value reads as not registering.
 */
package com.jalsalia.vswxk.captcha.model;

import java.io.Serializable;

/**
 * auth接口前传递的参数
 */
public class CaptchaFlowModel implements Serializable {
	//1为注册
	public String authType;
	public String extend;
	public String pid;
	public String userId;
	/**
	 * 验证码类型
	 */
	public String captchaType;
	//验证码标识
	public String captchaId;
	/**
	 * 验证码模板id
	 */
	public String templateId;
	
	public boolean isRegister(){
		return "1".equals(authType);
	}
}
