/*
 * Product count for a type search, carried as the string total.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

/**
 * 分类搜索商品数量返回
 */
public class GetTypeSearchProductCountEntity extends BaseEntity {
    public String total;
}
