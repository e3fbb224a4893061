/*
 * Carries mobile, login name, captcha, password and type; mid is set from
 * DeviceUtil.getDeviceUuid() at construction.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.base.utils.DeviceUtil;

/**
 * 重设密码接口中的参数
 */
public class ResetPWParam extends BaseParam{

    public String mobile;
    public String loginName;
    public String captcha;
    public String password;
    public String mid = DeviceUtil.getDeviceUuid();
    public int type;
}
