/*
 * Paged result of ProductEntity items for a brand, with warehouse, province, count and paging
 * fields.
 */
package com.jalsalia.vswxk.store.model.entity;

import com.synerel.sdk.api.SignedParams;
import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class BrandGoodsResultEntity extends BaseEntity {
    public String warehouse;

    public int provinceId;

    public int totalCount;

    public long updateTimeStmp;

    public int isLastPage;

    public int pageSize;

    public List<ProductEntity> list;

    public BrandGoodsResultEntity() {
        super();
        // Stamps each instance with SignedParams.getElapsedMillis() at construction time.
        updateTimeStmp=SignedParams.getElapsedMillis();
    }
}
