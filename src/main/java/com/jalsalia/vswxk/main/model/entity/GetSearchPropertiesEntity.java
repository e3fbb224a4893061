/*
 * Property values for search filtering plus the product count, held as a string rather than a
 * number.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class GetSearchPropertiesEntity extends BaseEntity {
    /**
     * 具体属性值
     */
    public List<ProductProperty> properties;

    /**
     * 分类下的商品个数
     */
    public String productCount;

}
