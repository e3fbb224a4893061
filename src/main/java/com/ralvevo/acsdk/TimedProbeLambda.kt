/*
 * Suspend lambda that runs ProcessCounter.a69 once, with no suspension point, and returns a
 * TimedResult holding its Result and the thread CPU time it took.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ralvevo.acsdk

import android.os.SystemClock
import kotlin.jvm.functions.Function2
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class TimedProbeLambda(completion: Continuation<Any?>?)
    : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = TimedProbeLambda(completion as Continuation<Any?>)
    // Times the probe on the current thread and keeps its outcome, success or failure.
    override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow().let {
        val t = SystemClock.currentThreadTimeMillis().let {
            val r = runCatching {
                ProcessCounter.a69()
            }
            // currentThreadTimeMillis counts this thread's CPU time, not wall time; readings 120
            // then 135 give 15.
            SystemClock.currentThreadTimeMillis() - it to r
        }
        // Arguments go in as outcome, elapsed millis, then the probe label a69.
        TimedResult(t.second, t.first, "a69")
    }
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? = (create(scope, completion) as TimedProbeLambda).invokeSuspend(Result.success(Unit))
}
