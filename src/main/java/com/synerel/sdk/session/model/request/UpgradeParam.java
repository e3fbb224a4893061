/*
 * Carries WeChat profile, phone, captcha, location fields and sex, plus wechatAdvance as a list of
 * integers; mid comes from DeviceUtil.getDeviceUuid() at construction.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.base.utils.DeviceUtil;

import java.util.List;

public class UpgradeParam extends BaseParam {
    public String mid = DeviceUtil.getDeviceUuid();
    public String ucode;
    public String wechat;
    public String wechatName;
    public String wechatPicture;
    public String phone;
    public String captcha;
    public String province;
    public String city;
    public List<Integer> wechatAdvance;

    public int sex;

    /**
     * area is a public field and also has this plain getter and setter.
     */
    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String area;
}
