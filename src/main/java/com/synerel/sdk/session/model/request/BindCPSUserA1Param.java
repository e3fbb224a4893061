/*
 * Extends BaseParam with login credentials, a token, WeChat profile fields, a type and a captcha;
 * mid is set from DeviceUtil.getDeviceUuid() at construction.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.base.utils.DeviceUtil;

/**
 * cps用户绑定vip账号的参数1
 */
public class BindCPSUserA1Param extends BaseParam {

    public String mid = DeviceUtil.getDeviceUuid();

    public String loginName;
    public String password;

    public String chanTag;
    public String vipUserToken;
    public String wechat;
    public String wechatName;
    public String wechatPicture;
    public int type;
    public String captcha;
}
