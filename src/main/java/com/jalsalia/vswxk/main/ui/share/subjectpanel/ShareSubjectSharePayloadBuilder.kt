/*
 * Builds the share payload for one content type of a middle-page model, and the JSON extension
 * string for share events. `buildShareVo` finds the first content entry whose type matches, then
 * creates one channel model for each of its share channels. Each channel model gets the result of
 * `material.deepCopy()` with the local image and URL overrides applied. `isContentTypeSupported`
 * uses the same lookup to report whether that payload would have channels.
 * `buildExtendEventObject` combines fields of the share parameter with caller-supplied keys and
 * nests the result under the parameter's owner key.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import android.text.TextUtils

import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.vswxk.commons.utils.VSLog
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param

import org.json.JSONException
import org.json.JSONObject

/**
 * 构造专题分享所需的 [CommonShareVo] 和扩展事件参数。
 */
object ShareSubjectSharePayloadBuilder {

    /**
     * These values are matched against `contentType` by `findSupportChannel`.
     */
    const val CHANNEL_SMALL_PROGRAM = "4"
    const val CHANNEL_POSTER = "6"
    const val CHANNEL_LINK = "7"

    /**
     * This is a linear scan where the first match wins, so later entries with the same type are
     * ignored. A null list gives null.
     */
    private fun findSupportChannel(
        middlePageInfo: AdpCommonShareModel.AdpCommonShareMiddlePageModel,
        channelType: String
    ): AdpCommonShareModel.SupportContentChannel? {
        val channels = middlePageInfo.contentAndChannel
        if (channels == null) {
            return null
        }
        for (item in channels) {
            if (TextUtils.equals(item.contentType, channelType)) {
                return item
            }
        }
        return null
    }

    fun buildShareVo(
        middlePageInfo: AdpCommonShareModel.AdpCommonShareMiddlePageModel?,
        channelType: String,
        localShareImage: String?,
        localRoutineImg: String?,
        linkUrlOverride: String?,
        outerCouponList: List<AdpCommonShareModel.CouponListItem?>?
    ): CommonShareVo? {
        // A null model or null material gives null, so the caller gets no payload.
        if (middlePageInfo == null || middlePageInfo.material == null) {
            return null
        }
        val targetChannel = findSupportChannel(middlePageInfo, channelType) ?: return null
        val shareChannels = targetChannel.shareChannels
        // A matching entry with no share channels also gives null. This matches
        // `isContentTypeSupported` returning false.
        if (shareChannels == null || shareChannels.isEmpty()) {
            return null
        }
        val commonShareVo = CommonShareVo()
        val commonShareModel = AdpCommonShareModel()
        val mtShareChannelsModelList = ArrayList<AdpCommonShareModel.AdpCommonShareChannelModel>()
        for (item in shareChannels) {
            val channelModel = AdpCommonShareModel.AdpCommonShareChannelModel()
            channelModel.channel = item.channel
            channelModel.iconImage = item.iconImage
            channelModel.iconTitle = item.iconTitle
            channelModel.sort = item.sort
            // `deepCopy` is called once per channel, and the overrides below are applied to the
            // object it returns. The null check covers a null return, in which case the channel is
            // still added with null material.
            val deepCopyMaterial = middlePageInfo.material.deepCopy()
            channelModel.shareMaterial = deepCopyMaterial
            if (deepCopyMaterial != null) {
                if (!TextUtils.isEmpty(localShareImage)) {
                    deepCopyMaterial.shareImage = localShareImage
                }
                if (!TextUtils.isEmpty(localRoutineImg)) {
                    deepCopyMaterial.routineImg = localRoutineImg
                }
                // The URL override applies only if it is non-empty and
                // `MainManager.isWhiteListedUrl` accepts it. Otherwise the material's own
                // `shareUrl` stays.
                if (!TextUtils.isEmpty(linkUrlOverride) && MainManager.isWhiteListedUrl(linkUrlOverride)) {
                    deepCopyMaterial.shareUrl = linkUrlOverride
                }
            }
            mtShareChannelsModelList.add(channelModel)
        }
        commonShareModel.shareChannels = mtShareChannelsModelList
        // The caller's coupon list is stored as given and may be null.
        commonShareModel.couponList = outerCouponList
        commonShareVo.commonShareInfo = commonShareModel
        return commonShareVo
    }

    fun isContentTypeSupported(
        middlePageInfo: AdpCommonShareModel.AdpCommonShareMiddlePageModel?,
        channelType: String
    ): Boolean {
        if (middlePageInfo == null) {
            return false
        }
        val targetChannel = findSupportChannel(middlePageInfo, channelType)
        // This is true only when a matching entry exists and its `shareChannels` list is non-null
        // and non-empty.
        return targetChannel != null && targetChannel.shareChannels != null && !targetChannel.shareChannels.isEmpty()
    }

    fun buildExtendEventObject(
        param: ShareInfoV2Param?,
        customExtent: Map<String, String>
    ): String {
        val rootJson = JSONObject()
        // A null parameter gives "{}".
        if (param == null) {
            return rootJson.toString()
        }
        val commonJsonData = HashMap<String, String>()
        // The four base keys are always set. `goods_id` and `qd_type` are added only when
        // non-empty. `customExtent` is applied last, so its keys replace these; for example, a
        // custom "type" replaces `shareType`.
        commonJsonData["type"] = param.shareType
        commonJsonData["target_id"] = param.shareId
        commonJsonData["ad_code"] = param.adCode
        commonJsonData["url"] = param.landUrl
        if (!TextUtils.isEmpty(param.goodIds)) {
            commonJsonData["goods_id"] = param.goodIds
        }
        if (!TextUtils.isEmpty(param.qdType)) {
            commonJsonData["qd_type"] = param.qdType
        }
        commonJsonData.putAll(customExtent)
        val mapJson = JSONObject()
        for (entry in commonJsonData.entries) {
            mapJson.put(entry.key, entry.value)
        }
        try {
            // With owner "x", the result looks like {"x":{"type":…,"target_id":…}}. If `put`
            // throws `JSONException`, the message is logged and "{}" is returned.
            rootJson.put(param.localShareOwner, mapJson)
            return rootJson.toString()
        } catch (e: JSONException) {
            VSLog.d(e.message)
            return rootJson.toString()
        }
    }
}
