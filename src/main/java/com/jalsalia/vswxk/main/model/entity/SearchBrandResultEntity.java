/*
 * Wraps a list of brand stores together with a total that is kept as a string, not a number.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class SearchBrandResultEntity extends BaseEntity {
    public List<BrandStore> brandStores;

    /**
     * 限制显示前50条
     */
    public String total;
}
