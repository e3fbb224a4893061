/*
 * BaseEntity with a single string field, url, holding one address.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class UrlEntity extends BaseEntity {
    public String url;
}
