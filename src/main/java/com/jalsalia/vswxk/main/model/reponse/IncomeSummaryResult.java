/*
 * Specializes BaseResult with IncomeSummaryEntity as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.IncomeSummaryEntity;

public class IncomeSummaryResult extends BaseResult<IncomeSummaryEntity> {
}
