/*
 * Subcategory promotion entry: adds category names, index, display name, CPS URL and a scheme to
 * the shared spread fields.
 */
package com.jalsalia.vswxk.promotion.model.entity;

/**
 * 商品中心 类目推广
 */
@Deprecated
public class CategorySubSpreadEntity extends BaseSpreadEntity {


    public String firstCategory;
    public String secondCategory;
    public int index;
    public String name;
    public String cpsUrl;
    /**
     * 内链的跳转协议
     */
    public CmsSchemeEntity scheme;
}
