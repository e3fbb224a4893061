package com.jalsalia.vswxk.inviteCode.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

/**
 邀请奖励规则
 */
public class InviteRewardRulesEntity extends BaseEntity {

    /**
     * date : 时间戳
     * comm_set_ratio_2 : 返利比例-二级
     * comm_set_ratio_1 : 返利比例-一级
     * invite_reward : 注册邀请奖励
     */

    public String date;
    /**
     * These hold the same three values as RewardRuleEntity, but under snake_case names.
     */
    public double comm_set_ratio_2;
    public double comm_set_ratio_1;
    public double invite_reward;
}
