/*
 * Reads why this app's most recent process ended and maps that platform reason code onto an
 * ExitReason, giving ExitReason.REASON_UNKNOWN when the code is unavailable or no entry matches
 * it.
 */
package com.ralvevo.acsdk

import kotlinx.coroutines.CoroutineScope

/** Suspend lambda that reads the reason of the last process exit. */
@Suppress("MissingPermission")
internal class ExitReasonLambda(private val context: android.content.Context) : suspend (CoroutineScope) -> ExitReason {

    @Suppress("MissingPermission")
    override suspend operator fun invoke(scope: CoroutineScope): ExitReason {
        val reason = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            try {
                val am = context.getSystemService(
                    android.content.Context.ACTIVITY_SERVICE
                ) as? android.app.ActivityManager
                // A null package means the caller's own package, pid 0 means any process, and 1
                // keeps only the latest record.
                am?.getHistoricalProcessExitReasons(null, 0, 1)
                    ?.firstOrNull()?.reason
            } catch (t: Throwable) {
                AcLog.logException(t)
                null
            }
        } else null
        return ExitReason.all.find { it.code == reason } ?: ExitReason.REASON_UNKNOWN
    }
}
