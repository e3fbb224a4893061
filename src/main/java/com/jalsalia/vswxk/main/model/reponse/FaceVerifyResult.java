/*
 * BaseResult typed to carry a FaceVerifyResultEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.FaceVerifyResultEntity;

public class FaceVerifyResult extends BaseResult<FaceVerifyResultEntity>{
}
