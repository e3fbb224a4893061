/*
 * BaseResult typed to carry a single FaceVerifyUploadResultEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.FaceVerifyUploadResultEntity;

public class FaceVerifyUploadResult extends BaseResult<FaceVerifyUploadResultEntity>{
}
