/*
 * Income overview for the withdraw page: balances as strings, status fields and links to the
 * related H5 pages.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class IncomeSummaryEntity extends BaseEntity {
    public String totalIncome;//累计总收益
    public String canApplyIncome;//可提现余额
    public String applyingIncome;//提现申请中的余额
    public String appliedIncome;//已提现成功的金额
    public int status;//状态
    public String statusName;//状态名
    public String statusTips;//状态提示
    public String inviteH5Url;//我要邀请页面地址
    public String incomeDetailH5Url;//收入明细页面地址
    public String applyRecordH5Url;//提现申请历史
    public String applyNotAllowedReason;//不能申请提示
    public String applyAmountExplain;// 可提现金额说明
    public boolean isOrderUpdate;//订单正在计算中
    /**
     * An int switch for the can-withdraw notice; its values are not defined here.
     */
    public int canApplyCashNoticeSwitch;
}
