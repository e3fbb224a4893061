/*
 * Logs a trigger line when AcLog is enabled, then runs a RE_REPORT report.
 */
package com.ralvevo.acsdk

import android.util.Log

// 补报触发器：触发 RE_REPORT 补报
internal class ReReportTrigger {
    suspend fun run() {
        if (AcLog.enabled) Log.i("AcSdkLog-biz", "re_report_trigger")
        AcSdkReporter.runSuspendReport(BizType.RE_REPORT)
    }
}
