/*
 * Entity that adds only a download URL to the base entity fields.
 */
package com.jalsalia.vswxk.promotion.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

/**
 * app 包实体类
 */
public class AppPackageEntity extends BaseEntity {
    public String downloadUrl;
}
