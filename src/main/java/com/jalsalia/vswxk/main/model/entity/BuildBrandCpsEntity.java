/*
 * Response holding one brand promotion click URL.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class BuildBrandCpsEntity extends BaseEntity {
    // 品牌推广链接
    public String brandClickUrl;
}
