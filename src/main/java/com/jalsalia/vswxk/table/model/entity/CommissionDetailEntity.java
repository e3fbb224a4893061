/*
 * Holds one month's commission figures as six amounts: invite money and spread money, each split
 * into applied, can-apply and applying totals.
 */
package com.jalsalia.vswxk.table.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

/**
 * 佣金明细
 */
public class CommissionDetailEntity extends BaseEntity {
    /**
     * 月份
     */
    public int month;
    public double inviteMoneyApplied;
    public double inviteMoneyCanApply;
    public double inviteMoneyApplying;

    /**
     * 传播佣金
     */
    public double spreadMoneyApplied;
    public double spreadMoneyCanApply;
    public double spreadMoneyApplying;
}
