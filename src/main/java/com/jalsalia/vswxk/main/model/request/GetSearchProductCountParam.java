/*
 * Holds the seven filter values for a product-count search, each a string, with nothing checked or
 * defaulted.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

public class GetSearchProductCountParam extends BaseParam {
    public String categoryId;
    public String warehouse;
    public String brandStoreSn;
    public String props;
    public String priceStart;
    public String priceEnd;
    public String vipService;

    /**
     * Copies each argument into its same-named field as given, so null or empty arguments pass
     * straight through. Argument order must match the declaration order.
     */
    public GetSearchProductCountParam(String categoryId, String warehouse,String brandStoreSn, String props, String priceStart, String priceEnd, String vipService) {
        this.categoryId = categoryId;
        this.warehouse = warehouse;
        this.brandStoreSn = brandStoreSn;
        this.props = props;
        this.priceStart = priceStart;
        this.priceEnd = priceEnd;
        this.vipService = vipService;
    }
}
