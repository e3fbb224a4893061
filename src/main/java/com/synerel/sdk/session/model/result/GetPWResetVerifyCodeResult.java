package com.synerel.sdk.session.model.result;

import com.synerel.sdk.api.BaseResult;

/**
 * BaseResult of the password-reset code request; the payload is passed on as it came.
 */
public class GetPWResetVerifyCodeResult extends BaseResult<Object> {
}
