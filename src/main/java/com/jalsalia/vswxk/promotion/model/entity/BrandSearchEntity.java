/*
 * Brand search result: a list of brands together with the scheme and scheme code that go with
 * them.
 */
package com.jalsalia.vswxk.promotion.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

/**
 * 品牌搜索结果
 */
public class BrandSearchEntity extends BaseEntity {
    public CmsSchemeEntity scheme;
    public String schemeCode;
    public List<BrandEntity> brands;
}
