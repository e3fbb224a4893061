/*
 * Store profile with name, slogan, image, province, scheme code, three on/off switches and a page
 * URL. proxyStatus takes the TAG_STORE_PROXY values: 0 for closed, 1 for open.
 */
package com.jalsalia.vswxk.store.model.entity;

import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;

public class StoreInfoEntity extends BaseSpreadEntity {

    public String storeName;

    public String storeSlogan;

    public String storeImg;

    public int provinceId;

    public String schemecode;

    public int couponStatus;  //红包状态  申请红包权限（0否,1是）

    public int proxyStatus;  //微店开关 0：不开；1：开

    public int autoSupply;  //代理商品审核 (0:不自动; 1:自动)

    public String storeInfoUrl;  //webapp的商家页的url

    public static final int TAG_STORE_PROXY_IS_CLOSE=0;  //关闭

    public static final int TAG_STORE_PROXY_IS_OPEN=1;   //开启


}
