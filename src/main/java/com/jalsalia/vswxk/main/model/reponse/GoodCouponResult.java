/*
 * Specializes BaseResult with GoodCouponEntity as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.GoodCouponEntity;

public class GoodCouponResult extends BaseResult<GoodCouponEntity> {
}
