/*
 * Runs a background loop that, while a session is remembered, runs the SmartMate user-interest
 * task and uploads its data. start reads the interval from config, first ending any running loop
 * through stop, then launches one IO coroutine that waits the interval before each attempt.
 * fetchAndUpload suspends until the task callback fires and uploads only when the code is "0" and
 * the data is non-empty.
 */
package com.jalsalia.vswxk.smartmate.task

import app.res3.SessionUtils
import com.jalsalia.smartmate.SmartMate
import com.jalsalia.vswxk.smartmate.app.SmartMateManager
import com.jalsalia.vswxk.smartmate.network.SmartNetworkManager
import com.jalsalia.vswxk.smartmate.utils.SmartLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Loop: fetch user interest data via SmartMate and report to server.
 * Query interval is controlled by userInterestUploadThreshold (seconds).
 */
object UserInterestReportLoop {

    /**
     * Set together with scope by start and cleared together by stop; both are null while no loop
     * is running.
     */
    private var job: Job? = null
    private var scope: CoroutineScope? = null

    suspend fun fetchAndUpload() {
        if (!SmartMateManager.isInitialed() || !SmartMateManager.isSwitchOn()) {
            return
        }

        // Suspends until UserInterestReportCallback resumes it; if the callback never fires, this
        // call waits until the loop's coroutine is cancelled.
        val (code, result) = suspendCancellableCoroutine<Pair<String?, Map<String, Any?>?>> { cont ->
            SmartMate.runTask(
                "wxk_user_interest",
                "{}",
                false,
                UserInterestReportCallback(cont)
            )
        }

        if (code != "0") return

        val data = result?.get("data")?.toString()
        if (data.isNullOrEmpty()) return

        SmartNetworkManager.uploadUserInterest(data)
    }

    private fun getThresholdSeconds(): Long {
        // A missing config, a null threshold or a non-numeric string all give 0, which start
        // treats as the loop being off.
        val config = SmartMateManager.getSmartDataConfig() ?: return 0L
        return config.userInterestUploadThreshold?.toLongOrNull() ?: 0L
    }

    fun start() {
        stop()
        SmartLogger.logD("UserInterest report loop started")
        val intervalSeconds = getThresholdSeconds()
        if (intervalSeconds <= 0L) return

        if (!SessionUtils.isRemembered()) return
        SmartLogger.logD("UserInterest report loop started---")
        scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        job = scope?.launch {
            while (isActive) {
                // The wait comes before the first attempt, so with a threshold of "300" the first
                // upload happens 300000 ms after start.
                delay(intervalSeconds * 1000L)
                if (SessionUtils.isRemembered()) {
                    try {
                        fetchAndUpload()
                    } catch (e: Exception) {
                        // Rethrows cancellation so that stop can end the loop; any other failure
                        // is logged and the loop goes on to the next interval.
                        if (e is CancellationException) throw e
                        SmartLogger.logE("UserInterest report error", e)
                    }
                }
            }
        }

    }

    fun stop() {
        job?.cancel()
        job = null
        scope?.cancel()
        scope = null
        SmartLogger.logD("UserInterest report loop stopped")
    }
}
