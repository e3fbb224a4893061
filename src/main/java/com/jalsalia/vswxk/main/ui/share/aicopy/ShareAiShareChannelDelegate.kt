/*
 * Handles a tap on a share channel in the AI share panel. clickShareItem first checks the channel
 * and may open the video material list straight away. Otherwise it waits for startNormalShare's
 * ready callback and then takes one of three paths: open the image list, show the material share
 * sheet for channel 1024, or share to the app. The share path fills the entity returned by
 * ShareAgent.loadOriginEntity, attaches data from RealTimeCardManager's clicked card and then
 * clears that card. It also copies text and schedules recording of the success data.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import events.GoodsShareFinishEvent

import app.gson.EventBusUtils
import app.gson.GsonHolder

import app.share.host.ShareListener
import app.share.host.ShareReadyListener

import share.agent.ShareAgent

import shareres.ShareStrings

import android.content.Intent
import android.text.TextUtils

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.synerel.sdk.base.utils.TaskUtils
import com.jalsalia.purchase.shareagent.model.ShareAppInfo
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.purchase.shareagent.utils.Constants.SHARE_OWNER_ENUM
import com.jalsalia.purchase.shareagent.utils.ShareEventTracker
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsBaseActivity
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.main.ui.util.GoodsShareSuccessShareData
import com.jalsalia.vswxk.main.ui.util.GoodsShareSuccessUtils
import com.jalsalia.vswxk.timelines.TimelinesRepository

import java.io.Serializable
import java.util.HashMap

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * AI 分享面板的渠道点击处理：素材列表入口、素材分享面板，以及发起分享后的数据补全、埋点与上报。
 */
object ShareAiShareChannelDelegate {

    /**
     * 从 [returnShell] 取出分享使用的关键字段填到 [entity]：佣金、品类 ID、品牌店铺编号、SPU id。
     * 空值以空字符串兜底。
     */
    private fun fillShareEntity(entity: ShareStartEntity, returnShell: ShareChannelContext) {
        // Each null source field becomes an empty string, so these six entity fields are never
        // null after this call.
        entity.commission = returnShell.commission ?: ""
        entity.cat1stId = returnShell.cat1stId ?: ""
        entity.cat2ndId = returnShell.cat2ndId ?: ""
        entity.cat3rdId = returnShell.cat3rdId ?: ""
        entity.brandStoreSn = returnShell.brandStoreSn ?: ""
        entity.spuId = returnShell.spuId ?: ""
    }

    /** 发送分享事件 */
    private fun postShareEvent() {
        EventBusUtils.post(GoodsShareFinishEvent())
    }

    /**
     * 记录分享成功处理所需的商品数据并打上分享成功标记。
     */
    private fun recordShareSuccess(returnShell: ShareChannelContext, channelId: Int) {
        // Nothing is recorded until app startup has finished.
        if (!AppStartupManager.getInstance().isStartupFinished()) {
            return
        }
        // 渠道 32/64/256/512 不记录
        if (channelId != 32 && channelId != 64 && channelId != 256 && channelId != 512) {
            // For example, channel 8 is recorded here, while channel 32 is skipped.
            val shareData = GoodsShareSuccessShareData()
            shareData.goodsId = returnShell.goodsId
            shareData.shareCode = returnShell.shareCode
            shareData.adCode = returnShell.adCode
            shareData.detailUrl = returnShell.detailUrl
            shareData.commission = returnShell.commission
            shareData.vipPrice = returnShell.vipPrice
            GoodsShareSuccessUtils.setShareData(shareData)
            GoodsShareSuccessUtils.setOnShareSuccessFlag(true)
        }
    }

    /** 通过 `viprouter://host/action/load_image_list` 路由展示素材列表；未开启存储权限时先申请权限 */
    private fun openImageList(
        activity: ShareGoodsAiPanelActivity,
        returnShell: ShareChannelContext,
        images: List<String?>?,
        isVideo: Boolean
    ) {
        // With a null or empty list nothing happens, and no permission request is made either.
        if (images == null || images.isEmpty()) {
            return
        }
        if (activity.isOpenStoragePermission()) {
            val intent = Intent()
            // The whole list goes into one Serializable extra, and the viewer starts at index 0.
            intent.putExtra("load_image_url_list", images as Serializable)
            intent.putExtra("load_image_start_position", 0)
            intent.putExtra("is_video", isVideo)
            intent.putExtra("adCode", returnShell.adCode)
            intent.putExtra("product_id", returnShell.goodsId)
            UrlRouterManager.getInstance().callAction(activity, "viprouter://host/action/load_image_list", intent)
        } else {
            // Without storage permission, only the permission check starts; this method does not
            // open the list afterwards.
            TaskUtils.execTaskWithDefaults({
                activity.startValidatePermission()
            }, true)
        }
    }

    /**
     * 渠道点击分发：根据 [info] 的 id/title 判定走哪条分支。
     *
     * - info==null 或 mEnable==false → 返回 false
     * - title 与 [ShareStrings.save_video] 一致 → 以视频方式展示素材列表
     * - 非 [isHighVersion] 且当前不可分享 → 返回 false
     * - 否则调用 [ShareGoodsBaseActivity.ShareAction.startNormalShare]，在分享准备完成后：
     *   1. title 与 [ShareStrings.save_images] 一致 → 以图片方式展示素材列表
     *   2. 渠道 1024 → 展示素材分享面板并上报
     *   3. 其它渠道 → 发起分享，补全分享数据、实时卡片埋点、复制文案，并异步请求 [TimelinesRepository.requestFollowShare]
     */
    fun clickShareItem(
        host: ShareGoodsAiPanelActivity,
        channelContext: ShareChannelContext,
        action: ShareGoodsBaseActivity.ShareFragmentActions,
        info: ShareAppInfo?,
        startEntity: ShareStartEntity,
        isHighVersion: Boolean,
        onShowMaterialShareSheet: () -> Unit
    ): Boolean {
        // Returning false tells the caller the tap was not handled.
        if (info == null || !info.mEnable) {
            return false
        }
        // 以视频方式展示素材列表
        if (TextUtils.equals(info.mAppTitle, host.getString(ShareStrings.save_video))) {
            // This branch runs before the isHighVersion and isCanShare check, so the video list
            // opens even when sharing is not allowed.
            openImageList(host, channelContext, startEntity.downloadImgPathList, true)
            return true
        }
        // When isHighVersion is true, isCanShare is not consulted at all.
        if (!isHighVersion && !action.isCanShare()) {
            return false
        }

        // 分享准备完成的回调（不代表分享成功）
        action.startNormalShare(isHighVersion, object : ShareReadyListener {
            override fun onReady() {
                // 以图片方式展示素材列表
                if (TextUtils.equals(info.mAppTitle, host.getString(ShareStrings.save_images))) {
                    openImageList(host, channelContext, startEntity.downloadImgPathList, false)
                    return
                }
                // 渠道 1024：先展示素材分享面板
                if (info.mId == 1024) {
                    onShowMaterialShareSheet.invoke()
                    // If no origin entity exists, the sheet is still shown but nothing is tracked.
                    val shareEntity = ShareAgent.loadOriginEntity() ?: return
                    fillShareEntity(shareEntity, channelContext)
                    ShareEventTracker.getInstance().trackShareTo(info.mId, shareEntity)
                    return
                }
                // 发起分享
                ShareAgent.getInstance().shareApp(info, ShareListener { resultCode, channelId, message ->
                    ShareAgent.getInstance().shareFinishedWithMessage(host, channelId, resultCode, message)
                    // The finish event is posted from this result callback and also right after
                    // shareApp returns, so one share can post it twice.
                    postShareEvent()
                }, host)
                RealTimeCardManager.checkShareSuccessFlag()
                postShareEvent()
                // 补全分享数据并上报
                val shareEntity = ShareAgent.loadOriginEntity() ?: return
                fillShareEntity(shareEntity, channelContext)
                ShareEventTracker.getInstance().trackShareTo(info.mId, shareEntity)
                // Recording runs 500 ms later on the window's decor view, and it uses the tapped
                // channel's mId, not the channelId from the share result.
                host.window.decorView.postDelayed({
                    recordShareSuccess(
                        channelContext,
                        info.mId
                    )
                }, 500)
                val realCard = RealTimeCardManager.getClickProductRealCard()
                // Card data is attached only when a clicked card exists, has a style, and its
                // targetId equals the context's targetId; for example, a card for target "A" is
                // ignored while sharing target "B".
                if (!(realCard?._cardStyle == null || realCard.targetId != channelContext.targetId)) {
                    val map: MutableMap<String, String> = HashMap()
                    val cardId =
                        if (TextUtils.isEmpty(realCard._cardId)) realCard.targetId else realCard._cardId
                    // An empty _cardId falls back to targetId; if that is null too, the !! throws.
                    map["cardid"] = cardId!!
                    map["cardstyle"] = realCard._cardStyle.name
                    map["scene"] = realCard._cardScene
                    map["event"] = realCard._cardEvent
                    if (realCard._exData != null) {
                        map["ext_data"] = GsonHolder.getGson().toJson(realCard._exData)
                    }
                    val mainJsonObject = JSONObject()
                    // The card map is nested as one object under the NORMAL_SHARE enum's string
                    // form.
                    mainJsonObject.put(
                        SHARE_OWNER_ENUM.NORMAL_SHARE.toString(),
                        JSONObject(map as Map<*, *>)
                    )
                    shareEntity.extendEventObject = mainJsonObject.toString()
                    RealTimeCardManager.setRealCardClickProduct(null)
                }
                if (TextUtils.equals(info.mAppTitle, host.getString(ShareStrings.copy_link))) {
                    // For the copy-link channel, the link replaces the entity's own copy text
                    // before copying.
                    shareEntity.copyText = startEntity.linkUrl
                }
                StringUtils.copyText(host, shareEntity.copyText)
                // Clearing again here also covers the case where the card did not match and was
                // not cleared above.
                RealTimeCardManager.setRealCardClickProduct(null)
                val link = channelContext.contentId
                if (link != null) {
                    // The request runs in a newly created MainScope, independent of the activity,
                    // and only when contentId is non-null.
                    MainScope().launch {
                        TimelinesRepository.requestFollowShare(link)
                    }
                }
            }
        })
        // True is returned as soon as the share has been started, before onReady has run.
        return true
    }
}
