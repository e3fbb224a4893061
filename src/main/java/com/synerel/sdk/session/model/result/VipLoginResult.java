/*
 * Typed result wrapper whose payload is a VipLoginEntity object.
 */
package com.synerel.sdk.session.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.session.model.entity.VipLoginEntity;

public class VipLoginResult extends BaseResult<VipLoginEntity> {

}
