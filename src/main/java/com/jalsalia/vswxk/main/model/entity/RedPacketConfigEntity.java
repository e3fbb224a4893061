/*
 * Carries a red packet amount as a string that starts empty rather than null.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class RedPacketConfigEntity extends BaseEntity {
    /**
     * 红包金额
      */
    public String money = "";
}
