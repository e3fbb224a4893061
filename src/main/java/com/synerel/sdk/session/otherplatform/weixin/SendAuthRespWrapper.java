/*
 * Copies a WeChat SendAuth.Resp into a subclass that also implements Serializable.
 */
package com.synerel.sdk.session.otherplatform.weixin;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.Serializable;

/**
 * 为了使SendAuth.Resp可以序列化传值
 */
public class SendAuthRespWrapper extends SendAuth.Resp implements Serializable{
    /**
     * Only the fields listed here are copied; any other SendAuth.Resp field stays at its default.
     * A null resp throws NullPointerException.
     */
    public  SendAuthRespWrapper(SendAuth.Resp resp){
    	code = resp.code;
		state = resp.state;
		url = resp.url;
		lang = resp.lang;
		country = resp.country;
		errCode = resp.errCode;
		errStr = resp.errStr;
		transaction = resp.transaction;
		openId = resp.openId;
	}
}
