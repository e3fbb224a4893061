/*
 * Typed BaseResult whose data payload is a single WxkUserWechatInfo.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.synerel.sdk.api.BaseResult;

public class WxkUserWechatInfoDTOResult extends BaseResult<WxkUserWechatInfo> {
}
