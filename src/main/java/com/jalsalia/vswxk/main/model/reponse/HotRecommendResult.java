/*
 * Specializes BaseResult with HotRecommendEntity as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.HotRecommendEntity;

public class HotRecommendResult extends BaseResult<HotRecommendEntity> {
}
