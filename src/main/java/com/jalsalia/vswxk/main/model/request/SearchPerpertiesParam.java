/*
 * Property-request inputs for a keyword search, with the same six fields and constructor order as
 * SearchFilterParam. Each argument is stored unchanged, so two adjacent strings swapped at a call
 * site, such as priceStart and priceEnd, go through undetected.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

public class SearchPerpertiesParam extends BaseParam {
    public String keyword;
    public String warehouse;
    public String brandStoreSn;
    public String props;
    public String priceStart;
    public String priceEnd;

    public SearchPerpertiesParam(String keyword, String warehouse, String brandStoreSn, String props, String priceStart, String priceEnd) {
        this.keyword = keyword;
        this.warehouse = warehouse;
        this.brandStoreSn = brandStoreSn;
        this.props = props;
        this.priceStart = priceStart;
        this.priceEnd = priceEnd;
    }
}
