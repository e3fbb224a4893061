/*
 * Response holding the root node of a category tree.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class CategoryListEntity extends BaseEntity {
    public CategoryNode categoryNode;
}
