/*
 * Specializes BaseResult with IncomeApplyHistoryEntity as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.IncomeApplyHistoryEntity;

public class IncomeApplyHistoryResult extends BaseResult<IncomeApplyHistoryEntity> {
}
