/*
 * Carries a category id and a warehouse for a brand-list request; the constructor stores both
 * exactly as given, nulls included.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

public class GetTypeSearchBrandListParam extends BaseParam {
    public String categoryId;
    public String warehouse;

    public GetTypeSearchBrandListParam(String categoryId, String warehouse) {
        this.categoryId = categoryId;
        this.warehouse = warehouse;
    }
}
