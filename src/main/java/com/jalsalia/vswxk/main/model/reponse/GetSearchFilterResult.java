/*
 * Specializes BaseResult with GetTypeSearchFilterEntity as the payload, despite the class name.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.GetTypeSearchFilterEntity;

public class GetSearchFilterResult extends BaseResult<GetTypeSearchFilterEntity> {
}
