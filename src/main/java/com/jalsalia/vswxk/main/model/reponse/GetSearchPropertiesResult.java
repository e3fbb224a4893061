/*
 * Specializes BaseResult with GetSearchPropertiesEntity as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.GetSearchPropertiesEntity;

public class GetSearchPropertiesResult extends BaseResult<GetSearchPropertiesEntity> {

}
