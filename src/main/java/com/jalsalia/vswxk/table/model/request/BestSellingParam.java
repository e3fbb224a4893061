/*
 * Request parameters for a paged best-selling query, filtered by warehouse and category.
 */
package com.jalsalia.vswxk.table.model.request;

public class BestSellingParam extends BaseRptParam {
    //repo 仓
    public String warehouse;
    //只查有类目
    public int hasCategory;
    //类目id
    public int catId;
    //page 页号
    public int page;
    //pageSize 每页条数
    public int pageSize;

    public BestSellingParam(String warehouse, int hasCategory, int catId, int page, int pageSize) {
        this.warehouse = warehouse;
        this.hasCategory = hasCategory;
        this.catId = catId;
        this.page = page;
        this.pageSize = pageSize;
    }

    /**
     * Leaves warehouse null and every number at 0, for callers that set the fields one by one.
     */
    public BestSellingParam() {
    }
}
