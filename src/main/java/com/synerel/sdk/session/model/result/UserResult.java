package com.synerel.sdk.session.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.session.model.entity.UserEntity;

/**
 * BaseResult whose payload is the logged-in user.
 */
public class UserResult extends BaseResult<UserEntity> {
}
