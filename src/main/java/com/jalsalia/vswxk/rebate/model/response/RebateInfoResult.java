/*
 * Binds BaseResult to a single RebateInfoEntity.
 */
package com.jalsalia.vswxk.rebate.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.rebate.model.entity.RebateInfoEntity;

public class RebateInfoResult extends BaseResult<RebateInfoEntity> {
}
