/*
 * Request body for adding one product to the store. The constructor builds it from a
 * ProductEntity, and pageType takes a PageType value, 1 or 2.
 */
package com.jalsalia.vswxk.store.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.store.model.entity.ProductEntity;

public class AddStoreGoodsParam extends BaseApiParam {

    public int goodId;

    public String goodName;

    public String imageUrl;

    public Double jalsaliaPrice;

    public Double marketPrice;

    public long sellTimeFrom;

    public long sellTimeTo;

    public String agio;  //商品折扣(0.1表示1折)

    public int brandId;

    public int pageType;     //1: 仓库, 2:货架

    public class PageType{
        public static final int PAGETYPE_STOREHOUSE =1;
        public static final int PAGETYPE_SHELVES =2;
    }

    /**
     * entity must be non-null. The primitive double prices are boxed into the Double fields, while
     * sellTimeFrom and sellTimeTo are not set here and stay 0.
     */
    public AddStoreGoodsParam(int pageType,ProductEntity entity){
        super();
        this.pageType=pageType;
        this.brandId=entity.brandId;
        this.goodId=entity.goodId;
        this.goodName=entity.goodName;
        this.imageUrl=entity.imageUrl;
        this.marketPrice=entity.marketPrice;
        this.jalsaliaPrice=entity.jalsaliaPrice;
        this.agio=entity.agio;
    }
}
