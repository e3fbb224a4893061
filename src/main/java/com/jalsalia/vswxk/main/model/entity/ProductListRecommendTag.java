/*
 * Carries one recommended word and a list of recommended words for a product list.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class ProductListRecommendTag extends BaseEntity {
    public String recommendWord;
    public List<String> recommendWordList;
}
