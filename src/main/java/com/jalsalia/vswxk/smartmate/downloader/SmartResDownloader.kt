/*
 * Starts a download for one resource through the shared download manager and reports how it ends
 * to a ResDownloadCallback. download builds a task from DownloadTaskFactory and attaches an
 * anonymous listener that captures moduleName, info and callback. While the task runs, the
 * listener copies byte offsets into the caller's ResourceInfo. When the task ends, completion or
 * failure goes to the callback, while a busy duplicate task and fetch errors are only reported as
 * resource log events. Each listener step that acts on info first ignores events whose task URL
 * differs from info.url.
 */
package com.jalsalia.vswxk.smartmate.downloader

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.ralvevo.jalsalia.commons.okdownload.DownloadManagerHolder
import com.ralvevo.jalsalia.commons.okdownload.DownloadTaskFactory
import app.download.listener.SimpleDownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.jalsalia.vswxk.commons.model.ResGroupModel
import com.jalsalia.vswxk.smartmate.utils.SmartLogger
import device.DeviceInfo2
import app.reslog.ResLogUtils

class SmartResDownloader(context: Context) {

    /**
     * Kept as given and handed to DownloadTaskFactory on each download call.
     */
    private val appContext = context

    /**
     * Returns null when no download task could be created for the resource.
     */
    fun download(moduleName: String, info: ResGroupModel.ResourceInfo, callback: ResDownloadCallback): Unit? {
        // The final 0 is passed to the factory unchanged. A null task makes the let below skip, so
        // download returns null and the callback is never called.
        val task = DownloadTaskFactory.createTask(appContext, moduleName, info, 0)
        return task?.let {
            SmartLogger.logD("SmartResDownloader create task success, name=$moduleName")
            // The listener is registered on the shared DownloadManagerHolder instance, and
            // download returns Unit once it has been added.
            DownloadManagerHolder.getInstance().addListener(it, object : SimpleDownloadListener() {

                // Set in taskStart. If taskEnd arrives without a prior taskStart, the logged time
                // is measured from 0.
                private var startTime = 0L

                override fun taskStart(
                    task: DownloadTask,
                    model: Listener1Assist.Listener1Model
                ) {
                    SmartLogger.logD("DownloadTask taskStart task.getUrl=${task.url}")
                    startTime = System.currentTimeMillis()
                }

                override fun connected(
                    task: DownloadTask,
                    blockCount: Int,
                    currentOffset: Long,
                    totalLength: Long
                ) {
                    SmartLogger.logI("DownloadTask connected task.getUrl=${task.url}, currentOffset=$currentOffset, totalLength =$totalLength")
                    // Events for a task with a different URL leave info untouched, so only this
                    // resource's progress is recorded.
                    if (task.url != info.url) {
                        SmartLogger.logD("DownloadTask connected task is not the same!")
                        return
                    }
                    // Writes into the caller's ResourceInfo, so anyone holding the same info
                    // object can read how far the download has got.
                    info.fileCurrentOffset = currentOffset
                    info.fileTotalLength = totalLength
                }

                override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                    SmartLogger.logI("DownloadTask progress task.getUrl=${task.url}, currentOffset=$currentOffset, totalLength =$totalLength")
                    if (task.url != info.url) {
                        SmartLogger.logD("DownloadTask progress task is not the same!")
                        return
                    }
                    // Values are overwritten, not summed. For example, progress(task, 512, 2048)
                    // leaves info at offset 512 of 2048 bytes.
                    info.fileCurrentOffset = currentOffset
                    info.fileTotalLength = totalLength
                }

                override fun taskEnd(
                    task: DownloadTask,
                    cause: EndCause,
                    realCause: Exception?,
                    model: Listener1Assist.Listener1Model
                ) {
                    // Timing and task details are logged before the URL check, so tasks for other
                    // URLs still appear in the log.
                    val now = System.currentTimeMillis()
                    val time = now - startTime
                    val url = task.url
                    val id = task.id
                    val file = task.file
                    SmartLogger.logI("DownloadTask taskEnd task.getUrl=${url}, cause=${cause}, time=$time, task.getId=${id}, file:${file?.absolutePath}")
                    if (task.url != info.url) {
                        SmartLogger.logD("DownloadTask task is not the same!")
                        return
                    }
                    when (cause) {
                        // Success also requires a file on the task. COMPLETED with a null file
                        // still reports failure, with a null path and the message "file is empty".
                        EndCause.COMPLETED -> {
                            val completedFile = task.file
                            callback.onDownloadResult(
                                completedFile != null,
                                moduleName,
                                info,
                                completedFile?.absolutePath,
                                if (completedFile != null) "" else "file is empty"
                            )
                        }
                        // A busy duplicate task only emits a res_same_task log event. The callback
                        // is not invoked for this cause.
                        EndCause.SAME_TASK_BUSY -> {
                            sendSameTaskLog(task, moduleName, info, realCause, cause)
                        }
                        else -> {
                            // Every other end cause reports failure with a null path and the
                            // exception message, or an empty string when there is no exception.
                            callback.onDownloadResult(
                                false,
                                moduleName,
                                info,
                                null,
                                realCause?.message ?: ""
                            )
                        }
                    }
                }

                override fun taskErrorLog(
                    task: DownloadTask,
                    realCause: Exception?,
                    model: Listener1Assist.Listener1Model?
                ) {
                    SmartLogger.logI("DownloadTask taskErrorLog task.getUrl=${task.url}, fromTag = ${task.tag}")
                    if (task.url != info.url) {
                        SmartLogger.logD("DownloadTask taskErrorLog task is not the same!")
                        return
                    }
                    // Only logs a res_url_fetch event; the callback is not called from here.
                    sendUrlFetchErrorLog(task, moduleName, info, realCause)
                }

                override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

                }

                // Builds the res_same_task event. Missing redirect location, tag, message and
                // stack trace become empty strings, and result is always 0.
                private fun sendSameTaskLog(
                    task: DownloadTask?,
                    packageName: String,
                    resourceInfo: ResGroupModel.ResourceInfo,
                    realCause: Exception?,
                    cause: EndCause
                ) {
                    val realUrl = task?.redirectLocation
                    val fromTag = task?.tag
                    val trace = realCause?.let { Log.getStackTraceString(it) }
                    val params = LinkedHashMap<String, Any?>()
                    params["module"] = packageName
                    params["res_name"] = resourceInfo.name
                    params["type"] = resourceInfo.type
                    params["url"] = resourceInfo.url
                    params["real_url"] = realUrl ?: ""
                    params["from_tag"] = fromTag ?: ""
                    params["result"] = 0
                    params["cause"] = cause.toString()
                    params["msg"] = realCause?.message ?: ""
                    params["trace"] = trace ?: ""
                    ResLogUtils.logResEvent("res_same_task", params)
                }

                private fun sendUrlFetchErrorLog(
                    task: DownloadTask?,
                    packageName: String?,
                    resourceInfo: ResGroupModel.ResourceInfo?,
                    realCause: Exception?
                ) {
                    // When the resource is null or the module name is null or empty, no
                    // res_url_fetch event is sent.
                    if (resourceInfo == null || TextUtils.isEmpty(packageName)) {
                        return
                    }
                    val realUrl = task?.redirectLocation
                    val fromTag = task?.tag
                    val params = LinkedHashMap<String, Any?>()
                    params["module"] = packageName ?: ""
                    params["res_name"] = resourceInfo.name
                    params["type"] = resourceInfo.type
                    params["url"] = resourceInfo.url
                    params["real_url"] = realUrl ?: ""
                    params["from_tag"] = fromTag ?: ""
                    params["result"] = 0
                    params["msg"] = realCause?.message ?: ""
                    // network is 1 when DeviceInfo2 reports a connection at the moment of the
                    // error, otherwise 0.
                    params["network"] = if (DeviceInfo2.isNetworkConnected()) 1 else 0
                    ResLogUtils.logResEvent("res_url_fetch", params)
                }
            })
        }
    }


}
