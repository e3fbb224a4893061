/*
 * Specializes BaseResult with GetSearchFilterEntity as the payload, despite the class name.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.GetSearchFilterEntity;

public class GetTypeSearchFilterResult extends BaseResult<GetSearchFilterEntity> {
}
