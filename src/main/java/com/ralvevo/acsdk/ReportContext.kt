package com.ralvevo.acsdk

import kotlinx.coroutines.Deferred

/**
 * Inputs of one report's summary (DeviceInfoReporter.buildReportJson): the caller's extra JSON and
 * the SIM check, both already running, and the risk checks run on demand.
 */
internal class ReportContext(
    val extraJson: Deferred<String?>?,
    val simCardCheck: Deferred<SimResult>,
) {
    /** Runs the risk checks; a flag is positive when its check hit. */
    suspend fun evaluateRisk(): SecuritySnapshot {
        val start = System.currentTimeMillis()
        val root = if (RootPathCheckFunction()()) 1 else 0
        val hook = rootCheckResult()
        val appHook = runCatching { RootDetector.findHookStackClasses().length() }.getOrDefault(0)
        val division = EnvironmentCheckTask.run()
        val magisk = MountPointCheck.run()
        val virtual = EnvironmentInspector.detectVirtualCount()
        return SecuritySnapshot(root, hook, appHook, division, magisk, virtual, System.currentTimeMillis() - start)
    }
}
