/*
 * Holds the data sent under front-end and back-end encryption, including the scene info and the
 * phone as a hash and in encrypted form.
 */
package com.jalsalia.vswxk.captcha.model;

import java.io.Serializable;

// 前后端加密发送数据
public class SessionModel implements Serializable {
	public String sid;
	/*验证码模版ID*/
	public String templateId;
	public String cc_id;
	public String pp_id;
	/**
	 * Here captchaType is an int, while CaptchaFlowModel and UpSmsInitModel keep the captcha type
	 * as a string.
	 */
	public int captchaType;
	public String captchaId;
	public String bizData;
	
	public String phoneHash;
	/*场景结构信息*/
	public SceneInfo sceneInfo;
	public String phoneEncrypt;
}
