/*
 * Inputs for a recommended-brand list: category, page size and warehouse. The constructor stores
 * all three as given, so a zero or negative pageSize is not rejected.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

public class RecommendBrandListParam extends BaseParam {
    public String categoryId;
    public int pageSize;
    public String warehouse;

    public RecommendBrandListParam(String categoryId, int pageSize, String warehouse) {
        this.categoryId = categoryId;
        this.pageSize = pageSize;
        this.warehouse = warehouse;
    }
}
