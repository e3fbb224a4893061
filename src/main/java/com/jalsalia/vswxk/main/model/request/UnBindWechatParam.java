/*
 * Carries the WeChat unionid to unbind, on BaseMApiParam.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseMApiParam;

public class UnBindWechatParam extends BaseMApiParam {
    public String unionid;
}
