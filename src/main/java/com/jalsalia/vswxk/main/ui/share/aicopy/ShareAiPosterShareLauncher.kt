/*
 * Shares an AI-generated poster image from the host activity. Both showPosterOverlay and
 * sharePosterIfReady go through ensurePosterReady. That step checks the poster data and the render
 * helper, waits on the lifecycle scope for the QR code image if needed, takes a snapshot of the
 * poster and saves it on the IO dispatcher. It then builds a BaseSpreadEntity and passes it to
 * MainController's normal share. posterBitmap and posterShared carry state between calls: reset
 * clears both, and the share-ready callback sets posterShared so that a later sharePosterIfReady
 * skips rendering again.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import app.share.host.ShareReadyListener
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.base.utils.ShareImageUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareAiPosterShareLauncher(
    private val host: ShareGoodsAiPanelActivity,
    private val renderHelper: ShareAiPosterRenderHelper?
) {

    private var posterBitmap: Bitmap? = null
    /**
     * Set only when MainController reports the share ready, so that sharePosterIfReady can call
     * its listener directly without taking a new snapshot.
     */
    private var posterShared: Boolean = false

    private fun fillSpreadEntity(entity: BaseSpreadEntity, shareInfo: ShareInfoNewEntity) {
        entity.tid = shareInfo.tid ?: ""
        entity.wxXiaochengxuUrl = shareInfo.shareInfo?.wxXiaochengxuUrl
        entity.schemeCode = shareInfo.shareInfo?.schemeCode
        entity.originid = host.mOriginid
        entity.adcode = host.mAdCode
        entity.entryId = host.entryId
        entity.promotion_type = "图文海报"
        entity.productId = shareInfo.goodsId
        entity.vipPrice = shareInfo.vipPrice
        val posterInfos = shareInfo.posterInfos
        if (!posterInfos.isNullOrEmpty()) {
            // Only the first poster's type is recorded as the poster style.
            entity.poster_style = shareInfo.posterInfos[0].type
        }
        entity.shareTitle = shareInfo.name
        entity.type = shareInfo.govCp
    }

    /**
     * Returns an empty list for null or empty input, otherwise a list with one element.
     */
    private fun singleItemList(value: String?): ArrayList<String> {
        return ArrayList<String>().apply {
            if (!value.isNullOrEmpty()) {
                add(value)
            }
        }
    }

    private fun preparePosterBitmap(listener: ShareReadyListener?) {
        // With no render helper nothing happens and the listener is never called;
        // ensurePosterReady shows a toast before this point is reached.
        val helper = renderHelper ?: return
        host.lifecycleScope.launch {
            if (helper.checkQrcodeDownloadSuccess()) {
                snapshotAndShare(listener)
            } else {
                // The progress dialog covers the suspending QR code download; if the download
                // fails, a toast is shown and the listener is never called.
                ProgressDialogHelper.showDialog(host)
                val ok = helper.awaitDownloadQrcodeImageIfNeed()
                ProgressDialogHelper.dismissDialog()
                if (ok) {
                    snapshotAndShare(listener)
                } else {
                    ToastUtils.showLongToast("下载小程序二维码失败")
                }
            }
        }
    }

    private fun ensurePosterReady(listener: ShareReadyListener?) {
        val shareInfo = host.mShareInfoNewEntity
        val posterInfos = shareInfo?.posterInfos
        if (posterInfos.isNullOrEmpty()) {
            ToastUtils.showLongToast("暂无图文海报")
            return
        }
        if (renderHelper == null) {
            ToastUtils.showLongToast("海报加载失败，请重试")
            return
        }
        preparePosterBitmap(listener)
    }

    private fun shareBitmap(bitmap: Bitmap?, listener: ShareReadyListener?) {
        // A recycled bitmap cannot be written, so it is rejected just like a null one.
        if (bitmap == null || bitmap.isRecycled) {
            ToastUtils.showLongToast("图片加载失败")
            return
        }
        ProgressDialogHelper.showDialog(host)
        host.lifecycleScope.launch {
            val saveInfo = withContext(Dispatchers.IO) {
                ShareImageUtils.saveBitmapWithPath(bitmap)
            }
            ProgressDialogHelper.dismissDialog()
            val shareImg = saveInfo?.first
            val downloadImg = saveInfo?.second
            // Both saved paths are required; the first becomes the share URL and the download
            // list, and the second becomes the multi-image list.
            if (shareImg.isNullOrEmpty() || downloadImg.isNullOrEmpty()) {
                ToastUtils.showLongToast("图片保存失败")
                return@launch
            }
            startNormalShare(shareImg, downloadImg, listener)
        }
    }

    private fun snapshotAndShare(listener: ShareReadyListener?) {
        val bitmap = renderHelper?.snapshotPosterBitmap()
        if (bitmap == null) {
            ToastUtils.showLongToast("图片加载失败")
            return
        }
        // Kept so that the ready callback in showPosterOverlay can pass this same bitmap to the
        // overlay.
        posterBitmap = bitmap
        shareBitmap(bitmap, listener)
    }

    private fun startNormalShare(shareImgUrl: String?, downloadImgUrl: String?, listener: ShareReadyListener?) {
        // Without share info nothing is shared and the listener is not called.
        val shareInfo = host.mShareInfoNewEntity ?: return
        val entity = BaseSpreadEntity().apply {
            this.shareImgUrl = shareImgUrl
            shareStyle = 1
            multiImgPathList = singleItemList(downloadImgUrl)
            downloadImgPathList = singleItemList(shareImgUrl)
            isEnableWxMiniPro = false
            isEnableDownload = true
            materialType = ShareInfoNewEntity.MediaType.POSTER
            needCheckPermission = false
            fillSpreadEntity(this, shareInfo)
            copyText = host.promotionContent
            extendEventObject = ShareAiExtendJsonBuilder.buildExtendJson(host)
        }
        MainController.getInstance().startNormalShare(
            host,
            entity,
            shareInfo.shareInfo?.cpsUrl,
            object : ShareReadyListener {
                override fun onReady() {
                    // The flag is set before the listener is called, so a listener that calls
                    // sharePosterIfReady again already sees the shared state.
                    posterShared = true
                    listener?.onReady()
                }
            },
        )
    }

    fun showPosterOverlay(overlay: ShareAiOverlayController) {
        // Clearing state first forces a fresh snapshot and share, even if a poster was shared
        // earlier.
        reset()
        ensurePosterReady(object : ShareReadyListener {
            override fun onReady() {
                StringUtils.copyText(host, host.promotionContent)
                val entity = ShareAiShareChannelHelper.createPosterOverlayStartEntity()
                overlay.showWithMode(ShareAiOverlayMode.POSTER_PREVIEW, entity, false, posterBitmap)
            }
        })
    }

    fun reset() {
        posterShared = false
        posterBitmap = null
    }

    fun sharePosterIfReady(restored: Boolean, listener: ShareReadyListener?) {
        // A restored call returns without sharing and without calling the listener.
        if (restored) return
        if (posterShared) {
            listener?.onReady()
            return
        }
        ensurePosterReady(listener)
    }
}
