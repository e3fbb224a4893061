/*
 * Brand-store search inputs built on BaseMApiParam; keyword, label, third-level category and price
 * sections are all plain strings, null by default.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseMApiParam;

import java.io.Serializable;

public class SearchBrandStoresParam extends BaseMApiParam implements Serializable, Cloneable {
    public String keyword;
    public String headLabel;//新品（NewArrival）特色（SpecialSale）闪购（FlashSale）品牌店铺（BrandStore）必备（essential）可不传
    public String categoryId3;//三级分类id
    public String priceSections;
}
