/*
 * Binds BaseResult to one SuperRebateEntity for a scheme-code lookup.
 */
package com.jalsalia.vswxk.rebate.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateEntity;

public class GetSuperRebateByCodeResult extends BaseResult<SuperRebateEntity> {
}
