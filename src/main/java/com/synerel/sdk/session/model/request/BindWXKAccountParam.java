/*
 * Extends BaseParam with one field, infoKey, set directly by callers.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 绑定WXK账号的请求参数
 */
public class BindWXKAccountParam extends BaseParam {
    public String infoKey;
}
