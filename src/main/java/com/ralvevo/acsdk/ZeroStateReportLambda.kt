/*
 * Runs the suspending report for BizType.ZERO through AcSdkReporter.runSuspendReport.
 */
package com.ralvevo.acsdk

internal object ZeroStateReportLambda {
    suspend fun report() {
        val bty = BizType.ZERO
        AcSdkReporter.runSuspendReport(bty)
    }
}
