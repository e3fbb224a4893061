package com.jalsalia.vswxk.main.model.jump;

/**
 * Web-view jump: a url plus four string flags that choose native pages.
 */
public class ShowWvJumpEntity extends BaseJumpEntity {
    public String url;//当type为5时，需要传值

    public String applyRecordNative;//是否跳过提现记录页 1: 跳转，其他: 不跳转
    public String incomeNative;//是否跳过收入明细页 1: 跳转，其他: 不跳转
    public String orderNative;//是否跳过订单明细页 1: 跳转，其他: 不跳转
    public String activityListNative;//是否跳过活动列表页（活动中心） 1: 跳转，其他: 不跳转
}
