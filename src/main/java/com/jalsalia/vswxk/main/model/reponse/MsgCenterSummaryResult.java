/*
 * Specializes BaseResult with MsgCenterSummaryVO as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.MsgCenterSummaryVO;

public class MsgCenterSummaryResult extends BaseResult<MsgCenterSummaryVO> {
}
