/*
 * Shares a goods snapshot from the AI share panel activity as a mini-program card. Both public
 * entry points wait for a snapshot bitmap from the render helper while a progress dialog shows,
 * save it to a local file, build a spread entity from the host's share info, and hand it to the
 * main controller's normal share flow. The one-step path also passes a ready listener that copies
 * the promotion text, shares through the first enabled app, and then records and reports that
 * share. Nothing starts while the host's share data is still null.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import app.share.host.ShareReadyListener
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.vswxk.base.utils.ShareImageUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity
import share.agent.ShareAgent
import kotlinx.coroutines.launch

class ShareAiMiniProgramShareLauncher(
    private val host: ShareGoodsAiPanelActivity,
    private val miniProgramHelper: ShareAiMiniProgramRenderHelper
) {

    private var panelShareAction: ShareAiPanelPresenter? = null

    fun bindPanelAction(action: ShareAiPanelPresenter) {
        panelShareAction = action
    }

    /**
     * The direct share runs only when the main controller's share flow calls this listener.
     */
    fun launchOneStep() {
        shareMiniProgramSnapshot(ShareReadyListener {
            performDirectWechatShare()
        })
    }

    fun startNormalShare(listener: ShareReadyListener?) {
        shareMiniProgramSnapshot(listener)
    }

    private fun shareMiniProgramSnapshot(listener: ShareReadyListener?) {
        val shareInfoEntity = host.mShareInfoNewEntity
        if (shareInfoEntity == null) {
            ToastUtils.showLongToast("分享数据加载中")
            return
        }

        // The dialog opens before the await. It closes here if the bitmap is null, or in the save
        // callback otherwise.
        host.lifecycleScope.launch {
            ProgressDialogHelper.showDialog(host)
            val bitmap = miniProgramHelper.awaitSnapshotBitmap(shareInfoEntity)
            if (bitmap == null) {
                ProgressDialogHelper.dismissDialog()
                ToastUtils.showLongToast("图片加载失败，请稍后重试")
                return@launch
            }
            // Passing true stops shareBitmap from opening a second dialog over the one already
            // showing.
            shareBitmap(bitmap, listener, true)
        }
    }

    /**
     * When keepLoading is false, this opens its own dialog. The save callback closes it whether or
     * not the save worked. A null bitmap returns before any dialog opens.
     */
    private fun shareBitmap(
        bitmap: Bitmap?,
        listener: ShareReadyListener?,
        keepLoading: Boolean = false
    ) {
        if (bitmap == null) {
            ToastUtils.showLongToast("图片加载失败，请稍后重试")
            return
        }
        if (!keepLoading) {
            ProgressDialogHelper.showDialog(host)
        }
        ShareImageUtils.saveBitmapAsync(bitmap) { imagePath ->
            ProgressDialogHelper.dismissDialog()
            // A null or empty path ends the flow here, and the dialog is already closed.
            if (TextUtils.isEmpty(imagePath)) {
                ToastUtils.showLongToast("图片保存失败")
                return@saveBitmapAsync null
            }
            dispatchShare(imagePath, listener)
            null
        }
    }

    private fun dispatchShare(localFilePath: String?, listener: ShareReadyListener?) {
        // The host's entity is read again at dispatch time. If it or its shareInfo is null, this
        // returns silently.
        val shareInfoEntity = host.mShareInfoNewEntity ?: return
        val shareInfo = shareInfoEntity.shareInfo ?: return
        val shareEntity = BaseSpreadEntity().also {
            it.schemeCode = shareInfo.schemeCode
            it.shareStyle = 4
            it.shareTitle = shareInfoEntity.name
            it.description = shareInfo.description
            it.originid = host.mOriginid
            it.adcode = host.mAdCode
            it.entryId = host.entryId
            it.tid = shareInfoEntity.tid ?: ""
            it.promotion_type = "小程序"
            it.productId = shareInfoEntity.goodsId
            it.vipPrice = shareInfoEntity.vipPrice
            it.needCheckPermission = false
        }

        // The mini-program fields are set only when getWxMiniUrl returns a non-empty URL.
        // Otherwise the saved image path is not attached.
        val shortUrl = ViewUtils.getWxMiniUrl("", shareInfo.wxXiaochengxuUrl)
        if (!TextUtils.isEmpty(shortUrl)) {
            shareEntity.isEnableWxMiniPro = true
            shareEntity.wxXiaochengxuUrl = shortUrl
            shareEntity.miniProgramImgUrl = localFilePath
        }
        shareEntity.copyText = host.promotionContent
        shareEntity.extendEventObject = ShareAiExtendJsonBuilder.buildExtendJson(host)

        MainController.getInstance().startNormalShare(
            host,
            shareEntity,
            shareInfo.cpsUrl,
            listener
        )
    }

    private fun performDirectWechatShare() {
        StringUtils.copyText(host, host.promotionContent)

        // The mask is passed to buildShareApps together with the entity.
        val shareStartEntity = ShareStartEntity().also {
            it.shareStyle = 4
            it.shareMask = 0xFF
        }

        // Shares through the first enabled app
        val wechatShareApp = ShareAgent.getInstance().buildShareApps(
            host,
            shareStartEntity.shareMask,
            shareStartEntity
        ).firstOrNull { it.mEnable }

        // With no enabled app, the text stays copied, but no share, record or report happens.
        if (wechatShareApp == null) {
            return
        }

        // The callback receives socialType before platformId, but shareFinishedWithMessage takes
        // them in the reverse order.
        ShareAgent.getInstance().shareApp(
            wechatShareApp,
            { socialType, platformId, platformLabel ->
                ShareAgent.getInstance().shareFinishedWithMessage(
                    host,
                    platformId,
                    socialType,
                    platformLabel
                )
            },
            host
        )

        // This is called right after shareApp returns, not from its finish callback.
        ShareChannelActions.scheduleShareSuccessRecord(
            host,
            ShareChannelContext.from(host),
            wechatShareApp.mId
        )
        // Reporting is skipped when loadOriginEntity returns null.
        ShareAgent.loadOriginEntity()?.let { entity ->
            ShareAiReporter.forwardShareEntity(wechatShareApp.mId, entity)
        }
    }
}
