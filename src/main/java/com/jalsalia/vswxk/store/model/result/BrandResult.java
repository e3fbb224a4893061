/*
 * Response wrapper that fixes BaseResult's payload type to a single BrandResultEntity.
 */
package com.jalsalia.vswxk.store.model.result;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.store.model.entity.BrandResultEntity;

public class BrandResult extends BaseResult<BrandResultEntity> {
}
