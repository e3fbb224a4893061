/*
 * Specializes BaseResult with GetMessageResultEntity as the single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.GetMessageResultEntity;

public class GetMessageResult extends BaseResult<GetMessageResultEntity> {
}
