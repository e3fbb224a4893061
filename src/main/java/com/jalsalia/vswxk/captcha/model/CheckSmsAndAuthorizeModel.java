/*
 * Holds the response of the SMS check and authorize step: the session tokens, the authType (1
 * register, 2 login), the register-gift flags, the challenge fields and display data such as the
 * avatar and tip.
 */
package com.jalsalia.vswxk.captcha.model;

import java.io.Serializable;

/**
 * 短信验证返回
 */
public class CheckSmsAndAuthorizeModel  implements Serializable {
    public String userId;
    public String tokenId;
    public String tokenSecret;
    public String pid;
    public String processId;
    //1为注册，2为登录
    public String authType;
    //是否领取注册礼包标识
    public String isHandOutRegisterSubsidy;
    //领取后的信息内容
    public String handOutRegisterSubsidyMsg;
    public String challengeSign;
    /**
     * 跳转的url
     */
    public String challengeUrl;

    /**
     * Stored as received, alongside challengeSign and challengeUrl.
     */
    public String challengeId;

    /**
     * 校验授权时候需要的uid
     */
    public String uid ;

    /**
     * 注册时间
     */
    public String createTime;

    /**
     * 用户头像
     */
    public String avatarUrl;

    /**
     * 信息提示语
     */
    public String tip;

    public String verificationUrl;
}
