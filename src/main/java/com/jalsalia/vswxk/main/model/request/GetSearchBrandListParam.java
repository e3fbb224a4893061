/*
 * Brand search request whose six string fields are all set through one constructor, in the order
 * keyword, warehouse, brandStoreSn, props, priceStart, priceEnd.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 搜索品牌接口请求参数
 */

public class GetSearchBrandListParam extends BaseParam {



    /**
     * 关键字
     */
    public String keyword;

    /**
     * 仓库位置
     */
    public String warehouse;

    /**
     * 商家编码
     */
    public String brandStoreSn;

    /**
     * 筛选的属性
     */
    public String props;

    /**
     * 初始价格
     */
    public String priceStart;

    /**
     * 价格终点
     */
    public String priceEnd;

    /**
     * Arguments are stored exactly as given, with no null or empty checks; because all six are
     * strings, swapping two at a call site still compiles.
     */
    public GetSearchBrandListParam(String keyword, String warehouse, String brandStoreSn, String props, String priceStart, String priceEnd) {
        this.keyword = keyword;
        this.warehouse = warehouse;
        this.brandStoreSn = brandStoreSn;
        this.props = props;
        this.priceStart = priceStart;
        this.priceEnd = priceEnd;
    }
}
