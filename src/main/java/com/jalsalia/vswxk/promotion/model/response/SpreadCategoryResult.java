/*
 * Response type that binds BaseResult to a single SpreadCategoryResultEntity.
 */
package com.jalsalia.vswxk.promotion.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.promotion.model.entity.SpreadCategoryResultEntity;

public class SpreadCategoryResult extends BaseResult<SpreadCategoryResultEntity> {
}
