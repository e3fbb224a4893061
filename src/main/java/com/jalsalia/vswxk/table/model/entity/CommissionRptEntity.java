/*
 * One commission application row: applicant, type, amount, apply date as timestamp and text, note,
 * payment status and paid amount.
 */
package com.jalsalia.vswxk.table.model.entity;

/**
 * 提成金额
 */
public class CommissionRptEntity extends BaseReportEntity {
    public String userId;
    public int applyType;
    public double applyMoney;
    public long applyDateTimestamp;
    public String applyDate;
    public String affiliateNote;
    public int paymentStatus;
    public double payMoney;
    public String payMoneyStr;
    public String payoutStatusStr;
}
