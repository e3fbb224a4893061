/*
 * Paged coupon request with page number, page size and warehouse. The no-arg constructor leaves
 * page and pageSize at 0 and warehouse null.
 */
package com.jalsalia.vswxk.table.model.request;

/**
 * 获取优惠券
 */
public class GoodCouponParam extends BaseRptParam {
    //page 页号
    public int page;
    //pageSize 每页条数
    public int pageSize;
    //repo 仓
    public String warehouse;

    public GoodCouponParam(int page, int pageSize, String warehouse) {
        this.page = page;
        this.pageSize = pageSize;
        this.warehouse = warehouse;
    }

    public GoodCouponParam() {
    }
}
