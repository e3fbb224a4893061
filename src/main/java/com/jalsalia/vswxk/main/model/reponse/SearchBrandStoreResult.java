/*
 * Specializes BaseResult with SearchBrandStoreEntity as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.SearchBrandStoreEntity;

public class SearchBrandStoreResult extends BaseResult<SearchBrandStoreEntity> {
}
