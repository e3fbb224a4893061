/*
 * Carries one int, result, which reports the signing state listed on the field.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class QueryBankAuthEntity extends BaseEntity {
    /**
     * 签约信息
     * 0: 未签约
     * 1: 个人版签约
     * 2: 企业版签约
     */
    public int result;
}
