/*
 * Returns 1 once any of three checks, run lazily in order, is true, else 0; any thrown error gives
 * 0.
 */
package com.ralvevo.acsdk

object EnvironmentCheckTask {
    // 任一检查命中即返回 1
    suspend fun run(): Int {
        return try {
            if (sequenceOf(EnvironmentChecks::primary, EnvironmentChecks::secondary, EnvironmentChecks::tertiary).any { it() }) 1 else 0
        } catch (e: Throwable) {
            AcLog.logException(e)
            0
        }
    }
}
