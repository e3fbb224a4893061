/*
 * BaseResult typed to carry a CategoryListEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.CategoryListEntity;

public class CategoryTreeResult extends BaseResult<CategoryListEntity> {
}
