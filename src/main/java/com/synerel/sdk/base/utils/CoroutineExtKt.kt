/*
 * Defines the CoroutineExceptionHandler shared by all coroutines that CoroutineExt starts; it
 * prints stack traces.
 */
package com.synerel.sdk.base.utils

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * It is keyed as CoroutineExceptionHandler, so coroutine contexts use it as their handler.
 */
val coroutineExceptionHandler: CoroutineExceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(
        CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Uncaught coroutine exceptions are logged and not rethrown.
        exception.printStackTrace()
    }

}
