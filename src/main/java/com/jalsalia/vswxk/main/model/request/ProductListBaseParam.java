/*
 * Shared paging, filter and sort inputs for product-list requests, extended by the category and
 * search params. Sort codes and the page offset are strings, and pageOffset begins as "0". clone
 * lets a caller copy a configured request before changing fields on the copy.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

import app.store.StoreLocationManager;

import java.io.Serializable;

public class ProductListBaseParam extends BaseApiParam implements Serializable, Cloneable {
    public int pageSize;
    public int pageNo;
    public String headLabel;//新品（NewArrival）特色（SpecialSale）闪购（FlashSale）品牌店铺（BrandStore）必备（essential）可不传
    /**
     * Read from StoreLocationManager once at construction; later location changes do not update an
     * instance that already exists.
     */
    public String warehouse = StoreLocationManager.getWarehouseName();
    public String categoryId3;
    public String priceSections;
    public String priceStart;
    public String priceEnd;
    public String props;
    public String brandStoreSn;
    public String vipService;//1=仅看能退，0=隐藏敏感
    /**
     * 0:默认，
     * 2:价格从高到低
     * 1:价格从低到高，
     * 6:折扣从高到低
     * 5:折扣从低到高，
     * 8:佣金从高到低
     * 7:佣金从低到高
     * */
    public String sort;
    /**
     * 上次返回的pageOffset, 默认为0
     */
    public String pageOffset = "0";
    public String adCode;//转传转链需要的参数
    public String glec;//国际站使用的参数

    /**
     * Object.clone makes a shallow copy of every field, inherited ones included; if it throws, the
     * exception is swallowed and null is returned.
     */
    @Override
    public Object clone() {
        ProductListBaseParam result = null;
        try {
            result = (ProductListBaseParam) super.clone();
        } catch (Exception e) {
        }
        return result;
    }
}
