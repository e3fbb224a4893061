/*
 * Response wrapper that fixes BaseResult's payload type to one StoreInfoEntity.
 */
package com.jalsalia.vswxk.store.model.result;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.store.model.entity.StoreInfoEntity;

public class GetStoreInfoResult extends BaseResult<StoreInfoEntity> {
}
