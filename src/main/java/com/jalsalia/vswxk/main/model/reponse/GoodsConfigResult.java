/*
 * Specializes BaseResult with ConfiGoodsEntity as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.ConfiGoodsEntity;

public class GoodsConfigResult extends BaseResult<ConfiGoodsEntity> {
}
