/*
 * Filter inputs for a keyword search, narrowed by warehouse, brand store, properties and price
 * range. The constructor takes all six in declaration order and stores each as given, nulls
 * included, so argument order at call sites must match.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

public class SearchFilterParam extends BaseParam {
    public String keyword;
    public String warehouse;
    public String brandStoreSn;
    public String props;
    public String priceStart;
    public String priceEnd;

    public SearchFilterParam(String keyword, String warehouse, String brandStoreSn, String props, String priceStart, String priceEnd) {
        this.keyword = keyword;
        this.warehouse = warehouse;
        this.brandStoreSn = brandStoreSn;
        this.props = props;
        this.priceStart = priceStart;
        this.priceEnd = priceEnd;
    }
}
