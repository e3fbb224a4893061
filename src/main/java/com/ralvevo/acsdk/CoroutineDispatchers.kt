package com.ralvevo.acsdk

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine dispatchers: create coroutine scope dispatcher (init, net, etc.)
 */
object CoroutineDispatchers {

    // Logs and rejects tasks because an executor queue is full.
    private val rejectHandler = RejectedExecutionHandler { r, e ->
        AcLog.logWarn("AcSdkLog-biz", "dispatcher reject q=${e.queue.size}")
        throw RejectedExecutionException("Task $r rejected from $e")
    }

    /**
     * Built as soon as this object is first used; AcLog.reportError launches its error reports on
     * this scope.
     */
    private val fieldScope: ExecutorScope = newScope(
        "c_field",
        Dispatchers.IO + SupervisorJob()
    )

    @JvmField
    val workScope: ExecutorScope = newScope(
        "c_work",
        Dispatchers.IO + SupervisorJob()
    )

    /**
     * Lazy, so each scope's executor is only created on first access.
     */
    val initDispatcher: Lazy<BaseScope> = lazy { createInitScope() }

    val updateDispatcher: Lazy<BaseScope> = lazy { createUpdateScope() }

    private val netV1Lazy: Lazy<BaseScope> = lazy { createNetV1Scope() }

    // Each of these scopes runs on a single thread with a bounded queue.
    private fun createInitScope(): BaseScope {
        // Keep-alive 0 has no effect because core and max size are both 1, so the one thread stays
        // alive. Past 100 queued tasks, rejectHandler logs and rejects the task.
        return newScope(
            "c_init",
            ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>(100), rejectHandler).asCoroutineDispatcher() + SupervisorJob()
        )
    }
    private fun createUpdateScope(): BaseScope {
        return newScope(
            "c_update",
            ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>(64), rejectHandler).asCoroutineDispatcher() + SupervisorJob()
        )
    }
    private fun createNetV1Scope(): BaseScope {
        return newScope(
            "c_net_v1",
            ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>(64), rejectHandler).asCoroutineDispatcher() + SupervisorJob()
        )
    }
    /**
     * CoroutineName(name) is added last, so it replaces any element with the same key already in context.
     */
    fun newScope(name: String, context: CoroutineContext): ExecutorScope {
        return ExecutorScope(context + CoroutineName(name))
    }

    // ---- accessors ----

    fun getFieldScope(): ExecutorScope =  fieldScope
    val netV1Dispatcher: BaseScope
        get() = netV1Lazy.value
}
