/*
 * Binds BaseResult to SuperRebateResultEntity, one page of super-rebate entries.
 */
package com.jalsalia.vswxk.rebate.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateResultEntity;

public class SuperRebateResult extends BaseResult<SuperRebateResultEntity> {
}
