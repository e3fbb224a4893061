/*
 * One commission rule with a sign, a name and separate float values for old and new customers.
 */
package com.jalsalia.vswxk.promotion.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class CmsRuleEntity extends BaseEntity {


    public String sign;


    public String ruleName;


    public float oldcustValue;

    public float newcustValue;
}
