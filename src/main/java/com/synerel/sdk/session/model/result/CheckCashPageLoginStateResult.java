/*
 * Typed result wrapper whose payload is a CheckCashPageLoginState object.
 */
package com.synerel.sdk.session.model.result;

import com.synerel.sdk.api.BaseResult;

public class CheckCashPageLoginStateResult extends BaseResult<CheckCashPageLoginState> {

}
