package com.jalsalia.vswxk.main.model.entity;

import com.synerel.sdk.api.BaseResult;

/*
 *微信解绑
 */
public class UnbindWechatResult extends BaseResult<Boolean> {
}
