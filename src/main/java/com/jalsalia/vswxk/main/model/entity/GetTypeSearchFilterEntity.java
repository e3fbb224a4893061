/*
 * Type-search filter options with the same fields as GetSearchFilterEntity: categories, property
 * values, a VipService entry and commonProps strings.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class GetTypeSearchFilterEntity extends BaseEntity {
    /**
     * 品类
     */
    public List<SmallCategory> categories;
    /**
     * 具体属性值
     */
    public List<ProductProperty> properties;
    /**
     * vip承诺服务
     */
    public VipService vipService;

    public List<String> commonProps;

}
