/*
 * Forwards ApiCallback outcomes to one onResult lambda, in the same way as ApiResultCallback,
 * except that a success with code 1 passes a null status.
 */
package com.synerel.sdk.api

class SuccessNullableApiResultCallback(private val onResult: (Any?, VipAPIStatus?) -> Unit): ApiCallback, ApiListenerMarker {

    override fun onNetWorkError(status: VipAPIStatus?) {
        // A missing network status is replaced by code -101, so callers still receive a status.
        onResult(null,status?: VipAPIStatus(-101, ""))
    }

    override fun onFailed(result: Any?, errorCode: Int, errorMsg: String?) {
        onResult(result, VipAPIStatus(errorCode, errorMsg?:""))
    }

    override fun onSuccess(result: Any?, errorCode: Int, errorMsg: String?, errorStatus: String?) {
        // A success code of 1 is reported without a status
        onResult(result, if (errorCode == 1) null else VipAPIStatus(errorCode, errorMsg, errorStatus))
    }
}
