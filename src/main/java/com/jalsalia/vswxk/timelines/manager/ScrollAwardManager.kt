/*
 * Turns downward scrolling of a list into a countdown toward a browse-task reward. initData must
 * run first: it stores the coroutine scope and, for a remembered session, loads the task id and
 * required seconds. start then collects a shared flow of remaining-second values, passing only
 * changed values to its callback, while the scroll callbacks feed that flow. A -1 is sent when
 * scrolling goes idle or turns upward, and 0 ends the run through stop.
 */
package com.jalsalia.vswxk.timelines.manager

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.netresult.BizResult
import app.res2.StringRes
import app.res3.SessionUtils
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.api.ServerTime
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.main.model.BrowseTaskResult
import com.jalsalia.vswxk.main.model.BrowseTaskRewardResult
import com.jalsalia.vswxk.timelines.TimelinesRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class ScrollAwardManager {
    private var scrollingDown = false
    private var taskId = 0L
    private var requiredSeconds = 15
    private var browsedMillis = 0L
    /**
     * Zero means there is no timing baseline, so the next downward scroll only sets one and adds
     * no time.
     */
    private var lastTickTime = 0L
    private val actionFlow = MutableSharedFlow<Int>()
    private val scrollFlow = actionFlow.asSharedFlow()
    private var startJob: Job? = null
    private var started = false

    private var lifecycleScope: LifecycleCoroutineScope? = null
    val taskResultLiveData = MutableLiveData<BrowseTaskResult>()
    val rewardLiveData = MutableLiveData<BrowseTaskRewardResult>()

    private suspend fun queryBrowseTask() =
        (TimelinesRepository.queryBrowseTask() as? BizResult.SuccessResult)?.data?.data

    fun getRequiredSeconds() = requiredSeconds

    fun initData(lifecycle: LifecycleCoroutineScope) {
        this.lifecycleScope = lifecycle
        if (SessionUtils.isRemembered()) {
            lifecycle.launch {
                // A non-success result or missing data leaves the defaults: task id 0 and 15
                // seconds.
                val result = queryBrowseTask() ?: return@launch
                taskId = result.taskId
                taskResultLiveData.value = result
                requiredSeconds = result.browseSecond
            }
        }
    }

    fun onScrollStateChanged(newState: Int) {
        if (!started) return
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            lifecycleScope?.launch {
                actionFlow.emit(-1)
            }
            // Clearing the baseline means the idle time before the next downward scroll is never
            // counted.
            lastTickTime = 0L
        }
    }

    fun onScrolled(dx: Int, dy: Int) {
        if (!started) return
        scrollingDown = dy > 0
        if (!scrollingDown) {
            lifecycleScope?.launch {
                actionFlow.emit(-1)
            }
            lastTickTime = 0L
        } else {
            // Time adds up only between downward scroll events that come one after another.
            if (lastTickTime > 0L) browsedMillis += ServerTime.currentTimeMillis() - lastTickTime
            if (browsedMillis > 0) {
                // With 15 required seconds and 4300 ms browsed, (15000 - 4300) / 1000 gives 10.
                // Integer division gives 0 once less than a whole second remains, and maxOf keeps
                // an overshoot at 0.
                val seconds = maxOf(0, ((requiredSeconds * 1000L - browsedMillis) / 1000L).toInt())
                AppLog.debug(ScrollAwardManager::class.java, "now： $seconds")
                lifecycleScope?.launch {
                    actionFlow.emit(seconds)
                }
            }
            lastTickTime = ServerTime.currentTimeMillis()
        }
    }

    fun isStarted() = started

    fun requestReceiveBrowseTaskReward() {
        lifecycleScope?.launch {
            when (val result = TimelinesRepository.receiveBrowseTaskReward(taskId)) {
                is BizResult.ErrorResult -> ToastUtils.showLongToast(result.errorMsg)
                is BizResult.SuccessResult -> {
                    // Null reward data returns without posting anything.
                    rewardLiveData.value = result.data?.data ?: return@launch
                }
                is BizResult.ThrowableResult -> ToastUtils.showLongToastResId(StringRes.request_error)
            }
        }
    }

    fun start(action: (Int) -> Unit) {
        // A second call is ignored, so only one collector runs at a time.
        if (started) return
        started = true
        startJob = lifecycleScope?.launch {
            scrollFlow.distinctUntilChanged().collect(object : FlowCollector<Int> {
                override suspend fun emit(
                    value: Int
                ) {
                    action.invoke(value)
                    if (value == 0) {
                        // stop cancels the job that is running this collector, so collection ends
                        // after the callback has seen 0.
                        stop()
                    }
                }
            })
        }
    }

    fun stop() {
        // taskId and requiredSeconds are kept, so the next start reuses them but counts browsed
        // time from zero.
        started = false
        startJob?.cancel()
        startJob = null
        lastTickTime = 0L
        browsedMillis = 0L
        scrollingDown = false
    }
}
