/*
 * BaseResult typed to carry a single BankCardDefaultEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.BankCardDefaultEntity;

public class BankCardDefaultResult extends BaseResult<BankCardDefaultEntity>{
}
