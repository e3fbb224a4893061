/*
 * BaseResult typed to carry a FaceVerifyUrlEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.FaceVerifyUrlEntity;

public class FaceVerifyUrlResult extends BaseResult<FaceVerifyUrlEntity>{
}
