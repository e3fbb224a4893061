package com.jalsalia.vswxk.inviteCode.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

/**
 邀请粉丝 接口
 */
public class InviteIncomeParam extends BaseApiParam {
}
