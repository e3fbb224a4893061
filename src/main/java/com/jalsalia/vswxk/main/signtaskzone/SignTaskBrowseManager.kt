/*
 * Times how long the user actively scrolls down a page and reports a type-1 sub-task once the
 * configured number of seconds has been scrolled. configure must run first to supply the scope,
 * duration, ad code and callbacks, and start then launches a collector on the shared progress
 * flow. The scroll callbacks push remaining seconds into that flow, and the collector turns each
 * value into a remaining-seconds and fraction pair for onProgress. A value of 0 triggers the
 * report, whose success marks the task completed, stops collection and fires onCompleted.
 */
package com.jalsalia.vswxk.main.signtaskzone

import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import app.res2.StringRes
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.base.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged

internal class SignTaskBrowseManager {
    private var scope: CoroutineScope? = null
    private var totalSeconds: Int = 0
    private var adCode: String? = null
    private var onProgress: ((Int, Float) -> Unit)? = null
    private var onCompleted: (() -> Unit)? = null

    private var collectJob: Job? = null
    private var running = false
    private var reporting = false
    private var completed = false

    private var scrolling = false
    private var lastTickMillis: Long = 0
    private var elapsedMillis: Long = 0

    /**
     * A buffer of one lets emit return without waiting on a slow collector; the value -1 is a
     * pause marker that the collector discards.
     */
    private val progressFlow = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    private val progressEvents: SharedFlow<Int> = progressFlow.asSharedFlow()

    fun configure(
        lifecycleScope: CoroutineScope,
        seconds: Int,
        adCode: String?,
        onProgress: (Int, Float) -> Unit,
        onCompleted: () -> Unit
    ) {
        scope = lifecycleScope
        // A duration of zero or below becomes 1 second, so the fraction computed in start never
        // divides by zero.
        totalSeconds = seconds.coerceAtLeast(1)
        this.adCode = adCode
        this.onProgress = onProgress
        this.onCompleted = onCompleted
        elapsedMillis = 0
        completed = false
        reporting = false
    }

    fun start() {
        if (running || completed) return
        running = true
        collectJob = scope?.launch {
            // Equal consecutive values are dropped, so a -1 pause marker between two identical
            // counts lets the second one through again.
            progressEvents.distinctUntilChanged().collect { remainingSec ->
                if (remainingSec < 0) return@collect
                // Example: totalSeconds 10 and remainingSec 6 give (10 - 6) / 10 = 0.4.
                val progress = if (totalSeconds > 0) {
                    ((totalSeconds - remainingSec).toFloat() / totalSeconds.toFloat())
                        .coerceIn(0f, 1f)
                } else {
                    1f
                }
                onProgress?.invoke(remainingSec, progress)
                if (remainingSec == 0 && !completed) {
                    reportProgress()
                }
            }
        }
        onProgress?.invoke(totalSeconds, 0f)
    }

    fun stop() {
        running = false
        collectJob?.cancel()
        collectJob = null
        // elapsedMillis is kept, so a later start resumes the count; only configure resets it.
        lastTickMillis = 0
        scrolling = false
    }

    fun onScrollIdle() {
        if (!running || completed) return
        lastTickMillis = 0
        scrolling = false
        scope?.launch { progressFlow.emit(-1) }
    }

    fun onScrolled(dy: Int) {
        if (!running || completed) return
        scrolling = dy > 0
        if (!scrolling) {
            lastTickMillis = 0
            scope?.launch { progressFlow.emit(-1) }
            return
        }

        val now = SignedParams.getElapsedTime()
        // After a pause lastTickMillis is 0, so the first scroll only records a timestamp and the
        // paused gap is not counted.
        if (lastTickMillis > 0) {
            elapsedMillis += (now - lastTickMillis)
        }
        lastTickMillis = now

        val totalMillis = totalSeconds * 1000L
        // Integer division truncates: 10 s total with 3500 ms elapsed gives 6500 / 1000 = 6.
        val remainingSec = ((totalMillis - elapsedMillis) / 1000L).toInt()
        scope?.launch { progressFlow.emit(remainingSec.coerceAtLeast(0)) }
    }

    private fun reportProgress() {
        // Failed reports clear reporting, so a later 0 from the flow can try again.
        if (reporting || completed) return
        reporting = true
        val code = adCode
        if (code.isNullOrEmpty()) {
            reporting = false
            ToastUtils.showLongToast("上报失败，缺少广告位")
            return
        }

        scope?.launch {
            when (val result = (SubTaskProgressRepository.INSTANCE.reportSubTaskProgress(1, code) as BizResult<BaseResult<*>>)) {
                is BizResult.SuccessResult -> {
                    completed = true
                    stop()
                    SignTaskZoneReloader.sendReloadBroadcast()
                    onCompleted?.invoke()
                }
                is BizResult.ErrorResult -> {
                    reporting = false
                    ToastUtils.showLongToast(result.errorMsg)
                }
                is BizResult.ThrowableResult -> {
                    reporting = false
                    ToastUtils.showLongToastResId(StringRes.netWorkErr)
                }
            }
        }
    }
}
