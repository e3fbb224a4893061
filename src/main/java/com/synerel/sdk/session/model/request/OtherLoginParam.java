/*
 * Carries a third-party access token, a user id, a login type and a source, each exposed both as a
 * public field and through a getter and setter. The accessors only read and assign, so writing a
 * field directly or through its setter has the same effect. All four stay null until set.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 第三方登录的参数
 */
public class OtherLoginParam extends BaseParam{

    public String thridAccessToken;
    public String loginType;
    public String source; //	登录来源
    public String thridUserId;

    public String getLoginType() {
        return loginType;
    }

    public String getSource() {
        return source;
    }

    public String getThridAccessToken() {
        return thridAccessToken;
    }

    public String getThridUserId() {
        return thridUserId;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setThridAccessToken(String thridAccessToken) {
        this.thridAccessToken = thridAccessToken;
    }

    public void setThridUserId(String thridUserId) {
        this.thridUserId = thridUserId;
    }
}
