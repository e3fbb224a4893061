/*
 * Totals for invite income: the invited-user count plus estimated and real income.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class InviteIncomeSummaryEntity extends BaseEntity {
    public int invitedUserCount;
    public String estimateIncome;
    public String realIncome;
}
