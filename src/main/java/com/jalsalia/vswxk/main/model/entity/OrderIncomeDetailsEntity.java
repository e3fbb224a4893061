/*
 * One page of order income details: an isLast flag and order rows. Each row has owner, number,
 * time, amounts as strings, a status code with its label, and remaining days.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class OrderIncomeDetailsEntity extends BaseEntity {
    public boolean isLast;
    public List<OrderDataItem> list;

    public static class OrderDataItem {
        public String orderOwner; // 订单归属
        public String orderSn; // 订单号
        public String orderTime; // 下单时间
        public String totalCost; // 订单金额
        public String commission; // 佣金
        /**
         * Numeric code; statusName holds the matching text to show.
         */
        public int status; // 状态
        public String statusName; // 状态描述
        public String orderCommission; // 单个订单佣金
        public String newCustomerName; // 新客户名字
        public int remainDays; // 剩余天数
    }
}
