/*
 * Specializes BaseResult with GoodsListQueryEntity as its single payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;

public class GoodsListQueryResult extends BaseResult<GoodsListQueryEntity> {
}
