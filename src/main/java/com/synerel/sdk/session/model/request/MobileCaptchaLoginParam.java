/*
 * Carries vipTank, saturn and clientId as in LoginParamForH5, plus a login source.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 手机验证码登录接口中的参数
 */
public class MobileCaptchaLoginParam  extends BaseParam{

    public String vipTank;
    public String saturn;
    public String clientId;

    /**
     * 来源
     */
    public String login_source;
}
