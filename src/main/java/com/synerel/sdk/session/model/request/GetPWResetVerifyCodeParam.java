package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * Asks for the password-reset verification code of a user.
 */
public class GetPWResetVerifyCodeParam extends BaseParam {
    public String userName;
}
