/*
 * Specializes BaseResult with IncomeApplyEntity as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.IncomeApplyEntity;

public class IncomeApplyResult extends BaseResult<IncomeApplyEntity> {
}
