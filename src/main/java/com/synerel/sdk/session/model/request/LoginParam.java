package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * Login with name and password (password as MD5 for the union login), with the captcha when one
 * was asked for, and the account to bind.
 */
public class LoginParam extends BaseParam {
    public String loginName;
    public String password;
    public String captcha;
    public String mid;
    public String cpsUserIdToBind;
    public String mobile;
    public String wechatUnionId;
}
