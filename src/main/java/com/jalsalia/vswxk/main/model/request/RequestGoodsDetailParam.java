/*
 * Goods-detail request inputs: a goods id and a goods URL, both null by default.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class RequestGoodsDetailParam extends BaseApiParam {
    public String goodsId;
    public String goodsUrl;
}
