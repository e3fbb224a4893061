/*
 * Builds the share-start entity for a Xiaohongshu share from the AI panel activity's goods data
 * and channel context, and runs the steps that follow a successful share. onShareSucceeded
 * rebuilds the entity and persists it to the cross-process KvStore. It then forwards the entity to
 * ShareAiReporter with code 2048, sends two local broadcasts and reports the share to the server.
 * createShareStartEntity exposes the same private builder, so callers get an entity built exactly
 * as the success path builds it.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import com.synerel.sdk.api.BaseApiCallback
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.manager.ShareReporter
import com.jalsalia.vswxk.main.model.request.ShareReportParam
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import app.res3.SessionUtils
import broadcast.LocalBroadcastHelper
import share.agent.ShareAgent
import share.agent.ShareEventConstants
import org.json.JSONObject

/**
 * 小红书分享辅助类
 * 提供分享实体构造、事件上报等功能
 */
object ShareAiXhsShareHelper {

    /**
     * Each field read through ?: falls back to an empty string when the activity or its share info
     * lacks it. copyText is taken from activity.promotionContent as is.
     */
    private fun buildShareStartEntity(
        activity: ShareGoodsAiPanelActivity,
        type: ShareAiPromoTabType
    ): ShareStartEntity {
        val shareInfoNewEntity = activity.mShareInfoNewEntity
        val shareInfo = shareInfoNewEntity?.shareInfo
        val channelContext = ShareChannelContext.from(activity)

        // The channel params are nested under the NORMAL_SHARE key, and the whole object is stored
        // on the entity as a JSON string in extendEventObject.
        val channelParams = ShareAiReporter.buildChannelParams(activity, type, "xhs_sdk")
        val extendEventObject = JSONObject().apply {
            put("NORMAL_SHARE", JSONObject(channelParams))
        }

        return ShareStartEntity().apply {
            shareAppKey = shareInfo?.schemeCode ?: ""
            title = shareInfoNewEntity?.name ?: ""
            desc = shareInfo?.description ?: ""
            productid = shareInfoNewEntity?.goodsId ?: ""
            vipPrice = shareInfoNewEntity?.vipPrice ?: ""
            ad_code = activity.mAdCode ?: ""
            originid = activity.mOriginid ?: ""
            entryId = activity.entryId ?: ""
            tid = shareInfoNewEntity?.tid ?: ""
            promotion_type = "小红书"
            this.type = shareInfoNewEntity?.govCp ?: ""
            copyText = activity.promotionContent
            commission = channelContext.commission ?: ""
            cat1stId = channelContext.cat1stId ?: ""
            cat2ndId = channelContext.cat2ndId ?: ""
            cat3rdId = channelContext.cat3rdId ?: ""
            brandStoreSn = channelContext.brandStoreSn ?: ""
            spuId = channelContext.spuId ?: ""
            shareType = 1
            shareStyle = 7
            this.extendEventObject = extendEventObject.toString()
        }
    }

    /**
     * Overwrites whatever was stored under ORIGIN_KEY with the entity serialized by ShareAgent, so
     * only the most recent share is kept there.
     */
    fun saveOriginEntity(shareStartEntity: ShareStartEntity) {
        KvStore.getCrossProcess().setString(
            "ORIGIN_KEY",
            ShareAgent.getShareEntityJson(shareStartEntity)
        )
    }

    /**
     * The status, type and channel codes are fixed. shareTime is in whole seconds, by integer
     * division: 12345 ms becomes 12. The callback is a bare BaseApiCallback, so the report's
     * result is not acted on here.
     */
    private fun reportShareEvent(shareStartEntity: ShareStartEntity) {
        val shareInfoNewRequest = ShareReportParam().apply {
            schemeCode = shareStartEntity.shareAppKey
            shareStatus = 1
            shareType = 1
            shareChan = 12
            ucode = SessionUtils.getCurrentUser().ucode
            shareTime = System.currentTimeMillis() / 1000
        }
        ShareReporter.reportShareInfo(shareInfoNewRequest, BaseApiCallback())
    }

    /** 构造 ShareStartEntity（包含 extendEventObject 等） */
    fun createShareStartEntity(
        host: ShareGoodsAiPanelActivity,
        tab: ShareAiPromoTabType
    ): ShareStartEntity {
        return buildShareStartEntity(host, tab)
    }

    fun onShareSucceeded(
        host: ShareGoodsAiPanelActivity,
        tab: ShareAiPromoTabType,
        sessionId: String
    ) {
        // 1. 保存分享实体
        val startEntity = buildShareStartEntity(host, tab)
        // Saving happens before the broadcasts below, so the stored entity is already in place
        // when they are sent.
        saveOriginEntity(startEntity)

        // 2. 埋点：分享成功
        ShareAiReporter.forwardShareEntity(2048, startEntity)

        // 3. 发送分享成功广播
        LocalBroadcastHelper.sendAction("SHARE_SUCESS_ACTION")
        LocalBroadcastHelper.sendAction(ShareEventConstants.SHARE_EVENT_ACTION)

        // 4. 上报分享信息
        reportShareEvent(startEntity)
    }
}
