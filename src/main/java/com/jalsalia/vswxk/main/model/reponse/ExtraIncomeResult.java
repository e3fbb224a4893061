/*
 * BaseResult typed to carry a single ExtraIncomeListInfoEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.ExtraIncomeListInfoEntity;

public class ExtraIncomeResult extends BaseResult<ExtraIncomeListInfoEntity> {
}
