/*
 * Typed result wrapper whose payload is an Integer value.
 */
package com.synerel.sdk.session.model.result;

import com.synerel.sdk.api.BaseResult;

public class ValidateUserExistResult extends BaseResult<Integer> {
}
