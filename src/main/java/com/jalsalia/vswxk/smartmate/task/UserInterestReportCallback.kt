/*
 * Turns a TaskCallback result into a coroutine resume, handing the suspended caller the code and
 * result as a pair and logging each result it receives.
 */
package com.jalsalia.vswxk.smartmate.task

import com.jalsalia.vswxk.smartmate.callback.TaskCallback
import com.jalsalia.vswxk.smartmate.utils.SmartLogger
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class UserInterestReportCallback(private val continuation: CancellableContinuation<Pair<String?, Map<String, Any?>?>>) : TaskCallback {
    override fun onResult(appKey: String?, code: String?, msg: String?, result: Map<String, Any?>?) {
        // Skips a continuation that was cancelled or already resumed, since resuming it a second
        // time would throw.
        if (continuation.isActive) {
            continuation.resume(code to result)
        }
        SmartLogger.logD("UserInterest report, code=$code, data=$result")
    }
}
