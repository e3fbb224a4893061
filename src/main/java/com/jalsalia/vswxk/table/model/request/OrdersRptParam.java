/*
 * Paged order report request: a time type plus pageSize and pageStart, all set by the only
 * constructor.
 */
package com.jalsalia.vswxk.table.model.request;

/**
 * 订单报表参数
 */
public class OrdersRptParam extends BaseRptParam {

    /**
     * 时间类型
     */
    public int type;
    public int pageSize;
    public int pageStart;

    public OrdersRptParam(int type, int pageSize, int pageStart) {
        this.type = type;
        this.pageSize = pageSize;
        this.pageStart = pageStart;
    }
}
