package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

/**
 * 累计收益 、申请中、 可申请
 */
public class CommissionCanApplyEntity implements Serializable {

  /**
   * Amounts are doubles, so format them before display to avoid rounding noise.
   */
  public double totalIncome; // 累计
  public double applyingCommission; // 申请中
  public double canApply;// 可申请

}
