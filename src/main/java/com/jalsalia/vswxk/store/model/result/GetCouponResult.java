/*
 * Response wrapper whose BaseResult payload is a list of CouponEntity objects.
 */
package com.jalsalia.vswxk.store.model.result;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.store.model.entity.CouponEntity;

import java.util.List;

public class GetCouponResult extends BaseResult<List<CouponEntity>> {
}
