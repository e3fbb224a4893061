/*
 * Specializes BaseResult with GoodsDetailModel as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;

public class GoodsDetailResult extends BaseResult<GoodsDetailModel> {
}
