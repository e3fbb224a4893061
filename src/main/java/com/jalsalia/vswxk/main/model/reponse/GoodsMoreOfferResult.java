/*
 * Specializes BaseResult with GoodsMoreOfferVo as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.GoodsMoreOfferVo;

public class GoodsMoreOfferResult extends BaseResult<GoodsMoreOfferVo> {
}
