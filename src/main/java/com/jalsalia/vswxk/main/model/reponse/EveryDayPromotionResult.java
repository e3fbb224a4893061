/*
 * BaseResult typed to carry a single EveryDayPromotionEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.EveryDayPromotionEntity;

public class EveryDayPromotionResult extends BaseResult<EveryDayPromotionEntity>{
}
