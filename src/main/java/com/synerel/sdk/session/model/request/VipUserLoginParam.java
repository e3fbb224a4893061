/*
 * Holds a code and a redirect URL as plain public strings, null until set.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

public class VipUserLoginParam extends BaseParam {
    /**
     * 获取到的code参数
     */
    public String code;

    /**
     * 跳转链接
     */
    public String redirectUrl;
}
