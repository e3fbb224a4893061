/*
 * One team member row: phone number, second-level member count, own income and second-level income
 * for this and last month.
 */
package com.jalsalia.vswxk.inviteCode.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

/**
 * 成员收入
 */
public class InviteTeamIncomeL2Entity extends BaseEntity {

    public String mobile;
    public int levle2Num;
    public double incomeThisM;
    public double incomeLastM;
    public double levle2IncomeThisM;
    public double levle2IncomeLastM;
}
