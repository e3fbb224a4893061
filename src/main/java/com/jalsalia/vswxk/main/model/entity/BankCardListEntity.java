/*
 * A list of bank cards together with the URL for binding a new one.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

/**
 * 银行卡列表
 *
 */

public class BankCardListEntity extends BaseEntity {

    public String bindcardUrl;
    public List<BankCardEntity> bankcardList;

}
