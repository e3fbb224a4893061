/*
 * BaseResult typed to carry a BankCardListEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.BankCardListEntity;

public class BankCardListResult extends BaseResult<BankCardListEntity>{
}
