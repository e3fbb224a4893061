/*
 * Specializes BaseResult with SearchFilterPanelEntity as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.SearchFilterPanelEntity;

public class SearchFilterPanelResult extends BaseResult<SearchFilterPanelEntity> {
}
