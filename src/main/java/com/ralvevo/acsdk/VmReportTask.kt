/*
 * Runs a VM report. On failure it logs the reportId and message and clears the CacheConfig cached
 * flag instead of rethrowing.
 */
package com.ralvevo.acsdk

// VM 任务
internal class VmReportTask(
    private val reportId: String,
) {

    suspend fun run() {
        runCatching {
            AcSdkReporter.runSuspendReport(BizType.VM)
        }.onFailure { err ->
            AcLog.logTagged("AcSdkLog-v1", "vm_report_fail id=${reportId} err=${err.message}")
            CacheConfig.setCached(false)
        }
    }
}
