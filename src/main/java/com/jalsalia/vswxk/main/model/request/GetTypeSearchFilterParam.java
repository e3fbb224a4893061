/*
 * Carries category, warehouse and brand-store values for a filter request; the constructor stores
 * all three as given, without checking or defaulting nulls.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

public class GetTypeSearchFilterParam extends BaseParam {
    public String categoryId;
    public String warehouse;
    public String brandStoreSn;

    public GetTypeSearchFilterParam(String categoryId, String warehouse, String brandStoreSn) {
        this.categoryId = categoryId;
        this.warehouse = warehouse;
        this.brandStoreSn = brandStoreSn;
    }
}
