/*
 * Response type, annotated @Deprecated, that binds BaseResult to a list of CategorySpreadEntity
 * items.
 */
package com.jalsalia.vswxk.promotion.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.promotion.model.entity.CategorySpreadEntity;

import java.util.List;

@Deprecated
public class CategorySpreadResult extends BaseResult<List<CategorySpreadEntity>> {
}
