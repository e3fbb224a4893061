/*
 * One page of withdrawal history records; isLast tells whether more pages follow.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class IncomeApplyHistoryEntity extends BaseEntity {
    public boolean isLast;
    public List<ApplyHistory> list;

    public static class ApplyHistory {
        public int applyId;
        public int status;
        public String statusName;
        public String applyDate;
        public String applyingCommission;
        public String confirmedCommission; // 确认佣金
        public String bankInfo;
        public int payType;
        /**
         * Defaults to 1, so every record built from data is an applied-record cell unless code
         * sets 2 for the summary cell.
         */
        public int type = 1;// 用于区分已申请和展示提现信息的cell种类 1 为已申请的cell  2为展示提现allCell
    }
}
