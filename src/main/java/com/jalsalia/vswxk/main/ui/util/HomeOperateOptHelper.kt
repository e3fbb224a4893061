/*
 * Preloads LightArt template protocols for home ad positions at the same time and stores the
 * results in HomeOperateUtils.protocolCache. Each round first makes sure the SDK is initialized,
 * then takes a new generation number. It turns the ads into (templateId, payload) tasks and runs
 * each task on Dispatchers.Default. It writes only the tasks that succeeded, and only if no newer
 * round has started. A failing task is logged and dropped without cancelling its siblings, and the
 * blocking wrapper lets Java callers wait for the whole round.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.Context
import app.cache2.LightArtBootstrap
import com.synerel.lightart.LightArtManager
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.main.model.entity.AdPositionData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking

/**
 * 首页运营位并行预加载。
 *
 * 多模板协程并行解析，并在写入 [HomeOperateUtils.protocolCache] 前再次比对 [HomeOperateUtils.generation]，避免本轮已过期仍覆盖。
 */
object HomeOperateOptHelper {

    /**
     * Volatile so the unlocked read at the top of initLightArtSdk sees a true written inside the
     * lock by another thread.
     */
    @Volatile
    private var sdkInitialized = false

    private val initLock = Any()

    private fun initLightArtSdk(context: Context) {
        // Unlocked check first so later calls skip the lock. A non-null LightArtManager.getConfig()
        // also counts as initialized.
        if (sdkInitialized || LightArtManager.getConfig() != null) {
            sdkInitialized = true
            return
        }
        synchronized(initLock) {
            // The check is repeated inside the lock because another thread may have finished init
            // while this one waited, so LightArtBootstrap.init runs only while neither flag says
            // initialized.
            if (sdkInitialized || LightArtManager.getConfig() != null) {
                sdkInitialized = true
                return
            }
            try {
                // If init throws, the flag stays false, so the next call retries, and the current
                // round still goes on to load templates.
                LightArtBootstrap.init(context)
                sdkInitialized = true
            } catch (ex: Throwable) {
                AppLog.error(HomeOperateUtils::class.java, "HomeOperateOptHelper laSdk.init.ex=${ex.javaClass.simpleName}")
                StartupTracker.warn("parallel.sdkInit", null, "ex=${ex.javaClass.simpleName}")
            }
        }
    }

    /**
     * 阻塞当前线程，直至 [initLightArtTemplateDataParallel] 完成。
     */
    @JvmStatic
    fun initLightArtTemplateDataParallelBlocking(context: Context, datas: List<AdPositionData?>?) {
        // The calling thread waits until every async task has finished or the suspend function has
        // returned early.
        runBlocking {
            initLightArtTemplateDataParallel(context, datas)
        }
    }

    @JvmStatic
    fun logEvent(event: String, details: String?) {
        // Every event name is forwarded to reportFailure, whatever its meaning.
        StartupTracker.reportFailure(event, details)
    }

    /**
     * 递增 [HomeOperateUtils.generation] 作为本轮代际号；若写入前代际已被新一轮递增，则放弃写入。
     */
    suspend fun initLightArtTemplateDataParallel(context: Context, datas: List<AdPositionData?>?) = coroutineScope {
        val appContext = context.applicationContext
        initLightArtSdk(appContext)
        // The generation is bumped before the empty-input check, so even an empty call makes an
        // earlier round stale. For example, round 5 is still loading when an empty call sets the
        // generation to 6, and round 5 then discards its results at the check below.
        val gen = HomeOperateUtils.generation.incrementAndGet()
        if (datas.isNullOrEmpty()) {
            StartupTracker.warn("parallel.skip", mapOf("gen" to gen), "reason=emptyInput")
            return@coroutineScope
        }
        val laTasks = datas.mapNotNull { ad ->
            val la = ad?.lightArtData ?: return@mapNotNull null
            val id = la.templateId
            if (id.isNullOrEmpty()) return@mapNotNull null
            // If buildTemplateData throws or returns null, only that ad is skipped.
            val payload = runCatching { HomeOperateUtils.buildTemplateData(la.data) }.getOrNull() ?: return@mapNotNull null
            // A repeated templateId yields two tasks, and the later one in list order overwrites
            // the earlier one in the cache.
            id to payload
        }
        if (laTasks.isEmpty()) {
            StartupTracker.warn(
                "parallel.skip",
                mapOf("gen" to gen, "adSize" to datas.size),
                "reason=noLaTasks"
            )
            return@coroutineScope
        }
        StartupTracker.info(
            "parallel.enter",
            mapOf("gen" to gen, "adSize" to datas.size, "laTasks" to laTasks.size)
        )
        val t0 = System.currentTimeMillis()
        try {
            // awaitAll returns results in task order, which fixes the write order for repeated
            // ids.
            val loaded = laTasks.map { (templateId, data) ->
                async(Dispatchers.Default) {
                    // Catching inside each async block turns a failure into null, so it cannot
                    // cancel the other tasks or the enclosing coroutineScope.
                    try {
                        HomeOperateUtils.loadLaProtocol(appContext, templateId, data)?.let { templateId to it }
                            ?: run {
                                StartupTracker.warn(
                                    "parallel.taskFail",
                                    mapOf("tid" to templateId, "gen" to gen),
                                    "reason=nullProtocol"
                                )
                                null
                            }
                    } catch (th: Throwable) {
                        StartupTracker.warn(
                            "parallel.taskFail",
                            mapOf("tid" to templateId, "gen" to gen),
                            "ex=${th.javaClass.simpleName}"
                        )
                        null
                    }
                }
            }.awaitAll()
            // For example, with 3 tasks of which one returned null, ok is 2.
            val okPairs = loaded.count { it != null }
            // The generation comparison and the writes happen while holding the protocolCache
            // monitor, so a matching round writes all its pairs in one locked block.
            synchronized(HomeOperateUtils.protocolCache) {
                val cur = HomeOperateUtils.generation.get()
                if (cur != gen) {
                    StartupTracker.warn(
                        "parallel.discard",
                        mapOf("gen" to gen, "curGen" to cur, "ok" to okPairs),
                        "reason=genChanged"
                    )
                    // This returns from the whole function, so parallel.done is not reported for a
                    // discarded round.
                    return@coroutineScope
                }
                for (p in loaded) {
                    if (p != null) HomeOperateUtils.protocolCache[p.first] = p.second
                }
            }
            StartupTracker.info(
                "parallel.done",
                mapOf(
                    "gen" to gen,
                    "total" to laTasks.size,
                    "ok" to okPairs,
                    "cost" to (System.currentTimeMillis() - t0)
                )
            )
        } catch (th: Throwable) {
            // Reached when awaitAll or the cache block throws. The cache is left unchanged if
            // awaitAll failed, and the error is logged but not rethrown to the caller.
            AppLog.error(HomeOperateOptHelper::class.java, "HomeOperateOptHelper parallel.error gen=$gen ex=${th.javaClass.simpleName}")
            StartupTracker.warn(
                "parallel.error",
                mapOf("gen" to gen),
                "ex=${th.javaClass.simpleName}"
            )
        }
    }
}
