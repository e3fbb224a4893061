/*
 * Loads cached home-page ad positions and tab data once, off the main thread, and hands a snapshot
 * to the home fragment while that fragment is still alive. startIfEnabled moves a shared state
 * flow from Idle to Running, then on a background scope to Ready or Failed.
 * awaitReadyOrTimeoutAndMaybeRender reads that state and does one of three things: renders at
 * once, skips on Failed or Canceled, or waits on the main thread until a timeout. A generation
 * number on each Ready lets a late snapshot be turned into Canceled. Each step is reported to the
 * startup tracker.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.Context
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity
import com.jalsalia.vswxk.main.model.entity.AdPositionData
import com.jalsalia.vswxk.main.ui.fragment.WxkHomeFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

object HomeAdPrewarmCoordinator {

    private val ownerClass: Class<*> = HomeAdPrewarmCoordinator::class.java

    /**
     * Ready, Failed and Canceled end a wait. Canceled is set only by clearReadyIfGeneration.
     */
    sealed class PrewarmState {
        object Idle : PrewarmState()
        object Running : PrewarmState()
        object Failed : PrewarmState()
        object Canceled : PrewarmState()
        /**
         * Both lists are typed as Any. renderSnapshot filters them to the concrete entity types
         * before rendering.
         */
        data class Ready(
            val snapshot: List<Any>,
            val tabSnapshot: List<Any>,
            val generation: Long
        ) : PrewarmState()
    }

    private val state = MutableStateFlow<PrewarmState>(PrewarmState.Idle)

    /**
     * Incremented only when a Ready is published, so the first Ready carries 1.
     * getCurrentGeneration returns 0 until then.
     */
    private val _generation = AtomicLong(0)
    @JvmStatic
    fun getCurrentGeneration(): Long = _generation.get()


    /**
     * Set once by compareAndSet and never reset, so only one call ever launches loading, even if
     * that load ends in Failed.
     */
    private val started = AtomicBoolean(false)

    /**
     * SupervisorJob keeps one failed child from cancelling the scope. Dispatchers.Default keeps
     * cache reads off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Main.immediate runs at once when already on the main thread, which rendering into the
     * fragment requires.
     */
    private val renderScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun startIfEnabled(context: Context) {
        // The enable check comes first, so a call made while disabled does not use up the single
        // start.
        if (!StartOptConfig.isEnabled()) {
            reportStep("prewarm.skip", fields = null, reason = "reason=disabled")
            return
        }
        if (!started.compareAndSet(false, true)) {
            reportStep("prewarm.skip", fields = null, reason = "reason=alreadyStarted")
            return
        }
        if (!state.compareAndSet(PrewarmState.Idle, PrewarmState.Running)) {
            reportStep("prewarm.skip", fields = null, reason = "reason=stateNotIdle")
            return
        }

        // Keeps the application context inside the long-lived coroutine, and falls back to the
        // given context if that is null.
        val appCtx = context.applicationContext ?: context
        reportStep("prewarm.start")
        val t0 = System.currentTimeMillis()
        scope.launch {
            try {
                val validity = StartOptConfig.getValidityPeriod()
                val ad = HomeOperateUtils.loadAdPositionCache(validity)
                // A missing or empty ad cache ends in Failed before the tab cache is read.
                if (ad.isNullOrEmpty()) {
                    state.value = PrewarmState.Failed
                    reportStep(
                        "prewarm.failed",
                        fields = mapOf("cost" to (System.currentTimeMillis() - t0)),
                        reason = "reason=noLocalAd"
                    )
                    return@launch
                }
                reportStep("prewarm.readAd", fields = mapOf("size" to ad.size))

                // Must run before protocolCache is read below. An empty protocolCache afterwards
                // counts as failure.
                HomeOperateOptHelper.initLightArtTemplateDataParallel(appCtx, ad)

                val laMap = HomeOperateUtils.protocolCache
                if (laMap.isEmpty()) {
                    state.value = PrewarmState.Failed
                    reportStep(
                        "prewarm.failed",
                        fields = mapOf("adSize" to ad.size, "cost" to (System.currentTimeMillis() - t0)),
                        reason = "reason=laMapEmpty"
                    )
                    return@launch
                }

                // A missing tab cache gives an empty list rather than a failure.
                val tab = HomeOperateUtils.loadTabFollowCache(validity) ?: emptyList()
                val gen = _generation.incrementAndGet()
                state.value = PrewarmState.Ready(
                    snapshot = ad,
                    tabSnapshot = tab,
                    generation = gen
                )
                reportStep(
                    "prewarm.ready",
                    fields = mapOf(
                        "gen" to gen,
                        "adSize" to ad.size,
                        "laSize" to laMap.size,
                        "tabSize" to tab.size,
                        "cost" to (System.currentTimeMillis() - t0)
                    )
                )
            } catch (e: Throwable) {
                // Any throwable ends in Failed, so waiters stop on a terminal state instead of
                // running until their timeout.
                state.value = PrewarmState.Failed
                AppLog.error(ownerClass, "prewarm.ex=${e.javaClass.simpleName}")
                reportStep(
                    "prewarm.ex",
                    fields = mapOf("cost" to (System.currentTimeMillis() - t0)),
                    reason = "ex=${e.javaClass.simpleName}"
                )
            }
        }
    }

    @JvmStatic
    fun clearReadyIfGeneration(expectedGeneration: Long) {
        // Loops only when the state changes between the read and compareAndSet. For example, if
        // Ready generation 2 is cleared with an expected value of 1, nothing is changed.
        while (true) {
            val cur = state.value
            if (cur !is PrewarmState.Ready) return
            if (cur.generation != expectedGeneration) return
            if (state.compareAndSet(cur, PrewarmState.Canceled)) return
        }
    }

    @JvmStatic
    fun awaitReadyOrTimeoutAndMaybeRender(
        fragment: WxkHomeFragment,
        timeoutMs: Long
    ): Job? {
        // Returns no job, so the caller has nothing to cancel.
        if (!fragment.isAlive()) {
            reportStep("await.skip", fields = null, reason = "reason=fragmentNotAlive")
            return null
        }

        val current = state.value
        reportStep("await.enter", fields = mapOf("state" to current.stateName()))

        // The fast path renders synchronously on the calling thread and returns null.
        if (current is PrewarmState.Ready) {
            reportStep(
                "await.fastPath",
                fields = mapOf(
                    "gen" to current.generation,
                    "adSize" to current.snapshot.size,
                    "tabSize" to current.tabSnapshot.size
                )
            )
            renderSnapshot(fragment, current.snapshot, current.tabSnapshot)
            return null
        }
        if (current == PrewarmState.Failed || current == PrewarmState.Canceled) {
            // 终态不再等待（本路径不主动触发补拉取）
            reportStep("await.skip", fields = null, reason = "reason=${current.stateName()}")
            return null
        }
        if (current == PrewarmState.Idle || current == PrewarmState.Running) {
            // 预热没启动或正在跑：不主动启动一条新链路，只等待结果
        }

        val t0 = System.currentTimeMillis()
        // The returned job can be passed to cancelJob when the caller no longer wants the render.
        return renderScope.launch {
            // StateFlow.first sees the current value first, so a terminal state set just before
            // launch is not missed. withTimeoutOrNull yields null on timeout.
            val ready = withTimeoutOrNull(timeoutMs) {
                state.first { s ->
                    s is PrewarmState.Ready
                            || s is PrewarmState.Failed
                            || s is PrewarmState.Canceled
                }
            }
            val cost = System.currentTimeMillis() - t0
            // The fragment can be destroyed while this coroutine is suspended, so it is checked
            // again before touching it.
            if (!fragment.isAlive()) {
                reportStep("await.abort", fields = mapOf("cost" to cost), reason = "reason=fragmentDestroyed")
                return@launch
            }
            when (ready) {
                is PrewarmState.Ready -> {
                    reportStep(
                        "await.hit",
                        fields = mapOf(
                            "gen" to ready.generation,
                            "cost" to cost,
                            "adSize" to ready.snapshot.size,
                            "tabSize" to ready.tabSnapshot.size
                        )
                    )
                    renderSnapshot(fragment, ready.snapshot, ready.tabSnapshot)
                }
                null -> {
                    // Ready can land just after the timeout. For example, with a timeout of 500 ms
                    // and a Ready at 520 ms, the Ready is switched to Canceled by its generation,
                    // so a later call skips it instead of rendering it.
                    val curAfterTimeout = state.value
                    reportStep(
                        "await.timeout",
                        fields = mapOf("timeoutMs" to timeoutMs, "pending" to curAfterTimeout.stateName()),
                        reason = "reason=timeout"
                    )
                    if (curAfterTimeout is PrewarmState.Ready) {
                        clearReadyIfGeneration(curAfterTimeout.generation)
                    }
                }
                else -> {
                    // Reached for Failed or Canceled.
                    reportStep("await.skip", fields = mapOf("cost" to cost), reason = "reason=${ready.stateName()}")
                }
            }
        }
    }

    @JvmStatic
    fun cancelJob(job: Job?) {
        // Null jobs and jobs that have already finished are ignored.
        if (job != null && job.isActive) {
            job.cancel(null)
        }
    }

    private fun renderSnapshot(fragment: WxkHomeFragment, snapshot: List<Any>, tabSnapshot: List<Any>) {
        if (!fragment.isAlive()) {
            reportStep("render.skip", fields = null, reason = "reason=fragmentNotAlive")
            return
        }
        try {
            val t0 = System.currentTimeMillis()
            // Elements of other types are dropped here, but the sizes reported below are those of
            // the unfiltered lists.
            fragment.renderPrewarmSnapshot(snapshot.filterIsInstance<AdPositionData>(), tabSnapshot.filterIsInstance<AdGoodsListVoEntity>())
            reportStep(
                "render.ok",
                fields = mapOf(
                    "adSize" to snapshot.size,
                    "tabSize" to tabSnapshot.size,
                    "cost" to (System.currentTimeMillis() - t0)
                )
            )
        } catch (e: Throwable) {
            // Render errors are logged and reported, not rethrown, so neither the caller nor the
            // wait coroutine fails.
            AppLog.error(ownerClass, "render.ex=${e.javaClass.simpleName}")
            reportStep("render.ex", fields = null, reason = "ex=${e.javaClass.simpleName}")
        }
    }


    /** Reports a prewarm step to the startup tracker; the reason goes as its message. */
    private fun reportStep(step: String, fields: Map<String, Any?>? = null, reason: String? = null) {
        StartupTracker.reportStep(step, fields, reason)
    }

    /**
     * The when is exhaustive over the sealed states, so adding a state requires a name here.
     */
    private fun PrewarmState.stateName(): String = when (this) {
        PrewarmState.Idle -> "Idle"
        PrewarmState.Running -> "Running"
        PrewarmState.Failed -> "Failed"
        PrewarmState.Canceled -> "Canceled"
        is PrewarmState.Ready -> "Ready"
    }
}
