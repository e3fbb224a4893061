/*
 * Specializes BaseResult with GoodsAttributeEntity as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.GoodsAttributeEntity;

public class GoodsAttributeResult extends BaseResult<GoodsAttributeEntity> {
}
