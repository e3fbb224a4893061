/*
 * Request parameters on BaseMApiParam holding WeChat profile strings and an appId, the same fields
 * as BindWechatParam minus unbindMark.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseMApiParam;

/**
 * 验证用户和微信绑定信息的找个入参
 */

public class CheckWxBindParam extends BaseMApiParam {
    public String openid;

    public String nickname;

    public String sex;

    public String province;

    public String city;

    public String country;

    public String headimgurl;

    public String unionid;

    public String language;

    public String appId;
}
