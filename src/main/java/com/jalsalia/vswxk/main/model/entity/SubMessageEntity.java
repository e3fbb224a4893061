/*
 * An entity that adds two integer codes, msgType and subType, to BaseEntity.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class SubMessageEntity extends BaseEntity {

    public int msgType;
    public int subType;
}
