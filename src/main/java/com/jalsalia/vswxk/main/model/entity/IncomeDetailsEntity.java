/*
 * Monthly commission figures: the month as an int plus total, promotion and invite income as
 * strings.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class IncomeDetailsEntity extends BaseEntity {
    // 佣金年月
    public int ym;

    public String totalIncome; // 佣金总收入
    public String spreadIncome; // 推广收益
    public String inviteIncome; // 邀请收益
}
