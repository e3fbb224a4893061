/*
 * Specializes BaseResult with GetShareCpsinfoEntity as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.GetShareCpsinfoEntity;

public class GetShareCpsinfoResult extends BaseResult<GetShareCpsinfoEntity> {
}
