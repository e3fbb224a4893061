/*
 * Top-level category for promotion, with an index, its subcategory list and a selection flag.
 */
package com.jalsalia.vswxk.promotion.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

/**
 * 商品中心 类目推广实体
 */
@Deprecated
public class CategorySpreadEntity extends BaseEntity implements Cloneable {
    public String firstCategory;
    public int index;
    public List<CategorySubSpreadEntity> secondCategoryList;

    /**
     * 是否选中
     */
    public boolean bselected = false;



    @Override
    public CategorySpreadEntity clone() {
        // Object.clone makes a shallow copy, so secondCategoryList is shared with the original. If
        // cloning fails, the stack trace is printed and null is returned.
        CategorySpreadEntity o = null;
        try {
            o = (CategorySpreadEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
