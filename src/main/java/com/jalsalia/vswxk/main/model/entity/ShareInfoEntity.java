/*
 * Wraps a single share info object of the type nested in ProductDetail.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class ShareInfoEntity extends BaseEntity {

    public ProductDetail.ShareInfo shareInfo;
}
