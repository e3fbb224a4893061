/*
 * Builds a share poster view for an entity and publishes its bitmap only after both the poster
 * images and the QR code have loaded. Each rebind bumps a generation counter, and every async
 * callback compares its captured generation with the current one, so results from older binds are
 * dropped. When the entity has no QR data, or a refresh is forced, the QR comes from
 * ShareAiRepository inside the host's lifecycleScope. It is written onto the entity and then
 * loaded into the poster view. Suspend functions let callers save the current poster or retry a
 * missing QR.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import app.gson.EventBusUtils
import app.netresult.BizResult
import app.share.model.QRCodeRefreshEvent
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.base.utils.ImageDownLoader
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import com.jalsalia.vswxk.main.ui.manager.ImageLoadUtils
import com.jalsalia.vswxk.main.ui.view.ShareCreatePosterViewStub
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * AI 分享面板：海报渲染与二维码补全。
 */
class ShareAiPosterRenderHelper(
    private val host: ShareGoodsAiPanelActivity,
) {
    /**
     * Replaced by a new stub on every rebind that has poster data; the other methods act on
     * whichever stub is current.
     */
    private var posterViewStub: ShareCreatePosterViewStub =
        ShareCreatePosterViewStub(host)
    /**
     * Set before the null check in rebindPoster, so a later QR download sees a null entity and
     * reports failure at once.
     */
    private var shareInfoNewEntity: ShareInfoNewEntity? = null

    /**
     * Reset on each bind; tryPublishPoster needs both flags true.
     */
    private var imageResourcesReady = false
    private var qrCodeReady = false

    // 绑定代际，用于防止异步回调回写旧 View
    private var bindGeneration = 0

    /**
     * Receives null while a new poster is being built or when there is nothing to show, and the
     * snapshot bitmap once both parts are ready.
     */
    var onPosterBitmapReady: ((Bitmap?) -> Unit)? = null

    fun bindPosterIfNeeded(entity: ShareInfoNewEntity?) {
        rebindPoster(entity)
    }

    /**
     * @param showSvipPrice 海报是否展示 SVIP 价格
     */
    fun rebindPoster(
        entity: ShareInfoNewEntity?,
        forceRefreshQrcode: Boolean = false,
        showSvipPrice: Boolean = false,
    ) {
        shareInfoNewEntity = entity
        if (entity == null || entity.posterInfos.isNullOrEmpty()) {
            // Invalidates callbacks still pending from the previous bind so they cannot publish
            // over this null.
            bindGeneration++
            onPosterBitmapReady?.invoke(null)
            return
        }
        // Captured by the callbacks below: after binds 3 and then 4, a late callback from bind 3
        // compares 3 with 4 and returns.
        val generation = bindGeneration + 1
        bindGeneration = generation
        imageResourcesReady = false
        qrCodeReady = false
        if (forceRefreshQrcode) {
            // Clearing both fields drops the stale QR from the entity before the stub binds it.
            entity.wxXiaochengxuQRCodeContent = null
            entity.wxXiaochengxuQRCodeUrl = null
        }
        posterViewStub = ShareCreatePosterViewStub(host)
        posterViewStub.inflateDefaultView()
        // Clears any previously published bitmap while the new poster renders.
        onPosterBitmapReady?.invoke(null)
        // Registered before bindWithSvip starts loading; whichever of this callback and the QR
        // callback arrives last publishes.
        posterViewStub.setBitmapCallback {
            if (generation != bindGeneration) return@setBitmapCallback
            imageResourcesReady = true
            tryPublishPoster(generation)
        }
        posterViewStub.bindWithSvip(entity, showSvipPrice)
        checkNeedDownloadQrcode(generation, forceRefreshQrcode)
    }

    /**
     * Reports the stub's rendered state, the same check awaitDownloadQrcodeImageIfNeed uses to
     * skip a download.
     */
    fun checkQrcodeDownloadSuccess(): Boolean = posterViewStub.isRendered()

    fun snapshotPosterBitmap(): Bitmap? {
        val view = posterViewStub.getPosterView() ?: return null
        return ViewBitmapUtils.toBitmap(view)
    }

    /**
     * 将当前海报保存为图片。
     * @return 保存成功返回 true；海报 View 不存在或保存失败返回 false。
     */
    suspend fun awaitDownloadPosterSnapshot(): Boolean =
        suspendCancellableCoroutine { cont ->
            val view = posterViewStub.getPosterView()
            // No poster view yields false without saving anything.
            if (view == null) {
                cont.resume(false)
                return@suspendCancellableCoroutine
            }
            // The snapshot shows whatever the view holds at call time, ready or not.
            val bitmap = ViewBitmapUtils.toBitmap(view)
            ImageDownLoader(BaseApplication.getAppContext()).saveBitmapToDefaultDir(
                bitmap,
                ImageDownloadCallback(cont),
            )
        }

    /**
     * 二维码尚未加载成功时，重新获取二维码并刷新到预览视图上。
     * 返回 true 表示二维码已加载成功；返回 false 表示失败。
     */
    suspend fun awaitDownloadQrcodeImageIfNeed(): Boolean {
        if (posterViewStub.isRendered()) return true

        // Uses the current generation, so the result only comes from the latest bind.
        return suspendCancellableCoroutine { cont ->
            downloadQrcodeImage(bindGeneration, QrcodeDownloadCallback(cont))
        }
    }

    fun updatePosterBitmap(bitmap: Bitmap?) {
        // Passes the bitmap straight to the listener, bypassing the readiness flags.
        onPosterBitmapReady?.invoke(bitmap)
    }

    private fun checkNeedDownloadQrcode(
        generation: Int,
        forceRefreshQrcode: Boolean,
    ) {
        val entity = shareInfoNewEntity ?: return
        // A non-empty URL or content counts as existing QR data; when forceRefreshQrcode is true
        // both fields were already cleared.
        val hadQrcodeBeforeRebind =
            !entity.wxXiaochengxuQRCodeUrl.isNullOrEmpty() ||
                !entity.wxXiaochengxuQRCodeContent.isNullOrEmpty()
        // The result codes are ignored, so even a failed load marks the QR ready and lets the
        // poster publish.
        val mDownloadImageCallBack =
            ImageLoadUtils.ImageLoadCallback { _, _ ->
                markQrCodeReady(generation)
            }
        if (forceRefreshQrcode || !hadQrcodeBeforeRebind) {
            downloadQrcodeImage(generation, mDownloadImageCallBack)
        } else {
            posterViewStub.loadQrCode(mDownloadImageCallBack)
        }
    }

    private fun applyPosterQrcodeResult(
        entity: ShareInfoNewEntity,
        res: ShareAiGenerateShareInfoRes,
    ) {
        // Empty or null values never overwrite what the entity already has.
        val content = res.wxXiaochengxuQRCodeContent
        if (!content.isNullOrEmpty()) {
            entity.wxXiaochengxuQRCodeContent = content
        }
        // 小程序码地址为空时回退到普通二维码地址
        val url = res.wxXiaochengxuQRCodeUrl?.takeIf { it.isNotEmpty() } ?: res.wxQRCodeUrl
        if (!url.isNullOrEmpty()) {
            entity.wxXiaochengxuQRCodeUrl = url
            // The refresh event carries whichever URL was chosen, for example wxQRCodeUrl when the
            // mini-program URL is empty.
            EventBusUtils.post(QRCodeRefreshEvent(url))
        }
    }

    /**
     * Requests share info with a QR for the current entity; every outcome reaches the callback
     * except responses from a stale generation.
     */
    private fun downloadQrcodeImage(
        generation: Int,
        downloadCallBack: ImageLoadUtils.ImageLoadCallback,
    ) {
        // Without an entity or goods id no QR can be requested. The callback gets the failed
        // result (0, 0); the bind's callback then marks the QR ready, so the poster publishes
        // without it.
        val entity = shareInfoNewEntity ?: run {
            downloadCallBack.onResult(0, 0)
            return
        }
        val itemId = entity.goodsId ?: run {
            downloadCallBack.onResult(0, 0)
            return
        }
        // Tied to the host's lifecycle, so the request is cancelled with the activity.
        host.lifecycleScope.launch {
            // Missing adCode and landUrl are sent as empty strings.
            val result =
                ShareAiRepository.generateShareInfo(
                    adCode = host.mAdCode ?: "",
                    goodsId = itemId,
                    landUrl = host.shareParamEntity?.landUrl ?: "",
                    materialType = "default_pic",
                    queryWxQRCode = 1,
                    queryGiftCoupon = if (host.isQueryGiftCoupon()) 1 else 0,
                    giftCouponId = host.shareParamEntity?.giftCouponId,
                )

            val defaultMsg = "获取小程序二维码失败"

            when (result) {
                is BizResult.SuccessResult -> {
                    // A stale response returns before it can write the QR onto an entity from an
                    // earlier bind.
                    if (generation != bindGeneration) return@launch
                    val body = result.data?.data
                    if (body != null) {
                        applyPosterQrcodeResult(entity, body)
                        // The QR fields are applied before loading, so the stub picks up the new
                        // URL.
                        posterViewStub.loadQrCode(downloadCallBack)
                    } else {
                        ToastUtils.showLongToast(defaultMsg)
                        ProgressDialogHelper.dismissDialog()
                        // Failure goes to the callback as (0, 0); the bind's callback still marks
                        // the QR ready so the poster is published without it.
                        downloadCallBack.onResult(0, 0)
                    }
                }

                is BizResult.ErrorResult -> {
                    if (generation != bindGeneration) return@launch
                    // A blank server message falls back to the default text.
                    ToastUtils.showLongToast(result.errorMsg.takeIf { it.isNotBlank() } ?: defaultMsg)
                    ProgressDialogHelper.dismissDialog()
                    downloadCallBack.onResult(0, 0)
                }

                is BizResult.ThrowableResult -> {
                    if (generation != bindGeneration) return@launch
                    ToastUtils.showNetworkError()
                    ProgressDialogHelper.dismissDialog()
                    downloadCallBack.onResult(0, 0)
                }
            }
        }
    }

    private fun markQrCodeReady(generation: Int) {
        // A stale generation leaves the flag untouched.
        if (generation != bindGeneration) return
        qrCodeReady = true
        tryPublishPoster(generation)
    }

    private fun tryPublishPoster(generation: Int) {
        if (generation != bindGeneration) return
        // Both parts must be ready, in either order; the bitmap is null if the poster view is
        // missing.
        if (!imageResourcesReady || !qrCodeReady) return
        val bitmap = posterViewStub.getPosterView()?.let { view ->
            ViewBitmapUtils.toBitmap(view)
        }
        onPosterBitmapReady?.invoke(bitmap)
    }
}
