/*
 * Specializes BaseResult with GetTypeSearchProductCountEntity as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.GetTypeSearchProductCountEntity;

public class GetTypeSearchProductCountResult extends BaseResult<GetTypeSearchProductCountEntity> {

}
