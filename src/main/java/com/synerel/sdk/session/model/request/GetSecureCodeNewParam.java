/*
 * Holds a mobile, a device id mid and a type from the TYPE_ constants declared here; mid is not
 * filled automatically.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

public class GetSecureCodeNewParam extends BaseParam {

    /**
     * 注册
     */
    public static final int TYPE_REGISTER = 4;

    /**
     * 升级
     */
    public static final int TYPE_UPGRADE = 6;

    /**
     * 找回密码
     */
    public static final int TYPE_FIND_PASSWORD = 8;

    /**
     * 修改密码
     */
    public static final int TYPE_RESET_PASSWORD = 14;

    /**
     * 手机号
     */
    public static final int TYPE_PHONE = 13;
    /**
     * 个人信息
     */
    public static final int TYPE_USERINFO = 12;

    /**
     * 微信登录的手机号绑定
     */
    public static final int TYPE_VIP_WECHAT = 10;


    public String mobile;

    public String mid; //设备uuid

    /**
     * Register, find password and reset password use 4, 8 and 14, matching CheckMobileLevelParam;
     * 10, 12 and 13 also appear there, under other names.
     */
    public int type;


}
