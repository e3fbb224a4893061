/*
 * Response type that binds BaseResult to a single BrandSearchEntity.
 */
package com.jalsalia.vswxk.promotion.model.response;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.promotion.model.entity.BrandSearchEntity;

public class BrandSearchResult extends BaseResult<BrandSearchEntity> {
}
