/*
 * Combines a phone, captcha, type and new inviter code with the token, chanTag and WeChat profile
 * fields; mid comes from DeviceUtil.getDeviceUuid() at construction.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.base.utils.DeviceUtil;

/**
 * 绑定升级用户的身份
 */
public class FillUserInfoB1Param extends BaseParam {

    public String captcha;

    public String mid = DeviceUtil.getDeviceUuid();
    public int type;
    public String inviterCodeNew;
    public String phone;


    public String chanTag;
    public String vipUserToken;
    public String wechat;
    public String wechatName;
    public String wechatPicture;
}
