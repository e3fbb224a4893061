package com.jalsalia.vswxk.store.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

/**
 * The int flags default to 0 when unset, which means off for every flag.
 */
public class ModifyStoreInfoParam extends BaseApiParam {

    public String storeName;

    public String storeSlogan;

    public String storeImg;

    public int provinceId;

    public int couponStatus;  //红包状态  0不领取 1：领取

    public int proxyStatus;  //微店开关 0：不开；1：开

    public int autoSupply;  //代理商品审核 0:不自动; 1:自动
}
