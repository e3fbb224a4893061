/*
 * Turns the three ApiCallback outcomes into one onResult lambda that takes a result and a
 * VipAPIStatus. A network error with no status becomes code -101 with an empty message.
 */
package com.synerel.sdk.api

class ApiResultCallback(private val onResult: (Any?, VipAPIStatus?) -> Unit): ApiCallback, ApiListenerMarker {

    override fun onNetWorkError(status: VipAPIStatus?) {
        onResult(null,status?: VipAPIStatus(-101, ""))
    }

    override fun onFailed(result: Any?, errorCode: Int, errorMsg: String?) {
        onResult(result, VipAPIStatus(errorCode, errorMsg?:""))
    }

    override fun onSuccess(result: Any?, errorCode: Int, errorMsg: String?, errorStatus: String?) {
        onResult(result, VipAPIStatus(errorCode, errorMsg, errorStatus))
    }
}
