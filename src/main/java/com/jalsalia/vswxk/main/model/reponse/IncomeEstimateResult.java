/*
 * Specializes BaseResult with IncomeEstimateEntity as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.IncomeEstimateEntity;

public class IncomeEstimateResult extends BaseResult<IncomeEstimateEntity> {
}
