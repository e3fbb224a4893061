/*
 * Binds BaseResult to a list of MixedRebateResultEntity, one per mixed rebate block.
 */
package com.jalsalia.vswxk.rebate.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.rebate.model.entity.MixedRebateResultEntity;

import java.util.List;

public class MixedRebateResultEntityResult extends BaseResult<List<MixedRebateResultEntity>> {
}
