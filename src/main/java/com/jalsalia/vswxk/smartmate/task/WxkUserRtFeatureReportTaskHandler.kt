/*
 * Reports wxk_user_rt feature data in the background. handleTask launches runReport on a global IO
 * scope and returns at once, and it never calls the callback. runReport checks that the task is
 * available and runs it synchronously with the feature upload input. It then zlib-compresses the
 * UTF-8 data, Base64-encodes it without line wraps and sends it along with the mr value.
 */
package com.jalsalia.vswxk.smartmate.task

import android.content.Context
import android.util.Base64
import com.synerel.sdk.api.coroutines.ScopeProvider
import com.jalsalia.vswxk.smartmate.app.SmartMateManager
import com.jalsalia.vswxk.smartmate.callback.TaskCallback
import com.jalsalia.vswxk.smartmate.network.SmartNetworkManager
import com.jalsalia.vswxk.smartmate.utils.SmartLogger
import com.jalsalia.vswxk.smartmate.utils.compressByZLib
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handles `wxk_user_rt` tasks: runs the SmartMate task and reports its zlib-compressed,
 * Base64-encoded data via [SmartNetworkManager.reportWxkUserRtEdgeFeature].
 */
class WxkUserRtFeatureReportTaskHandler(private val applicationContext: Context) : TaskHandler {

    override fun handleTask(params: Map<String, Any?>, callback: TaskCallback?) {
        // A missing or null mr is sent as an empty string.
        val mr = params["mr"] as String? ?: ""
        ScopeProvider.globalIOScope.launch {
            runReport(mr)
        }
    }

    private suspend fun runReport(mr: String) {
        withContext(Dispatchers.IO) {
            if (!SmartMateManager.isTaskAvailable("wxk_user_rt")) return@withContext
            try {
                val input = TaskInputHelper.getFeatureUploadInput()

                val result = SmartMateManager.runTaskSync("wxk_user_rt", input)
                val data = result?.data?.get("data")?.toString() ?: ""
                // An empty result, or a failed compression or encoding below, ends the report
                // without any upload.
                if (data.isEmpty()) {
                    return@withContext
                }
                try {
                    val jsonBytes = data.toByteArray(Charsets.UTF_8)
                    val compressed = jsonBytes.compressByZLib() ?: return@withContext
                    val dataBase64 = Base64.encodeToString(compressed, Base64.NO_WRAP) ?: return@withContext
                    val ok = SmartNetworkManager.reportWxkUserRtEdgeFeature(
                        dataBase64,
                        mr,
                    )
                    // A failed upload is only logged; nothing retries it.
                    if (!ok) {
                        SmartLogger.logD("wxk_user_rt edge feature report http failed")
                    }
                } catch (e: Exception) {
                    SmartLogger.logE("端特征数据入库出错", e)
                }
            } catch (e: Exception) {
                SmartLogger.logE("端特征数据出错", e)
            }

        }
    }
}
