/*
 * Runs the edge_feature_upload task on request, throttled by a configured interval, and passes any
 * content it returns to EventReportManager for storage. handleTask launches on the main scope, and
 * the work then switches to IO. The throttle check and timestamp update happen under the instance
 * lock, so concurrent calls within one interval run the task once. A result without success code
 * "0" and non-empty data is reported through SmartTechnicalCpHelper.
 */
package com.jalsalia.vswxk.smartmate.task

import android.content.Context
import com.synerel.sdk.api.coroutines.ScopeProvider
import com.jalsalia.vswxk.smartmate.app.SmartMateManager
import com.jalsalia.vswxk.smartmate.callback.TaskCallback
import com.jalsalia.vswxk.smartmate.log.SmartTechnicalCpHelper
import com.jalsalia.vswxk.smartmate.report.EventReportManager
import com.jalsalia.vswxk.utils.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EdgeFeatureUploadTaskHandler (applicationContext: Context) : TaskHandler {

    /**
     * Sets up the shared EventReportManager; building several handlers is harmless because
     * initialize returns once its flag is set.
     */
    init {
        EventReportManager.initialize(applicationContext)
    }

    private var lastUploadTime = 0L

    /**
     * Read once per instance on first use, so later config changes are not seen; a missing or
     * non-numeric value yields 0.
     */
    private val threshold:Int by lazy {
         SmartMateManager.getSmartDataConfig()?.edgeFeatureUploadThreshold?.toIntOrNull() ?: 0
    }

    override fun handleTask(params: Map<String, Any?>, callback: TaskCallback?) {
        ScopeProvider.globalMainScope.launch {
            runEdgeFeatureUploadTask()
        }
    }

    private suspend fun runEdgeFeatureUploadTask() = withContext(Dispatchers.IO) {

        // 节流处理,避免短时间内触发
        val now = System.currentTimeMillis()
        // A threshold of zero or less turns the task off entirely rather than removing the
        // throttle.
        if(threshold <=  0) return@withContext
        synchronized(this@EdgeFeatureUploadTaskHandler) {
            // With threshold 5000 and the last run at 10000, a call at 14000 is skipped and one at
            // 15001 proceeds. The time is recorded before the task runs, so a failed run still
            // blocks the next interval.
            if(now - lastUploadTime <= threshold) return@withContext
            lastUploadTime = now
        }

        var isReportOk = false
        val result = SmartMateManager.runTaskSync("edge_feature_upload", featureUploadInput)
        if (result != null) {
            val output = result.data
            // Code "0" with non-empty data counts as success even when nothing is tracked, so no
            // error is sent when is_upload is not "1".
            if ("0" == result.code && !output.isNullOrEmpty()) {
                val isUpload = ("1" == output["is_upload"]?.toString())
                // Content that is not a map is ignored instead of failing the run.
                val content = output["content"] as? Map<String, Any>
                if (isUpload && content != null) {
                    EventReportManager.track(GsonUtils.toJson(content))
                }
                isReportOk = true
            }
        }

        // 上报cp通道签
        if (!isReportOk) {
            // A null result is reported with code "-1" and a null message.
            SmartTechnicalCpHelper.sendErrorTechnicalCp(
                "upload_edge_feature_event",
                "edge_feature_upload",
                result?.code ?: "-1",
                result?.msg
            )
        }

    }

    companion object {
        /**
         * Built on each access, so page_id and refer_page_id reflect the current page.
         */
        private val featureUploadInput get() = TaskInputHelper.getFeatureUploadInput()
    }
}
