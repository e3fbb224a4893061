/*
 * BaseResult typed to carry a BankCardVerifyEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.BankCardVerifyEntity;

public class BankCardVerifyResult extends BaseResult<BankCardVerifyEntity>{
}
