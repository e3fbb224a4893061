/*
 * Specializes BaseResult with GetTypeSearchPropertiesEntity as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.GetTypeSearchPropertiesEntity;

public class GetTypeSearchPropertiesResult extends BaseResult<GetTypeSearchPropertiesEntity> {

}
