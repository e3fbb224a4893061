/*
 * Plain holder of brand store fields, all strings, including an H5 page URL.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class BrandStoreInfo extends BaseEntity {

    public String brandStoreSn;
    public String brandStoreName;
    public String brandLogoFull;
    public String brandStoreDesc;
    public String brandStoreSnFans;
    public String brandStoreH5Url;
}
