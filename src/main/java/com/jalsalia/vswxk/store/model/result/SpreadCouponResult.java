/*
 * Response wrapper that fixes BaseResult's payload type to one CouponSpreadEntity.
 */
package com.jalsalia.vswxk.store.model.result;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.store.model.entity.CouponSpreadEntity;

public class SpreadCouponResult extends BaseResult<CouponSpreadEntity> {
}
