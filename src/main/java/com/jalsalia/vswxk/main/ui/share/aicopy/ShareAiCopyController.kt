/*
 * Copies the promotion text and runs the H5 card share for the host activity, and remembers
 * whether a share has already become ready. showCopySuccess clears that memory, puts the text on
 * the clipboard and opens the overlay in copy-success mode. shareIfRequested then either reports
 * ready at once or starts a share through MainController. The copied flag is the only state: only
 * the share callback sets it, and showCopySuccess or resetCopied clears it.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import app.share.host.ShareReadyListener
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity

class ShareAiCopyController(private val host: ShareGoodsAiPanelActivity) {

    /**
     * Becomes true once a started share has called onReady, so later requests skip a second share
     * until the flag is reset.
     */
    private var copied = false

    fun showCopySuccess(overlay: ShareAiOverlayController) {
        resetCopied()
        // The reset runs before this guard, so a missing shareInfo still clears the flag but
        // copies nothing and shows no overlay.
        host.mShareInfoNewEntity?.shareInfo ?: return
        val copyContent = host.promotionContent
        StringUtils.copyText(host, copyContent)
        val startEntity = ShareAiShareChannelHelper.createH5OverlayStartEntity(
            host.mShareInfoNewEntity?.shareInfo?.cpsUrl
        )
        overlay.showWithMode(ShareAiOverlayMode.COPY_SUCCESS, startEntity, true)
    }

    fun shareIfRequested(shouldShare: Boolean, listener: ShareReadyListener?) {
        if (!shouldShare) {
            return
        }
        // A share that already reached onReady is reused, and the listener fires at once instead
        // of starting another share.
        if (copied) {
            listener?.onReady()
            return
        }
        startShare(listener)
    }

    fun resetCopied() {
        copied = false
    }

    private fun startShare(listener: ShareReadyListener?) {
        // If the entity or its shareInfo is null, the method returns without ever calling the
        // listener.
        val entity = host.mShareInfoNewEntity ?: return
        val shareInfo = entity.shareInfo ?: return
        val shareEntity = BaseSpreadEntity().apply {
            schemeCode = shareInfo.schemeCode
            shareTitle = entity.name
            shareImgUrl = shareInfo.shareImgUrl
            description = shareInfo.description
            shareStyle = 5
            originid = host.mOriginid
            adcode = host.mAdCode
            promotion_type = "H5卡片"
            productId = entity.goodsId
            vipPrice = entity.vipPrice
            isEnableWxMiniPro = false
            needCheckPermission = false
            entryId = host.entryId
            tid = entity.tid ?: ""
            copyText = host.promotionContent
            extendEventObject = ShareAiExtendJsonBuilder.buildExtendJson(host)
        }
        MainController.getInstance().startNormalShare(host, shareEntity, shareInfo.cpsUrl,
            object : ShareReadyListener {
                override fun onReady() {
                    // The flag is set before the caller's listener runs, so a shareIfRequested
                    // call made from inside that listener already sees copied as true.
                    copied = true
                    listener?.onReady()
                }
            }
        )
    }
}
