/*
 * Carries only the transaction number returned by a card verification step.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class BankCardVerifyEntity extends BaseEntity {

    public String authTxnNo;//用以校验短信变更和免密开通的交易流水号，标识用户操作的唯一性

}
