/*
 * Runs Runnable and Callable work on coroutines. The four exec overloads forward to
 * execTaskWithDelay, which builds a new scope on the IO or Main dispatcher and launches one
 * coroutine. execTasksThenComplete and execCallable start their work through CoroutineExt.async.
 * No scope is kept, so nothing here can cancel launched work.
 */
package com.synerel.sdk.base.utils

import java.util.concurrent.Callable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object TaskUtils {
    @JvmStatic
    fun execTask(runnable: Runnable) {
        execTaskWithDelay(runnable)
    }

    @JvmStatic
    fun execTaskOnDispatcher(runnable: Runnable, onMainThread: Boolean) {
        execTaskWithDelay(runnable, onMainThread)
    }

    @JvmStatic
    fun execTaskWithDefaults(runnable: Runnable) {
        execTaskWithDelay(runnable)
    }

    @JvmStatic
    fun execTaskWithDefaults(runnable: Runnable, onMainThread: Boolean) {
        execTaskWithDelay(runnable, onMainThread)
    }

    @JvmStatic
    fun execTaskWithDelay(runnable: Runnable, onMainThread: Boolean = false, delayTime: Long? = 0) {
        val scope = CoroutineScope(if (onMainThread) Dispatchers.Main else Dispatchers.IO)
        scope.launch {
            // A null, zero or negative delayTime runs the runnable at once; for example, -5 skips
            // the delay.
            if (delayTime != null && delayTime > 0) {
                delay(delayTime)
            }
            runnable.run()
        }
    }

    @JvmStatic
    private suspend fun execDelayLoopTask(delayTime: Long?, runnable: Runnable) {
        // Repeats until the calling coroutine ends, waiting delayTime before each run only when it
        // is non-null.
        while (true) {
            if (delayTime != null) {
                delay(delayTime)
            }
            runnable.run()
        }
    }

    @JvmStatic
    fun execTasksThenComplete(runnable1: Runnable, runnable2: Runnable, onComplete: Runnable) {
        val deferred1 = CoroutineExt.async {
            runnable1.run()
        }
        val deferred2 = CoroutineExt.async {
            runnable2.run()
        }
        val jobTasks = CoroutineScope(Job() + Dispatchers.Main).launch(coroutineExceptionHandler) {

            // Both deferreds are already running, so awaiting them in turn still waits for
            // whichever finishes last.
            deferred1.await()
            deferred2.await()
        }
        // invokeOnCompletion fires on any completion, so onComplete also runs after failure or
        // cancellation.
        jobTasks.invokeOnCompletion {
            onComplete.run()
        }
    }

    @JvmStatic
    fun execCallable(callable: Callable<Any>, onSuccessTaskCallback: OnSuccessCallback) {
        CoroutineExt.await(
            CoroutineExt.async {
                callable.call()
            },
            {
                onSuccessTaskCallback.onSuccess(it)
            },
            {
                // Only a TaskCallback2 receives errors and the finally call; a plain
                // OnSuccessCallback hears only of success.
                if (onSuccessTaskCallback is  TaskCallback2) onSuccessTaskCallback.onError(it)
            },
            {
                if (onSuccessTaskCallback is  TaskCallback2) onSuccessTaskCallback.onFinally()
            }
        )
    }

    /**
     * Subclasses implement only onSuccess and onError.
     */
    abstract class SimpleTaskCallback : TaskCallback2 {
        override fun onFinally() {}
    }
    /**
     * 带异常回调的任务回调
     */
    interface TaskCallback2 : OnSuccessCallback {
        fun onError(throwable: Throwable)
        fun onFinally()
    }

    fun interface OnSuccessCallback {
        fun onSuccess(result: Any?)
    }
}
