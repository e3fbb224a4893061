/*
 * Paged VIP headline request with page number and page size. The no-arg constructor leaves both at
 * 0.
 */
package com.jalsalia.vswxk.table.model.request;

public class VipHeadlinesParam extends BaseRptParam {
    //page 页号
    public int page;
    //pageSize 每页条数
    public int pageSize;

    public VipHeadlinesParam(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public VipHeadlinesParam() {
    }
}
