/*
 * Carries the ticket of a passed captcha to receivers of the success event.
 */
package com.jalsalia.vswxk.captcha.event;

import java.io.Serializable;

/**
 * 验证通过回调事件
 */
public class CaptchaSuccessEvent implements Serializable{
	public String ticket;
	public CaptchaSuccessEvent(String ticket){
		this.ticket = ticket;
	}
}
