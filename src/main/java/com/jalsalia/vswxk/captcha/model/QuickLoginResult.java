/*
 * Holds the one-click login response. ISPRegisterDialog reads createTime, tip and avatarUrl from
 * it. createTime must be a string that NumberUtils.parseLong accepts, because the dialog parses it
 * that way before formatting it as a day.
 */
package com.jalsalia.vswxk.captcha.model;

import java.io.Serializable;

/**
 * 一键登录接口返回
 */
public class QuickLoginResult implements Serializable {
    public String uid;
    public String userId;
    public String tokenId;
    public String tokenSecret;
    public String pid;
    public String loginType;
    public String verificationUrl;
    //是否领取注册礼包标识
    public String isHandOutRegisterSubsidy;
    //领取后的信息内容
    public String handOutRegisterSubsidyMsg;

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
}
