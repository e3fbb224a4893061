/*
 * Paged result of BrandEntity items with warehouse, province, total count and paging fields.
 */
package com.jalsalia.vswxk.store.model.entity;

import com.synerel.sdk.api.SignedParams;
import com.jalsalia.vswxk.base.entity.BaseEntity;
import com.jalsalia.vswxk.promotion.model.entity.BrandEntity;

import java.util.List;

public class BrandResultEntity extends BaseEntity {

    public String warehouse;

    public int provinceId;

    public int totalCount;

    public long updateTimeStmp;

    public int isLastPage;

    public int pageSize;

    public List<BrandEntity> list;

    public BrandResultEntity() {
        super();
        // Each instance records SignedParams.getElapsedMillis() at the moment it is constructed.
        updateTimeStmp = SignedParams.getElapsedMillis();
    }
}
