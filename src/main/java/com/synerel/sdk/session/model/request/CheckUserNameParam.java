/*
 * Wraps one loginName, exposed both as a public field and through a getter and setter.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

public class CheckUserNameParam extends BaseParam {
    public String loginName;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
