package com.jalsalia.vswxk.main.model.entity;

/**
 * Implicitly public static final. Keep the values 1 to 6 distinct.
 */
public interface TableCategoryType {
    /**
     * 效果统计-历史
     */
    int TYPE_EFFECT_HISTORY = 1;
    /**
     * 效果统计-实时
     */
    int TYPE_EFFECT_REALTIME = 2;
    /**
     * 订单记录
     */
    int TYPE_ORDER_RECORDS = 3;
    /**
     * 佣金记录
     */
    int TYPE_COMMISSION_RECORDS = 4;
    /**
     * 个人中心 效果统计–T M W
     */
    int TYPE_EFFECT_T_W_M = 5;
    /**
     * 个人中心 我的佣金 -订单详情
     */
    int TYPE_COMMISSION_DETAILS = 6;

}
