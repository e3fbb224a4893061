/*
 * Extends BaseParam with a single loginName string, set by the caller.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 验证用户是否存在的参数
 */
public class ValidateUserExistParam extends BaseParam {

    public String loginName;
}
