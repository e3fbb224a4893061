/*
 * BaseResult whose payload is a HashMap from String keys to GoodsDetailModel values.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;

import java.util.HashMap;

public class BatchGoodsDetailResult extends BaseResult<HashMap<String, GoodsDetailModel>> {
}
