/*
 * Watches for screenshots while a goods page is registered and turns each one into a share card.
 * startMonitor stores the page's providers, prefetches the card assets and starts the screenshot
 * observer, and stopMonitor undoes all of that. When a screenshot is detected, a chain of checks
 * decides whether a card may be shown. runShareFlow then captures the window and, at the same
 * time, composes a preview and requests share data. It shows the panel only if its generation
 * number is still the newest one. All of this shared state lives in one object, and the coroutine
 * scope runs on the main dispatcher.
 */
package com.jalsalia.vswxk.main.ui.screenshotshare

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.netresult.BizResult
import app.res3.SessionUtils
import app.evtatro.GoodsShareInfo
import app.evtatro.ScreenshotShareConfigLoader
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.logger.EventTracker
import com.synerel.sdk.session.otherplatform.weixin.WXAuth
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsActivity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsPosterActivity
import com.jalsalia.vswxk.main.ui.screenshotshare.model.GenerateShareInfoResult
import com.jalsalia.vswxk.main.ui.screenshotshare.repository.GoodsScreenshotShareRepository
import com.jalsalia.vswxk.utils.SimpleScreenshotContentObserver
import com.jalsalia.vswxk.utils.StartupCallback
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object GoodsScreenshotShareManager {

    /**
     * Runs on the main dispatcher, so share flows start on the UI thread unless a block switches
     * dispatcher, as the prefetch and the API call do.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Holds the providers of the page that is currently monitored; null means no page is
     * registered, and screenshots are then dropped.
     */
    private var registeredContext: ScreenshotShareProviders? = null
    /**
     * The share flow that is running now, kept so that a newer screenshot or stopMonitor can
     * cancel it.
     */
    private var processingJob: Job? = null
    private var prefetchJob: Job? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 最新有效截屏分发请求 id（串行 + 最新优先）。
     * 每次发起截屏分享流程或停止监听时 +1；API 返回后比对，过期直接丢弃。
     */
    private var generation: Int = 0

    /**
     * Holds a wall-clock time in milliseconds before which detections are ignored; 0 means no
     * suppression. It is volatile so that a write is seen by whichever thread later reads it.
     */
    @Volatile
    private var suppressUntil: Long = 0L

    /**
     * Both the remote switch and the user's own setting must allow the feature.
     */
    fun isEnabled(): Boolean {
        return ScreenshotShareConfigLoader.isDynamicEnabled() && !isUserShutdown()
    }

    /**
     * Reads the flag from the cross-process store and treats a missing value as not shut down.
     */
    fun isUserShutdown(): Boolean {
        return KvStore.getCrossProcess().getBool("key_did_shutdown_screenshot_share", false)
    }

    /**
     * Saves the setting and logs an on or off event; it does not start or stop the observer
     * itself.
     */
    fun setUserShutdown(value: Boolean) {
        KvStore.getCrossProcess().setBool("key_did_shutdown_screenshot_share", value)
        EventTracker.logActivity(
            if (value) "active_weixiangke_screenshot_share_setting_off"
            else "active_weixiangke_screenshot_share_setting_on"
        )
    }

    /**
     * If the feature is disabled, this tears down any earlier registration instead of keeping it.
     */
    fun startMonitor(context: ScreenshotShareProviders) {
        if (!isEnabled()) {
            AppLog.info(
                javaClass,
                "[ScreenshotShare] skip register: dynamicEnable=${ScreenshotShareConfigLoader.isDynamicEnabled()} userShutdown=${isUserShutdown()}",
            )
            stopMonitor()
            return
        }
        // The providers are stored before the activity check, so they stay registered even when no
        // activity is available to start observing.
        registeredContext = context
        val activity = context.activityProvider()
        if (activity == null) {
            AppLog.info(javaClass, "[ScreenshotShare] skip register: activityNull")
            return
        }
        // Prefetch starts before observing begins, so assets can load before the first screenshot
        // arrives.
        prefetchComposeAssets(activity)
        SimpleScreenshotContentObserver.getInstance(activity)?.startObserve(
            activity,
            ScreenshotObserverListener()
        )
        AppLog.info(javaClass, "[ScreenshotShare] startMonitor ok")
    }

    fun stopMonitor() {
        // Clears every piece of monitor state and cancels both background jobs so nothing from the
        // old page finishes later.
        SimpleScreenshotContentObserver.stopObserveIfNeeded()
        registeredContext = null
        processingJob?.cancel()
        processingJob = null
        prefetchJob?.cancel()
        prefetchJob = null
        // 使所有在途请求过期
        generation++
        AppLog.info(javaClass, "[ScreenshotShare] stopMonitor generation=$generation")
    }

    /** 保存到相册后短暂屏蔽截屏检测，避免误触发分享卡 */
    fun suppressDetection(durationMs: Long = 2000L) {
        // The duration is clamped to at least 500 ms. For example, 300 ms becomes a 500 ms window,
        // and the clearing callback runs 50 ms after it ends.
        val until = System.currentTimeMillis() + durationMs.coerceAtLeast(500L)
        suppressUntil = until
        AppLog.info(javaClass, "[ScreenshotShare] suppressDetection until=$until")
        // Running the clear on a delay returns suppressUntil to 0 once the window has passed.
        mainHandler.postDelayed(
            { clearSuppressionIfExpired(until) },
            durationMs.coerceAtLeast(500L) + 50L,
        )
    }

    /**
     * Clears only if no newer suppression has replaced this one. For example, a call at t=0 for
     * 2000 ms sets until=2000, and a call at t=1000 sets until=3000. The first callback at 2050
     * then sees 3000≠2000 and leaves the newer window in place.
     */
    private fun clearSuppressionIfExpired(until: Long) {
        if (suppressUntil == until) {
            suppressUntil = 0L
        }
    }

    /**
     * Sends onPreInit from the observer into the detection path; the other two callbacks do
     * nothing.
     */
    private class ScreenshotObserverListener : StartupCallback {
        override fun onPreInit(context: Context) {
            onScreenshotDetected()
        }

        override fun onInit(context: Context) {
        }

        override fun onPostInit(context: Context) {
        }
    }

    private fun onScreenshotDetected() {
        AppLog.info(javaClass, "[ScreenshotShare] onScreenshotDetected")
        // Drops detections during the suppression window set by suppressDetection.
        if (System.currentTimeMillis() < suppressUntil) {
            AppLog.info(javaClass, "[ScreenshotShare] drop: suppressedByAlbumSave")
            return
        }
        val provider = registeredContext
        if (provider == null) {
            AppLog.info(javaClass, "[ScreenshotShare] drop: contextNull")
            return
        }
        // A finishing or destroyed activity cannot host the capture or the panel, so the detection
        // ends here.
        val activity = provider.activityProvider()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            AppLog.info(javaClass, "[ScreenshotShare] drop: activityNullOrFinishing")
            return
        }
        val goodsInfo = provider.goodsInfoProvider()
        // The detection event is logged before the eligibility checks, so it is recorded even when
        // no card follows.
        logDetailScreenshot(goodsInfo)
        // This returns true only when goodsInfo is non-null, which makes the later !! assertion
        // hold.
        if (!canShowShareCard(provider, goodsInfo)) {
            return
        }
        // 永远处理最新一张截图；取消上一条在途流程
        val prevJob = processingJob
        if (prevJob?.isActive == true) {
            AppLog.info(javaClass, "[ScreenshotShare] cancel: processingJob active")
            prevJob.cancel()
        }
        // Each accepted screenshot gets a new generation number. If flow 5 is replaced by flow 6,
        // a late result from flow 5 fails the comparison in runShareFlow and is dropped.
        val currentGeneration = ++generation
        processingJob = scope.launch {
            runShareFlow(activity, goodsInfo!!, currentGeneration)
        }
    }

    /**
     * Skips prefetching when either asset URL is blank, the same condition runShareFlow later
     * treats as a failure.
     */
    private fun prefetchComposeAssets(activity: Activity) {
        val config = ScreenshotShareConfigLoader.getConfig()
        val bgUrl = config.screenshotShareBgUrl
        val defaultQrUrl = config.defaultQRCodeUrl
        if (bgUrl.isNullOrBlank() || defaultQrUrl.isNullOrBlank()) {
            AppLog.info(javaClass, "[ScreenshotShare] skip prefetch: configAssetsEmpty")
            return
        }
        // Only one prefetch runs at a time. It uses the application context on IO, so it does not
        // hold the activity.
        prefetchJob?.cancel()
        prefetchJob = scope.launch(Dispatchers.IO) {
            GoodsScreenshotShareComposer(activity.applicationContext)
                .prefetchComposeAssets(bgUrl, defaultQrUrl)
        }
    }

    private suspend fun runShareFlow(
        activity: Activity,
        goodsInfo: GoodsShareInfo,
        generation: Int
    ) {
        try {
            // The capture is taken first, because composing the preview needs the screenshot.
            val screenshot = captureWindowScreenshot(activity)
            if (screenshot == null) {
                logCardFail(goodsInfo, "captureNull")
                return
            }
            AppLog.info(javaClass, "[ScreenshotShare] capture ok size=${screenshot.width}x${screenshot.height}")

            val config = ScreenshotShareConfigLoader.getConfig()
            val bgUrl = config.screenshotShareBgUrl
            val defaultQrUrl = config.defaultQRCodeUrl
            if (bgUrl.isNullOrBlank() || defaultQrUrl.isNullOrBlank()) {
                logCardFail(goodsInfo, "configAssetsEmpty")
                return
            }

            AppLog.info(javaClass, "[ScreenshotShare] parallel start generation=$generation")
            // Composing runs on the inherited main dispatcher and the API call runs on IO, both at
            // once. If either one throws, coroutineScope cancels the other and passes the error to
            // the catch blocks below.
            val (previewBitmap, apiResult) = coroutineScope {
                val composer = GoodsScreenshotShareComposer(activity)
                val composeDeferred = async {
                    composer.composePreview(
                        screenshot,
                        bgUrl,
                        defaultQrUrl,
                    )
                }
                val apiDeferred = async(Dispatchers.IO) {
                    GoodsScreenshotShareRepository.generateShareInfo(goodsInfo)
                }
                composeDeferred.await() to apiDeferred.await()
            }

            // The check runs after both tasks finish, since a newer detection or stopMonitor may
            // have moved the generation forward while they ran.
            if (generation != this@GoodsScreenshotShareManager.generation) {
                AppLog.info(
                    javaClass,
                    "[ScreenshotShare] drop: staleSession generation=$generation current=${this@GoodsScreenshotShareManager.generation}",
                )
                return
            }

            if (previewBitmap == null) {
                logCardFail(goodsInfo, "previewCompose")
                return
            }

            // Any result other than a success, or a success with no inner data, yields null and is
            // reported as a generateShareInfo failure.
            val shareInfo = (apiResult as? BizResult.SuccessResult<GenerateShareInfoResult>)
                ?.data
                ?.data
            if (shareInfo == null) {
                logCardFail(goodsInfo, "generateShareInfo")
                return
            }
            AppLog.info(
                javaClass,
                "[ScreenshotShare] generateShareInfo ok pathLen=${shareInfo.wxXiaochengxuUrl?.length ?: 0} cpsLen=${shareInfo.cpsUrl?.length ?: 0}",
            )
            // A target must exist before the panel opens, so a card without a mini-program path or
            // CPS link is never shown.
            if (!shareInfo.hasValidShareTarget()) {
                logCardFail(goodsInfo, "noPathOrCps")
                return
            }

            logCardReady(goodsInfo)
            AppLog.info(javaClass, "[ScreenshotShare] showPanel ready")
            // The panel receives both the composed preview and the raw screenshot, along with the
            // share targets.
            ScreenshotSharePanelHandler.showPanel(
                activity = activity,
                previewBitmap = previewBitmap,
                screenshotBitmap = screenshot,
                backgroundUrl = bgUrl,
                goodsInfo = goodsInfo,
                wxMiniProgramPath = shareInfo.wxXiaochengxuUrl,
                cpsUrl = shareInfo.cpsUrl,
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that the job really ends; otherwise the general catch
            // below would swallow it and log it as a failure.
            AppLog.info(javaClass, "[ScreenshotShare] flow cancelled generation=$generation")
            throw e
        } catch (e: Throwable) {
            // Any other error becomes a logged card failure and is not thrown further, so the
            // scope stays usable.
            AppLog.errorWithCause(javaClass, "[ScreenshotShare] flow exception", e)
            logCardFail(goodsInfo, "exception")
        }
    }

    private suspend fun captureWindowScreenshot(activity: Activity): Bitmap? =
        withContext(Dispatchers.Main) {
            // Capture runs on the main thread because it reads the view. A missing window gives
            // null, which the caller reports as captureNull.
            val decorView = activity.window?.decorView ?: return@withContext null
            if (decorView.width <= 0 || decorView.height <= 0) {
                // 尚未完成布局，等下一帧再截取
                return@withContext suspendCancellableCoroutine { cont ->
                    decorView.post {
                        cont.resume(ViewBitmapUtils.captureBitmap(decorView))
                    }
                }
            }
            ViewBitmapUtils.captureBitmap(decorView)
        }

    /**
     * Checks run in a fixed order and stop at the first one that fails, so only that reason is
     * logged.
     */
    private fun canShowShareCard(
        provider: ScreenshotShareProviders,
        goodsInfo: GoodsShareInfo?,
    ): Boolean {
        if (!provider.isPageVisibleProvider()) {
            skip("pageInvisible")
            return false
        }
        if (!ScreenshotShareConfigLoader.isAvailable()) {
            val config = ScreenshotShareConfigLoader.getConfig()
            skip(
                "configUnavailable enable=${config.enable} bgEmpty=${config.screenshotShareBgUrl.isNullOrBlank()} defaultQrEmpty=${config.defaultQRCodeUrl.isNullOrBlank()}"
            )
            return false
        }
        if (isUserShutdown()) {
            skip("userShutdown")
            return false
        }
        if (!SessionUtils.isRemembered()) {
            skip("notLogin")
            return false
        }
        if (!WXAuth.isWXAppInstalled(provider.activityProvider())) {
            skip("wxNotInstalled")
            return false
        }
        if (ScreenshotSharePanelHandler.isShowing) {
            skip("panelAlreadyShowing")
            return false
        }
        if (isShareActivity(provider.activityProvider())) {
            skip("sharePageForeground")
            return false
        }
        // All three goods fields are required because they identify the item for the share request
        // and the tracking events.
        if (goodsInfo == null ||
            goodsInfo.goodsId.isNullOrEmpty() ||
            goodsInfo.adCode.isNullOrEmpty() ||
            goodsInfo.detailUrl.isNullOrEmpty()
        ) {
            skip(
                "goodsInfoInvalid goodsIdEmpty=${goodsInfo?.goodsId.isNullOrBlank()} adCodeEmpty=${goodsInfo?.adCode.isNullOrBlank()} detailUrlEmpty=${goodsInfo?.detailUrl.isNullOrBlank()}"
            )
            return false
        }
        return true
    }

    /**
     * The two share pages count as share screens, and a card is never stacked on top of them.
     */
    private fun isShareActivity(activity: Activity?): Boolean {
        return when (activity) {
            null -> false
            is ShareGoodsActivity -> true
            is ShareGoodsPosterActivity -> true
            else -> false
        }
    }

    private fun skip(reason: String) {
        AppLog.info(javaClass, "[ScreenshotShare] skip: $reason")
    }

    /**
     * Missing goods fields are sent as empty strings so the event is always logged with both keys
     * present.
     */
    private fun logDetailScreenshot(goodsInfo: GoodsShareInfo?) {
        val params = JsonObject().apply {
            addProperty("productid", goodsInfo?.goodsId ?: "")
            addProperty("ad_code", goodsInfo?.adCode ?: "")
        }
        EventTracker.logActivityWithParam("active_weixiangke_detail_screenshot", params)
    }

    /**
     * Called only after validation, so the goods fields are known to be non-empty here.
     */
    private fun logCardReady(goodsInfo: GoodsShareInfo) {
        val params = JsonObject().apply {
            addProperty("productid", goodsInfo.goodsId)
            addProperty("ad_code", goodsInfo.adCode)
        }
        EventTracker.logActivityWithParam("active_weixiangke_screenshot_share_card_ready", params)
    }

    /**
     * Writes an error log and a tracking event, both carrying the same short reason code.
     */
    private fun logCardFail(goodsInfo: GoodsShareInfo?, reason: String) {
        AppLog.error(javaClass, "[ScreenshotShare] card fail reason=$reason")
        val params = JsonObject().apply {
            addProperty("productid", goodsInfo?.goodsId ?: "")
            addProperty("ad_code", goodsInfo?.adCode ?: "")
        }
        EventTracker.logActivityWithParam("active_weixiangke_screenshot_share_card_fail", params)
    }
}
