/*
 * Bundles category, warehouse and brand-store values for a properties request; the constructor
 * assigns each argument to its same-named field, passing nulls through unchanged.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

public class GetTypeSearchPropertiesParam extends BaseParam {
    public String categoryId;
    public String warehouse;
    public String brandStoreSn;

    public GetTypeSearchPropertiesParam(String categoryId, String warehouse, String brandStoreSn) {
        this.categoryId = categoryId;
        this.warehouse = warehouse;
        this.brandStoreSn = brandStoreSn;
    }
}
