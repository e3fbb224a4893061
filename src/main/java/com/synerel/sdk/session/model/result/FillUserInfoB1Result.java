/*
 * Typed result wrapper whose payload is a UserEntity object.
 */
package com.synerel.sdk.session.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.session.model.entity.UserEntity;

public class FillUserInfoB1Result extends BaseResult<UserEntity> {

}
