package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

import java.util.List;

/**
 * A new account: name, password, phone with its captcha, area, strengths, inviter and source.
 */
public class RegistParam extends BaseParam {
    public String username;
    public String password;
    public String phone;
    public String captcha;
    public String area;
    public List<Integer> wechatAdvance;
    public String source;
    public String inviterCodeNew;
    public String chanTag;
    public String mid;
}
