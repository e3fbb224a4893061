package com.jalsalia.vswxk.inviteCode.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

/**
 邀请奖励规则
 */
public class RewardRuleParam extends BaseApiParam {
}
