/*
 * Holds the mobile, captcha and device id mid to check, plus a type code; unlike several sibling
 * params, mid here is not filled automatically and stays null until the caller sets it.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 校验验证码接口中的参数
 */
public class CheckCaptchaParam extends BaseParam {

    /**
     * 注册
     */
    public static final int TYPE_REGISTER = 3;

    /**
     * 找回密码
     */
    public static final int TYPE_FINDPASSWORD = 7;

    /**
     * 手机号登录
     */
    public static final int TYPE_SMS_LOGIN = 6;

    /**
     * 修改手机号
     */
    public static final int TYPE_UPDATE_PHONE = 11;
    /**
     * 微信登录验证码
     */
    public static final int TYPE_VIP_WECHAT = 9;

    /**
     * 微信登录短信验证码
     */
    public static final int TYPE_SMS_VIP_WECHAT = 10;


    /**
     * 更新手机号流程发送新手机验证码
     */
    public static final int TYPE_SMS_NEW_PHONE = 12;

    /**
     * 更新手机号流程发送原手机验证码
     */
    public static final int TYPE_SMS_OLD_PHONE = 13;


    public boolean isPicCaptcha = true;//是否是图形验证码
    public String mid;
    public String mobile;
    public String captcha;
    /**
     * Takes a TYPE_ constant of this class; register is 3 here but 4 in CheckMobileLevelParam, so
     * codes do not carry across classes.
     */
    public int type;
}
