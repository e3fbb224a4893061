/*
 * Adds the item price to the inherited rebate info parameters.
 */
package com.jalsalia.vswxk.rebate.model.request;

public class GetRebateInfoParam extends BaseRebateInfoParam {
    public double price; // 商品价格
}
