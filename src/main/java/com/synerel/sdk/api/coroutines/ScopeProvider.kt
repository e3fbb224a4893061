/*
 * Holds two app-wide coroutine scopes, one on the main dispatcher and one on IO, that share a
 * handler for logging uncaught failures.
 */
package com.synerel.sdk.api.coroutines

import com.synerel.sdk.base.utils.AppLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object ScopeProvider {

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        if (exception !is CancellationException) {
            AppLog.errorWithThrowable(ScopeProvider::class.java, exception)
        }
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the scope and its siblings.
     */
    val globalMainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main + exceptionHandler)
    val globalIOScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)
}
