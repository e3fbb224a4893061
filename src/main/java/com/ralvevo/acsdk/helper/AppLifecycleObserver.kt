/*
 * Logs each app-wide start and stop when AcLog is enabled. On start it launches a
 * ForegroundCheckAction for the owner on CoroutineDispatchers.workScope, and on stop it ends the
 * session if one is active.
 */
package com.ralvevo.acsdk.helper

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ralvevo.acsdk.AcLog
import com.ralvevo.acsdk.CoroutineDispatchers
import com.ralvevo.acsdk.ForegroundCheckAction
import com.ralvevo.acsdk.SessionState

class AppLifecycleObserver : DefaultLifecycleObserver {
    
    override fun onStart(owner: LifecycleOwner) {
        if (AcLog.enabled) {
            // 空白的 tag 或消息回退为默认值
            val tag = "AcSdkLog-biz".takeIf { it.isNotBlank() } ?: "AcSdkLog"
            val msg = "lifecycle_onStart".takeIf { it.isNotBlank() } ?: "[null or empty]"
            Log.i(tag, msg)
        }
        // The check is launched rather than awaited, so onStart returns before the
        // ForegroundCheckAction runs.
        CoroutineDispatchers.workScope.launch(ForegroundCheckAction(owner))
    }

    override fun onStop(owner: LifecycleOwner) {
        if (AcLog.enabled) {
            val tag = "AcSdkLog-biz".takeIf { it.isNotBlank() } ?: "AcSdkLog"
            val msg = "lifecycle_onStop".takeIf { it.isNotBlank() } ?: "[null or empty]"
            Log.i(tag, msg)
        }
        // The flag is cleared before endSession, so a second onStop with no session reactivated in
        // between skips endSession.
        if (SessionState.active) {
            SessionState.active = false
            SessionState.endSession()
        }
    }

}
