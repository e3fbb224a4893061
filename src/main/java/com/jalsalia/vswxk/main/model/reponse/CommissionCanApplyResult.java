/*
 * BaseResult typed to carry a single CommissionCanApplyEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.CommissionCanApplyEntity;

public class CommissionCanApplyResult extends BaseResult<CommissionCanApplyEntity>{
}
