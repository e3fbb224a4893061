/*
 * Renders one hidden CouponSharePosterView per friend image style inside renderHost, then polls
 * each view every 300 ms on the main looper to collect its screenshot and QR-code state, reporting
 * through onPosterReady and onPosterFailed. A generation counter, bumped by renderAll and
 * onDestroy, makes stale poll runnables and late QR-code network callbacks return without effect.
 * When the material lacks a QR code, the code reuses a cached result or asks MainManager for one,
 * refreshes every view and restarts polling. retryRender and awaitQrcodeAndSnapshot act on a
 * single view on demand.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.share.host.ShareReadyListener
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.requestandresponse.WxQrcodeModel
import com.jalsalia.vswxk.main.ui.view.CouponSharePosterView

/**
 * 分享海报渲染助手。
 *
 * 在 renderHost 中为每种海报样式渲染一个不可见的 CouponSharePosterView，
 * 轮询渲染与截图结果，并通过回调通知海报就绪/失败；提供截图、重试等主动调用方法。
 */
class ShareSubjectPosterRenderHelper(
    private val host: FragmentActivity,
    private val renderHost: ViewGroup?
) {
    companion object {
        const val POSTER_WIDTH_PX = 750
        const val POSTER_HEIGHT_PX = 1334
        private const val POLL_INTERVAL_MS = 300L
        /**
         * 60 polls at 300 ms each give about 18 s; both startPolling and retryRender stop after
         * this many polls.
         */
        private const val MAX_POLL_COUNT = 60 // ~18s
    }

    /**
     * position is the key into posterViews; polling fills bitmap and qrcodeReady from the view,
     * and renderFailed makes startPolling skip the item afterwards.
     */
    data class PosterItem(
        val position: Int,
        var bitmap: Bitmap?,
        var qrcodeReady: Boolean,
        var renderFailed: Boolean,
        var selected: Boolean
    )

    // === 配置 ===
    var onPosterReady: ((PosterItem) -> Unit)? = null
    /**
     * Both callbacks run inside the poll runnable; onPosterReady can fire several times for one
     * item as its bitmap or QR state changes.
     */
    var onPosterFailed: ((PosterItem) -> Unit)? = null

    // === 内部状态 ===
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the same positions as posterItems, from 0 up to the style count minus one.
     */
    private val posterViews = mutableMapOf<Int, CouponSharePosterView>()
    private val posterItems = mutableListOf<PosterItem>()
    /**
     * One counter shared by whichever poll is current; every restart of polling resets it to 0.
     */
    private var pollCount = 0
    /**
     * The two cache fields outlive renderAll, so a later render reuses the QR result without
     * another network request.
     */
    private var cachedQrcodeUrl: String? = null
    private var cachedQrcodeContent: String? = null
    private var renderGeneration = 0  // 渲染代次，每次 renderAll 递增，旧 polling 检测到后自终止
    /**
     * Holds only the most recently started poll, which the network path removes before it restarts
     * polling.
     */
    private var pollRunnable: Runnable? = null

    // === 对外接口 ===

    fun renderAll(
        middlePageInfo: AdpCommonShareModel.AdpCommonShareMiddlePageModel?,
        goodsList: List<AdpCommonShareModel.GoodsResult>?,
        couponData: AdpCommonShareModel.CouponData?
    ) {
        // Incrementing before the early returns still invalidates polls and callbacks from the
        // previous render.
        val generation = ++renderGeneration
        pollCount = 0
        posterViews.clear()
        posterItems.clear()
        val container = renderHost ?: return
        val material = middlePageInfo?.material ?: return
        container.removeAllViews()
        val styles = material.getFriendImgStyleList().orEmpty()
        // An empty style list still yields one poster, at position 0.
        val count = if (styles.isEmpty()) 1 else styles.size
        for (position in 0 until count) {
            val posterView = CouponSharePosterView(host).apply {
                initPosterView(host, position)
                this.middlePageInfo = middlePageInfo
                this.goodsList = goodsList
                this.couponData = couponData
                // The view is added at a fixed 750x1334 pixel size but kept invisible.
                setVisibility(View.INVISIBLE)
            }
            container.addView(posterView, FrameLayout.LayoutParams(POSTER_WIDTH_PX, POSTER_HEIGHT_PX))
            posterViews[position] = posterView
            posterItems.add(
                PosterItem(position, null, false, false, position == 0)
            )
        }
        // initShareView is called only after every view has been added to the container.
        posterViews.forEach { (_, view) -> view.initShareView() }
        startPolling(generation)
        // This runs after polling starts because it may cancel that poll and start it again.
        requestQrcodeUrlIfNeeded(material, generation)
    }

    /**
     * Re-initialises one view and polls it with its own counter. It reports once: true with the
     * updated item, or false on error or after MAX_POLL_COUNT polls. It never calls onPosterReady.
     * A newer generation ends it silently, without calling onRetryResult.
     */
    fun retryRender(position: Int, onRetryResult: ((Boolean, PosterItem?) -> Unit)?) {
        val view = posterViews[position] ?: run {
            onRetryResult?.invoke(false, null)
            return
        }
        view.initShareView()
        val gen = renderGeneration
        var count = 0
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                if (gen != renderGeneration) return
                count++
                val item = posterItems.find { it.position == position }
                if (view.isPosterRendered()) {
                    item?.bitmap = view.shotResultBitmap
                    item?.qrcodeReady = view.isQrcodeDownloadSuccess()
                    item?.renderFailed = false
                    onRetryResult?.invoke(true, item)
                } else if (view.isPosterError() || count >= MAX_POLL_COUNT) {
                    onRetryResult?.invoke(false, item)
                } else {
                    mainHandler.postDelayed(this, POLL_INTERVAL_MS)
                }
            }
        }, POLL_INTERVAL_MS)
    }

    /**
     * Returns the stored bitmap at once if the QR code is ready, and null if the view failed or
     * has not rendered. Otherwise it starts a share and answers from shareTo with a fresh
     * screenshot and the share URL.
     */
    fun awaitQrcodeAndSnapshot(position: Int, onResult: (Bitmap?, String?) -> Unit) {
        val view = posterViews[position] ?: run { onResult.invoke(null, null); return }
        val item = posterItems.find { it.position == position } ?: run { onResult.invoke(null, null); return }

        // 已成功渲染且二维码就绪，直接返回
        if (item.bitmap != null && item.qrcodeReady) {
            onResult.invoke(item.bitmap, null)
            return
        }
        if (view.isPosterError() || !view.isPosterRendered()) {
            onResult.invoke(null, null)
            return
        }
        // This replaces any listener already set on the view.
        view.couponSharePosterListener = object : CouponSharePosterView.CouponSharePosterListener {
            override fun shareTo(shareUrl: String?, shareReadyListener: ShareReadyListener?) {
                item.bitmap = view.shotResultBitmap
                item.qrcodeReady = view.isQrcodeDownloadSuccess()
                onResult.invoke(item.bitmap, shareUrl)
            }
            override fun savePoster(bitmap: Bitmap?) {}
        }
        view.startShare(null)
    }

    fun getPosterItems(): List<PosterItem> = posterItems.toList()

    fun getPosterBitmap(position: Int): Bitmap? =
        posterItems.find { it.position == position }?.bitmap

    fun getPosterTypeCp(position: Int): String? =
        posterViews[position]?.getPosterTypeCp()

    fun onDestroy() {
        // Bumping the generation makes queued polls and a pending QR response return. posterItems
        // is kept, so getPosterItems still reports the last state.
        renderGeneration++
        mainHandler.removeCallbacksAndMessages(null)
        posterViews.forEach { (_, view) -> view.onDestroy() }
        posterViews.clear()
    }

    // === 内部方法 ===

    private fun isAnyQrcodeMissing(material: AdpCommonShareModel.AdpCommonShareMaterialModel): Boolean {
        val styles = material.getFriendImgStyleList().orEmpty()
        if (styles.isEmpty()) {
            return TextUtils.isEmpty(material.routineCode)
        }
        return styles.any { style ->
            val url = if (TextUtils.equals(style.style, "style7")) {
                material.qrCode
            } else {
                material.routineCode
            }
            TextUtils.isEmpty(url)
        }
    }

    private fun requestQrcodeUrlIfNeeded(material: AdpCommonShareModel.AdpCommonShareMaterialModel, generation: Int) {
        if (!isAnyQrcodeMissing(material)) return
        // A non-empty value in either cached field counts as a hit.
        if (!cachedQrcodeContent.isNullOrEmpty() || !cachedQrcodeUrl.isNullOrEmpty()) {
            // 复用缓存的二维码，但仍需触发所有 posterView 更新
            material._wxXiaochengxuQRCodeContent = cachedQrcodeContent
            material._wxXiaochengxuQRCodeUrl = cachedQrcodeUrl
            posterViews.forEach { (_, view) -> view.refreshQrcodeImageView() }
            // 重置轮询（缓存命中时仍需继续检测渲染进度）
            mainHandler.removeCallbacksAndMessages(null)
            pollCount = 0
            startPolling(generation)
            return
        }
        val params = WxQrcodeModel.Params().apply {
            page = material.routineUrl
            cpsUrl = material.shareUrl
        }
        MainManager.queryExtShareInfo(params) { data, _ ->
            if (generation != renderGeneration) return@queryExtShareInfo
            if (data != null) {
                material._wxXiaochengxuQRCodeContent = data.wxXiaochengxuQRCodeContent
                material._wxXiaochengxuQRCodeUrl = data.wxXiaochengxuQRCodeUrl
                cachedQrcodeContent = data.wxXiaochengxuQRCodeContent
                cachedQrcodeUrl = data.wxXiaochengxuQRCodeUrl
                posterViews.forEach { (_, view) -> view.refreshQrcodeImageView() }
                // 重置轮询以检测二维码下载完成
                pollRunnable?.let { mainHandler.removeCallbacks(it) }
                pollCount = 0
                startPolling(generation)
            } else {
                // Polling keeps running; views still without a QR code keep allReady false until
                // MAX_POLL_COUNT is reached.
                ToastUtils.showLongToast("获取小程序二维码失败")
            }
        }
    }

    private fun startPolling(generation: Int) {
        val runnable = object : Runnable {
            override fun run() {
                if (generation != renderGeneration) return
                pollCount++
                var allReady = true
                for (item in posterItems) {
                    // A failed item is skipped and does not hold back allReady.
                    if (item.renderFailed) continue
                    val view = posterViews[item.position] ?: continue
                    if (view.isPosterRendered()) {
                        val bitmap = view.shotResultBitmap
                        val qrcodeReady = view.isQrcodeDownloadSuccess()
                        // The callback fires only for a non-null bitmap that is new or whose QR
                        // flag changed. A first shot without the QR code and a later one after the
                        // download give two callbacks.
                        if (bitmap != null && (item.bitmap != bitmap || item.qrcodeReady != qrcodeReady)) {
                            item.bitmap = bitmap
                            item.qrcodeReady = qrcodeReady
                            onPosterReady?.invoke(item)
                        }
                        if (item.bitmap == null || !item.qrcodeReady) {
                            allReady = false
                        }
                    } else if (view.isPosterError() || pollCount >= MAX_POLL_COUNT) {
                        item.renderFailed = true
                        onPosterFailed?.invoke(item)
                    } else {
                        allReady = false
                    }
                }
                // Polling stops when every non-failed item has a bitmap and a ready QR code, or
                // when the limit is hit; a rendered item still lacking its QR code then gets no
                // failure callback.
                if (!allReady && pollCount < MAX_POLL_COUNT) {
                    mainHandler.postDelayed(this, POLL_INTERVAL_MS)
                }
            }
        }
        pollRunnable = runnable
        mainHandler.postDelayed(runnable, POLL_INTERVAL_MS)
    }

}
