/*
 * Response wrapper whose BaseResult payload is a list of ProductEntity, the same shape as
 * BrandsGoodsResult.
 */
package com.jalsalia.vswxk.store.model.result;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.store.model.entity.ProductEntity;

import java.util.List;

public class StoreGoodsResult extends BaseResult<List<ProductEntity>> {
}
