package com.jalsalia.vswxk.inviteCode.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.inviteCode.model.entity.RewardRuleEntity;

/**
 邀请奖励规则
 */
public class RewardRuleResult extends BaseResult<RewardRuleEntity> {

}
