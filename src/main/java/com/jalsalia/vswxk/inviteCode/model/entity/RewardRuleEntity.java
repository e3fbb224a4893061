/*
 * Reward rule data with first- and second-level ratios and the invite reward as doubles, plus
 * creation time and timestamp kept as strings.
 */
package com.jalsalia.vswxk.inviteCode.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

/**
 * 邀请奖励规则
 */
public class RewardRuleEntity extends BaseEntity {

    /**
     * commSetRatio2 : 返利比例-二级
     * commSetRatio1 : 返利比例-一级
     * inviteReward : 注册邀请奖励
     */

    public String createOn;
    public double commSetRatio2;
    public double commSetRatio1;
    public double inviteReward;
    public String dateTimestamp;
}
