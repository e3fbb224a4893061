/*
 * BaseResult typed to carry an AccountStatusEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.AccountStatusEntity;

public class AccountStatusResult extends BaseResult<AccountStatusEntity>{
}
