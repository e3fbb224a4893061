/*
 * BaseResult typed to carry a generic BaseEntity as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.base.entity.BaseEntity;

public class FaceVerifyUploadSdkResult extends BaseResult<BaseEntity>{
}
