/*
 * BaseResult typed to carry a single BottomFloatMsgResultEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.BottomFloatMsgResultEntity;

public class BottomFloatMsgResult extends BaseResult<BottomFloatMsgResultEntity>{
}
