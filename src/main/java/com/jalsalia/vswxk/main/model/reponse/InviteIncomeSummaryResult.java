/*
 * Specializes BaseResult with InviteIncomeSummaryEntity as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.InviteIncomeSummaryEntity;

public class InviteIncomeSummaryResult extends BaseResult<InviteIncomeSummaryEntity> {
}
