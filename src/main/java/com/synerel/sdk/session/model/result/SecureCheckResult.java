package com.synerel.sdk.session.model.result;

import com.synerel.sdk.api.BaseResult;

/**
 * BaseResult of a security check; the payload is passed on as it came.
 */
public class SecureCheckResult extends BaseResult<Object> {
}
