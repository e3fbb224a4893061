/*
 * Prefills ucode from the current session user at construction, leaving it null when
 * SessionUtils.getCurrentUser() returns null; mobile and captcha are set by the caller.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.session.model.entity.UserEntity;

import app.res3.SessionUtils;

public class CheckSecureCodeParam extends BaseParam {
    public CheckSecureCodeParam() {
        UserEntity user = SessionUtils.getCurrentUser();
        this.ucode = user != null?user.getUcode():null;
    }

    public String ucode;

    public String mobile;

    public String captcha;
}
