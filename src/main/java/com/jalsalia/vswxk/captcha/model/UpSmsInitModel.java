/*
 * Describes an SMS verification step: whether it is a registration, whether to go on
 * automatically, the captcha and template ids, the scene that tells the flows apart, and the text
 * and URL for the help link at the top right.
 */
package com.jalsalia.vswxk.captcha.model;

import java.io.Serializable;

// 用于表明短信验证的一些属性
public class UpSmsInitModel implements Serializable {

	public boolean isRegister;
	public boolean needAutoNext;

	public String captcha_type;

	public String extend;

	public String captcha_id;

	/**
	 * 标识区分哪个流程的短信验证场景
	 */
	public String scene;

	public String phone;

	/*短信验证header的右边提示文字内容*/
	public String rightHelpText;

	/*短信验证header的右边提示事件，即跳转的url*/
	public String rightHelpUrl;

	public String template_id;
}
