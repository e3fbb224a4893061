/*
 * Runs the suspending report for BizType.LOGIN through AcSdkReporter.runSuspendReport.
 */
package com.ralvevo.acsdk

internal object LoginStateReportLambda {
    suspend fun report() {
        val bty = BizType.LOGIN
        AcSdkReporter.runSuspendReport(bty)
    }
}
