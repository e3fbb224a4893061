package com.ralvevo.acsdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch as launchIn
import kotlin.coroutines.CoroutineContext

/** Coroutine scope of the SDK with a single-flight launch. */
open class BaseScope(override val coroutineContext: CoroutineContext) : CoroutineScope {

    @Volatile
    private var onceJob: Job? = null

    fun launch(block: suspend CoroutineScope.() -> Unit): Job =
        launchIn(block = block)

    /** Launches block unless the one launched before is still active; then returns null. */
    @Synchronized
    fun launchSafeOnce(block: suspend CoroutineScope.() -> Unit): Job? {
        if (onceJob?.isActive == true) return null
        val job = launch {
            try {
                block()
            } catch (t: Throwable) {
                AcLog.logException(t)
            }
        }
        onceJob = job
        return job
    }
}
