/*
 * Receives the outcome of a mix stream request, either a possibly null result or the thrown error.
 */
package com.jalsalia.vswxk.main.presenter

import com.jalsalia.vswxk.main.model.entity.MixStreamResult

interface MixStreamResultCallback {
    /**
     * 返回结果
     */
    fun onResult(data: MixStreamResult?)

    /**
     * 请求异常
     */
    fun onException(e: Throwable)
}
