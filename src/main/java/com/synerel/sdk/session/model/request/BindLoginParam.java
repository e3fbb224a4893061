/*
 * Carries WeChat identity, username and password, sex as an int, and province and city strings.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 绑定登录接口中的参数
 */
public class BindLoginParam extends BaseParam {

    public int sex;
    public String wechat;
    public String wechatName;
    public String wechatPicture;
    public String username;
    public String password;
    public String province;
    public String city;
}
