/*
 * Pairs a mobile and device id mid with bizType, which takes one of the TYPE_ codes declared here;
 * mid is not filled automatically.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

public class CheckMobileLevelParam extends BaseParam {

    /**
     * 登录
     */
    public static final int TYPE_LOGIN = 6;

    /**
     * 注册
     */
    public static final int TYPE_REGISTER = 4;

    /**
     * 找回密码
     */
    public static final int TYPE_FINDPASSWORD = 8;

    /**
     * 修改密码
     */
    public static final int TYPE_RESET_PASSWORD = 14;

    /**
     * 更新手机号码流程中，输入新号码
     */
    public static final int TYPE_UPDATE_MOBILE_NEW = 12;

    /**
     * 更新手机号码流程中，输入原来的号码
     */
    public static final int TYPE_UPDATE_MOBILE_OLD = 13;

    /**
     * 绑定vip账号中的手机号码验证
     */
    public static final int TYPE_VIP_WECHAT = 10;

    public String mid;

    public String mobile;

    /**
     * These codes match GetSecureCodeNewParam for register (4), find password (8) and reset
     * password (14), not CheckCaptchaParam's 3 and 7.
     */
    public int bizType;
}
