/*
 * Request parameters on BaseMApiParam holding WeChat profile strings and an appId; the fields
 * match CheckWxBindParam's, plus unbindMark.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseMApiParam;

public class BindWechatParam extends BaseMApiParam {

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

    public String unbindMark;
}
