/*
 * Keyword-search inputs layered on the shared product-list fields, with paging labels and flags.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.base.utils.VipAPIIgnore;

public class ProductListSearchParam extends ProductListBaseParam {

    //为 VipAPIIgnore 表明该字段不需要签名
    public String keyword;//搜索关键字
    public String pageModifiedKeyword;//搜索翻页关键字
    public String pageClickRefresh;//是否在重复翻到末页时强制后台再重新请求一个新的更新的商品list
    public String selfSupport;
    /**
     * Hides ProductListBaseParam.headLabel, and categoryId3 and priceSections below do the same; a
     * write through a base-typed reference sets the other field.
     */
    public String headLabel;
    public String sideLabelId;//侧边栏一级标签id
    public String categoryId3;//分类导购三级id
    public String priceSections;//分类导购价格区间


    @VipAPIIgnore
    public boolean omitPageNo;//是否忽略pageNo这个参数
}
