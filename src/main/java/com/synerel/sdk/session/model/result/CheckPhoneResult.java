/*
 * Typed result wrapper whose payload is a plain String value.
 */
package com.synerel.sdk.session.model.result;

import com.synerel.sdk.api.BaseResult;

public class CheckPhoneResult extends BaseResult<String> {

}
