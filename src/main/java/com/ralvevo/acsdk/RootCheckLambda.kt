/*
 * Returns 1 when EnvironmentInspector reports an Xposed hook or either file listing contains
 * "xposed", otherwise 0; a thrown error is logged and yields 0.
 */
package com.ralvevo.acsdk

internal suspend fun rootCheckResult(): Int {
    return try {
        // The checks short-circuit, so the listings are read only while the earlier checks find
        // nothing.
        if (EnvironmentInspector.isXposedHooked() ||
            EnvironmentInspector.listRootDirectory().contains("xposed") ||
            EnvironmentInspector.listFrameworkFiles().contains("xposed")
        ) 1 else 0
    } catch (t: Throwable) {
        AcLog.logException(t)
        0
    }
}
