package com.jalsalia.vswxk.promotion.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单独 一级二级类目的实体
 */
public class SpreadCategoryResultEntity extends BaseEntity {

    /**
     * 一级二级类目分类list
     */
    public List<SpreadCategoryEntity> categories = new ArrayList<>();

    /**
     * cps参数封装
     */
    public String schemeCode;

    /**
     * 只会用到scheme的type字段判断是否走之前的逻辑
     */
    public CmsSchemeEntity scheme = new CmsSchemeEntity();
}
