/*
 * Specializes BaseResult with UserInfoEntity as its payload type.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;

public class GetUserInfoResult extends BaseResult<UserInfoEntity> {

}
