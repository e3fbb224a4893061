/*
 * Suspend lambda that, when invoked on a scope, calls AcSdkReporter.runSuspendReport once with
 * BizType.FP_RETRY and completes with Unit, using label to resume after a suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ralvevo.acsdk

import kotlin.jvm.functions.Function2
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class RetryLambda(completion: Continuation<Any?>?)
    : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    var label = 0

    /**
     * Each invoke builds a fresh instance through create and starts it with a successful Unit
     * result.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? = (create(scope, completion) as RetryLambda).invokeSuspend(Result.success(Unit))
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = RetryLambda(completion as Continuation<Any?>)
    // Runs the retry report once; on resume only the outcome is checked.
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                // Set before the call so a later resume lands in branch 1.
                label = 1
                @Suppress("UNCHECKED_CAST") val outcome = (AcSdkReporter::runSuspendReport as Function2<BizType, Continuation<Any?>, Any?>)(BizType.FP_RETRY, this)
                // If the report did not suspend, control falls through to return Unit.
                if (outcome === COROUTINE_SUSPENDED) return outcome
            }
            // Rethrows a failure from the report.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
