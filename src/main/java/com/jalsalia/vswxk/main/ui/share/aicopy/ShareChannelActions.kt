/*
 * Handles a tap on one share channel in the AI share panel: it checks the channel, starts the
 * normal share, and then either saves images, shows the material share sheet, or shares directly
 * to the app. After a direct share it copies context fields onto the origin entity, forwards it
 * for reporting, attaches the clicked real-time card as extend JSON, and copies text to the
 * clipboard. A share-success record is posted 500 ms later and written only when the startup
 * switch is on and the channel id is not excluded.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.content.Intent
import android.text.TextUtils
import app.gson.GsonHolder
import app.share.host.ShareListener
import app.share.host.ShareReadyListener
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.synerel.sdk.base.utils.TaskUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.purchase.shareagent.model.ShareAppInfo
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.purchase.shareagent.utils.Constants.SHARE_OWNER_ENUM
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsBaseActivity
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.main.ui.util.GoodsShareSuccessShareData
import com.jalsalia.vswxk.main.ui.util.GoodsShareSuccessUtils
import share.agent.ShareAgent
import shareres.ShareStrings
import org.json.JSONObject
import java.io.Serializable
import java.util.ArrayList

internal object ShareChannelActions {

    /**
     * Returns false when the channel is missing or disabled, or when a non-video share cannot be
     * made. True means the tap was handled, even though the channel-specific work runs later in
     * onReady.
     */
    fun shareToChannel(
        host: ShareGoodsAiPanelActivity,
        channelContext: ShareChannelContext,
        action: ShareGoodsBaseActivity.ShareFragmentActions,
        appInfo: ShareAppInfo?,
        startEntity: ShareStartEntity,
        isVideo: Boolean,
        onShowMaterialShareSheet: () -> Unit,
        onShared: (() -> Unit)?
    ): Boolean {
        if (appInfo == null || !appInfo.mEnable) {
            return false
        }
        // The save-video channel is matched by its title, skips startNormalShare, and opens the
        // start entity's download list as video.
        if (TextUtils.equals(appInfo.mAppTitle, host.getString(ShareStrings.saveVideoTitle))) {
            openImageList(host, channelContext, startEntity.downloadImgPathList, isVideo = true)
            return true
        }
        if (!isVideo && !action.isCanShare) {
            return false
        }

        // All the channel-specific work below runs only after the share agent calls onReady.
        action.startNormalShare(isVideo, object : ShareReadyListener {
            override fun onReady() {
                // Save-image channels open the image list instead of sharing, so none of the steps
                // below run for them.
                if (isSaveImageApp(appInfo)) {
                    pickAndSaveMaterials(host, channelContext, startEntity, onShared)
                    return
                }
                // For channel id 1024 the code shows the material share sheet and forwards the
                // enriched origin entity. It skips shareApp, the success record, the card info and
                // the clipboard copy.
                if (appInfo.mId == 1024) {
                    onShowMaterialShareSheet.invoke()
                    val model = ShareAgent.loadOriginEntity() ?: return
                    fillEntityFields(model, channelContext)
                    ShareAiReporter.forwardShareEntity(appInfo.mId, model)
                    return
                }

                // The listener hands the state, result code and message back to the share agent,
                // with the host as context.
                val shareListener = ShareListener { state, resultCode, message ->
                    ShareAgent.getInstance().shareFinishedWithMessage(host, resultCode, state, message)
                }
                ShareAgent.getInstance().shareApp(appInfo, shareListener, host)
                // onShared and the delayed success record run right after shareApp is called; they
                // do not wait on the listener.
                onShared?.invoke()
                scheduleShareSuccessRecord(host, channelContext, appInfo.mId)

                // If no origin entity is loaded, the code stops here, so no card info is attached
                // and nothing is copied.
                val model = ShareAgent.loadOriginEntity() ?: return
                fillEntityFields(model, channelContext)
                ShareAiReporter.forwardShareEntity(appInfo.mId, model)

                val clickProductCard = RealTimeCardManager.getClickProductRealCard()
                // Card info is attached only when the clicked real-time card has a style and its
                // targetId equals this share's goods id.
                if (clickProductCard != null &&
                    clickProductCard._cardStyle != null &&
                    clickProductCard.targetId == channelContext.targetId
                ) {
                    // The card id is preferred, and targetId is used when the card id is null or
                    // empty. Example: a cardId of "" and a targetId of "g1" give cardid "g1".
                    val targetId = if (TextUtils.isEmpty(clickProductCard._cardId)) {
                        clickProductCard.targetId
                    } else {
                        clickProductCard._cardId
                    }
                    val cardInfo = hashMapOf<String, String>().apply {
                        put("cardid", targetId!!)
                        put("cardstyle", clickProductCard._cardStyle.name)
                        put("scene", clickProductCard._cardScene)
                        put("event", clickProductCard._cardEvent)
                        // ext_data is added only when extra data exists; it is serialized with
                        // Gson.
                        if (clickProductCard._exData != null) {
                            put("ext_data", GsonHolder.getGson().toJson(clickProductCard._exData))
                        }
                    }
                    // This JSON object replaces the entity's extendEventObject and has the same
                    // NORMAL_SHARE-keyed shape that ShareAiExtendJsonBuilder builds.
                    val extendJSONObject = JSONObject().apply {
                        put(SHARE_OWNER_ENUM.NORMAL_SHARE.toString(), JSONObject(cardInfo))
                    }
                    model.extendEventObject = extendJSONObject.toString()
                    RealTimeCardManager.setRealCardClickProduct(null)
                }

                // The copy-link channel is matched by its title, and for it the start entity's
                // link URL replaces the model's copy text before the clipboard copy.
                if (TextUtils.equals(appInfo.mAppTitle, host.getString(ShareStrings.copyLinkTitle))) {
                    model.copyText = startEntity.linkUrl
                }
                StringUtils.copyText(host, model.copyText)
                // The clicked card is cleared on every path that gets this far, whether or not it
                // matched this share.
                RealTimeCardManager.setRealCardClickProduct(null)
            }
        })
        return true
    }

    /**
     * The flag is checked first. Then recordShareSuccess is posted 500 ms later on the decor view,
     * so it runs on the main thread after the share has been launched.
     */
    fun scheduleShareSuccessRecord(host: ShareGoodsAiPanelActivity, channelContext: ShareChannelContext, appId: Int) {
        RealTimeCardManager.checkShareSuccessFlag()
        host.window.decorView.postDelayed({
            recordShareSuccess(channelContext, appId)
        }, 500L)
    }

    private fun openImageList(
        host: ShareGoodsAiPanelActivity,
        channelContext: ShareChannelContext,
        imageList: MutableList<String>?,
        isVideo: Boolean
    ) {
        // A null or empty list shows a "save failed, retry" toast and opens nothing.
        if (imageList.isNullOrEmpty()) {
            ToastUtils.showLongToast("保存失败，请重试")
            return
        }
        // Without storage permission the list is not opened; instead, the permission check is
        // posted through TaskUtils.
        if (host.isOpenStoragePermission()) {
            val param = Intent().apply {
                // The image list route receives the list as a Serializable extra, starts at index
                // 0, and also gets the ad and goods ids and a toast height of 120dp converted to
                // pixels.
                putExtra("load_image_url_list", imageList as Serializable)
                putExtra("load_image_start_position", 0)
                putExtra("is_video", isVideo)
                putExtra("adCode", channelContext.adCode)
                putExtra("product_id", channelContext.goodsId)
                putExtra("load_image_toast_height", DensityUtils.dp2px(120))
            }
            UrlRouterManager.getInstance().callAction(host, "viprouter://host/action/load_image_list", param)
        } else {
            TaskUtils.execTaskOnDispatcher(Runnable { host.startValidatePermission() }, true)
        }
    }

    private fun pickAndSaveMaterials(
        host: ShareGoodsAiPanelActivity,
        channelContext: ShareChannelContext,
        shareEntity: ShareStartEntity,
        onShared: (() -> Unit)?
    ) {
        val model = ShareAgent.loadOriginEntity()
        // The first non-empty list wins, in this order: origin multi-image, origin download,
        // start-entity multi-image, start-entity download. Example: if both origin lists are empty
        // and the start entity's multiImgPathList is [a, b], the result is [a, b].
        val imageList = when {
            !model?.multiImgPathList.isNullOrEmpty() -> model?.multiImgPathList
            !model?.downloadImgPathList.isNullOrEmpty() -> model?.downloadImgPathList
            !shareEntity.multiImgPathList.isNullOrEmpty() -> shareEntity.multiImgPathList
            !shareEntity.downloadImgPathList.isNullOrEmpty() -> shareEntity.downloadImgPathList
            else -> null
        }
        if (imageList.isNullOrEmpty()) {
            ToastUtils.showLongToast("保存失败，请重试")
            return
        }
        // A new ArrayList copy is passed, so the Serializable extra does not share the entity's
        // list. Reporting and onShared happen only when a list was found.
        openImageList(host, channelContext, ArrayList(imageList), isVideo = false)
        ShareAiReporter.reportSaveImage(host)
        onShared?.invoke()
    }

    private fun isSaveImageApp(model: ShareAppInfo): Boolean {
        return model.mId == 100 || TextUtils.equals(model.mAppTitle, "保存图片")
    }

    private fun fillEntityFields(model: ShareStartEntity, channelContext: ShareChannelContext) {
        // Null context values become empty strings, so these six entity fields are never set to
        // null here.
        model.commission = channelContext.commission ?: ""
        model.cat1stId = channelContext.cat1stId ?: ""
        model.cat2ndId = channelContext.cat2ndId ?: ""
        model.cat3rdId = channelContext.cat3rdId ?: ""
        model.brandStoreSn = channelContext.brandStoreSn ?: ""
        model.spuId = channelContext.spuId ?: ""
    }

    private fun recordShareSuccess(channelContext: ShareChannelContext, appId: Int) {
        // Nothing is recorded while the startup switch for share success is off.
        if (!AppStartupManager.getInstance().isShareSuccessOn()) {
            return
        }
        // These channel ids do not record a share success.
        val shouldRecord = when (appId) {
            // Example: an appId of 64 returns early, while an appId of 2 stores the share data and
            // raises the flag.
            32, 64, 100, 256, 512 -> false
            else -> true
        }
        if (!shouldRecord) {
            return
        }
        GoodsShareSuccessUtils.setShareData(
            GoodsShareSuccessShareData().apply {
                goodsId = channelContext.goodsId
                shareCode = channelContext.shareCode
                adCode = channelContext.adCode
                detailUrl = channelContext.detailUrl
                commission = channelContext.commission
                vipPrice = channelContext.vipPrice
            }
        )
        // The share data is stored before the success flag is set to true.
        GoodsShareSuccessUtils.setOnShareSuccessFlag(true)
    }
}
