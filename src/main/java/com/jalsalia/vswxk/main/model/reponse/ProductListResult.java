/*
 * Specializes BaseResult with ProductListEntity as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.ProductListEntity;

public class ProductListResult extends BaseResult<ProductListEntity> {
}
