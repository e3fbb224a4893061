/*
 * Inputs for updating user profile fields; every field except mid starts null, while mid is filled
 * once at construction from DeviceUtil.getDeviceUuid().
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.base.utils.DeviceUtil;
import com.jalsalia.vswxk.base.request.BaseApiParam;

/**
 * @description 更新用户信息
 */

public class ModifyUserInfoParam extends BaseApiParam {

    public String wechatPicture;
    public String wechatName;
    public String mobile;
    public String mid = DeviceUtil.getDeviceUuid();
    public String captcha;
    public String area;

}
