/*
 * Specializes BaseResult with AdShareInfoEntity as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.AdShareInfoEntity;

public class GetShareInfoResult extends BaseResult<AdShareInfoEntity> {
}
