/*
 * Binds BaseResult to a single SuperRebateEntity.
 */
package com.jalsalia.vswxk.rebate.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateEntity;

public class SingleSuperRebateResult extends BaseResult<SuperRebateEntity> {
}
