package com.jalsalia.vswxk.main.model.entity;

/**
 * Same fields as EveryDayPromotionEntity.RebateRuleEntity, but without defaults.
 */
public class CommissionRule {
  public String ruleName;  // 节点名
  public String oldcustValue; // 老客信息
  public String newcustValue; // 新客信息
  public String sign; // 分佣备注

}
