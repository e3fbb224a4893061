/*
 * Carries two strings, appid and code, set directly by callers.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 微信OAuth类登录参数
 */
public class WxOAuthParam extends BaseParam {

    public String appid;
    public String code;
}
