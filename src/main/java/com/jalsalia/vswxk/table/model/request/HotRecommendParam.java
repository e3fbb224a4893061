/*
 * Paged hot-recommendation request by warehouse. The no-arg constructor leaves warehouse null and
 * both page fields at 0.
 */
package com.jalsalia.vswxk.table.model.request;

public class HotRecommendParam extends BaseRptParam {
    //repo 仓
    public String warehouse;
    //page 页号
    public int page;
    //pageSize 每页条数
    public int pageSize;

    public HotRecommendParam(String warehouse, int page, int pageSize) {
        this.warehouse = warehouse;
        this.page = page;
        this.pageSize = pageSize;
    }

    public HotRecommendParam() {
    }

}
