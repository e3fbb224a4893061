/*
 * Suspends while AcSdkReporter runs its report for BizType.LOGOUT.
 */
package com.ralvevo.acsdk

object LogoutCoroutine {
    suspend fun run() {
        AcSdkReporter.runSuspendReport(BizType.LOGOUT)
    }
}
