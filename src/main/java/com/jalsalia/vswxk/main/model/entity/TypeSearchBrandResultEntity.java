/*
 * Result entity wrapping a list of BrandStore items. The list has no initializer, so it stays null
 * unless set.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

/**
 * 全球购 - 尖货品牌
 */
public class TypeSearchBrandResultEntity extends BaseEntity {

    public List<BrandStore> brandStores;
}
