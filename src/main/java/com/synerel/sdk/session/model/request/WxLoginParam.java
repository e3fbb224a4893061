/*
 * Wraps one wechat string, exposed as a public field and through a plain getter and setter.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

public class WxLoginParam extends BaseParam {

    public String wechat;

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
