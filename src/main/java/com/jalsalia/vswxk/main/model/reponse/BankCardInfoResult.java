/*
 * BaseResult typed to carry a BankCardInforEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.BankCardInforEntity;

public class BankCardInfoResult extends BaseResult<BankCardInforEntity> {
}
