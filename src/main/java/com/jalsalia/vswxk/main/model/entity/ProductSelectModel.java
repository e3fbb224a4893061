/*
 * Product filter state: sort, selected store and brands, category, keyword, price bounds, a
 * service flag and property groups.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class ProductSelectModel implements Serializable {
    /**
     * 筛选项 0:常规商品
     */
    public int sort;


    /**
     * 选中的二级旗舰页，之前的filterBrands
     */
    public String brandStoreSn;

    public String categoryId;

    public String keyWord;

    /**
     * 选中的多个筛选二级旗舰页列表属性
     */
    public List<BrandStore> selectBrands;

    /**
     * Price bounds are strings and stay null when unset.
     */
    public String priceStart;

    public String priceEnd;
	
	/**
     * 是否权益商品
     */
    public String vipService;

    /**
     * 属性分组
     */
    public String props;
}
