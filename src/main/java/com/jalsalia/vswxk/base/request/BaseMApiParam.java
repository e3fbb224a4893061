/*
 * Platform request parameters filled on construction from DeviceInfo2 (mars_cid, version name), a
 * fixed app name and the session user's ucode, which stays null without a user.
 */
package com.jalsalia.vswxk.base.request;

import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.session.model.entity.UserEntity;

import app.res3.SessionUtils;

import device.DeviceInfo2;

/**
 * 平台接口基础参数
 */
public class BaseMApiParam extends BaseParam {

    public String mars_cid;
    public String app_name;
    public String app_version;

    public BaseMApiParam() {
        this.mars_cid = DeviceInfo2.getMid();
        this.app_name = "weixiangke_android";
        this.app_version = DeviceInfo2.getAppVersionName();
        UserEntity userEntity = SessionUtils.getCurrentUser();
        this.ucode = userEntity != null ? userEntity.getUcode() : null;
        // The inherited appName, appVersion, userToken and deviceToken are nulled. App name and
        // version are then held only in the snake_case fields above, and no user token is set,
        // unlike BaseApiParam.
        this.appName = null;
        this.appVersion = null;
        this.userToken = null;
        this.deviceToken = null;
    }
}
