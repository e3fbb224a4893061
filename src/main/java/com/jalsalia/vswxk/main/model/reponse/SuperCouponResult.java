/*
 * Response class that fixes BaseResult's type parameter to WxkRedEnvelopeRspModel and adds
 * nothing.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.WxkRedEnvelopeRspModel;

public class SuperCouponResult extends BaseResult<WxkRedEnvelopeRspModel> {
}
