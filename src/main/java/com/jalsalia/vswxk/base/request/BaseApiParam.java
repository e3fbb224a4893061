/*
 * On construction, copies the current session user's ucode and user token, leaving both null when
 * SessionUtils has no current user.
 */
package com.jalsalia.vswxk.base.request;

import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.session.model.entity.UserEntity;

import app.res3.SessionUtils;

/**
 * 基础参数
 */
public class BaseApiParam extends BaseParam {

    public BaseApiParam() {
        UserEntity userEntity = SessionUtils.getCurrentUser();
        this.ucode = userEntity != null ? userEntity.getUcode() : null;
        this.userToken = userEntity != null ? userEntity.getUserToken() : null;
    }
}
