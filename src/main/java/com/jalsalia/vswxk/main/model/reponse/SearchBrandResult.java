/*
 * Specializes BaseResult with SearchBrandResultEntity as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.SearchBrandResultEntity;

public class SearchBrandResult extends BaseResult<SearchBrandResultEntity> {
}
