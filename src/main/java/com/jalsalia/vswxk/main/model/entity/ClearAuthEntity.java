/*
 * Result of clearing an authorization: an int result plus a reason text.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class ClearAuthEntity extends BaseEntity {

    public String reason; //不能解绑的原因
    public int result;
}
