/*
 * Response holding one goods share URL.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class BuildCPSEntity extends BaseEntity {
    // 商品分享链接
    public String cpsUrl;
}
