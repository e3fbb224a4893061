/*
 * Logs a fixed build-start marker at info level when AcLog.enabled is set, then launches a
 * WakeKeyBuildTask on the shared work scope whether or not logging is on.
 */
package com.ralvevo.acsdk;

import android.util.Log;

import kotlin.text.StringsKt;

public abstract class BuildLogger {
    public static void logBuildStart() {
        if (AcLog.enabled) {
            String tag = "AcSdkLog-biz";
            if (StringsKt.isBlank(tag)) {
                tag = "AcSdkLog";
            }
            String message = "wkc_build_start";
            if (StringsKt.isBlank(message)) {
                message = "[null or empty]";
            }
            Log.i(tag, message);
        }
        CoroutineDispatchers.workScope.launch(new WakeKeyBuildTask(null));
    }
}
