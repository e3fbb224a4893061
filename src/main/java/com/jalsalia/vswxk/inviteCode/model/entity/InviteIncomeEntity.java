/*
 * Holds one income row: a period type and three income amounts. The dataType field takes one of
 * the DataType codes (1 current month, 2 previous month, 3 cumulative), which the adapter uses for
 * row order and labels.
 */
package com.jalsalia.vswxk.inviteCode.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

/**
 * 粉丝收入
 */
public class InviteIncomeEntity extends BaseEntity {
    /**
     * dataType : 数据类型:1-本月2-上个月和3-累计
     * inviteIncome : 粉丝返利
     * teamIncome : 团队返利
     * registIncome : 注册收入
     */

    public int dataType;
    public double inviteIncome;
    public double teamIncome;
    public double registIncome;

    /**
     * 数据类型
     */
    public interface DataType {
        /**
         * 本月
         */
        int DATATYPE_CURRENT_MONTH = 1;
        /**
         * 上个月
         */
        int DATATYPE_ABOVE_MONTH = 2;
        /**
         * 累计
         */
        int DATATYPE_SUM_MONTHS = 3;
    }
}
