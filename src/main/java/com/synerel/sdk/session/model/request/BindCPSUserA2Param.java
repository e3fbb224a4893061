/*
 * Smaller set of the A1 fields: captcha, token, chanTag and credentials, with mid taken from
 * DeviceUtil.getDeviceUuid() at construction.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.base.utils.DeviceUtil;

/**
 * cps用户绑定vip账号的参数2
 */
public class BindCPSUserA2Param extends BaseParam {
    public String mid = DeviceUtil.getDeviceUuid();
    public String captcha;
    public String vipUserToken;
    public String chanTag;
    public String loginName;
    public String password;
}
