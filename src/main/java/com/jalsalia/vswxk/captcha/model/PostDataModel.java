/*
 * Holds the data sent back after front-end and back-end encryption, including the points the user
 * chose and the template and channel codes.
 */
package com.jalsalia.vswxk.captcha.model;

import java.io.Serializable;

//前后端加密后回传数据
public class PostDataModel implements Serializable {

	public String captchaCode;
	public String cc_id;
	public String pp_id;
	public String points;

	public String action_type;

	/**
	 * 当前验证码的模板ID
	 */
	public String templateId;

	public String channelCode;

	public TfdData tfd_data;

	public String contact_phone;

	/**
	 * Empty and abstract, so tfd_data can hold only a subclass instance defined elsewhere.
	 */
	public abstract static class TfdData{}
}
