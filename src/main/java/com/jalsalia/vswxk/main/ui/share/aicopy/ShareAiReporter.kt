/*
 * Builds analytics parameters and sends share-panel events for the AI share activity. Map
 * parameters are built in layers: buildCommonParams gives lijin, share_code and tag,
 * buildTrackingParams adds content_type and has_svip, and buildChannelParams adds
 * promotion_channel. These maps go to the activity's reportSharePanelOnly. Other events are Gson
 * JsonObjects sent to EventTracker under fixed event names, mostly keyed by product id and a tab
 * code. The last helpers turn enums, check-type labels and media items into the strings used in
 * these events.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.text.TextUtils
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.purchase.shareagent.utils.ShareEventTracker
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.model.entity.ShareParamEntity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import coupon.CouponSourceMapper

object ShareAiReporter {

    fun buildChannelParams(
        activity: ShareGoodsAiPanelActivity,
        tab: ShareAiPromoTabType,
        promotionChannel: String
    ): MutableMap<String, String> {
        // Starts from the tracking layer, so reportSaveImage, for example, gets six keys: lijin,
        // share_code, tag, content_type, has_svip and promotion_channel=save_image.
        val params = buildTrackingParams(activity, tab).toMutableMap()
        params["promotion_channel"] = promotionChannel
        return params
    }

    fun buildTrackingParams(
        activity: ShareGoodsAiPanelActivity,
        tab: ShareAiPromoTabType
    ): MutableMap<String, String> {
        val params = buildCommonParams(activity).toMutableMap()
        params["content_type"] = ShareAiPromoTabCopy.getTabEventName(tab)
        // Read at call time from the activity's SVIP option controller, giving "1" when the SVIP
        // price is shown and "0" otherwise.
        params["has_svip"] = if (activity.svipPriceOptionController.showSvipPrice) "1" else "0"
        return params
    }

    fun buildCommonParams(activity: ShareGoodsAiPanelActivity): MutableMap<String, String> {
        return mutableMapOf<String, String>(
            "lijin" to CouponSourceMapper.map(activity.mShareInfoNewEntity?.giftCouponSource),
            "share_code" to activity.getShareCode(),
            "tag" to resolveTag(activity.mShareInfoNewEntity)
        )
    }

    private fun resolveTag(entity: ShareInfoNewEntity?): String {
        // A null entity, a null tag holder or an empty superPriceDownTag all give an empty tag,
        // and only a non-empty one gives superdiscount.
        return if (entity?.priceReductionTag?.superPriceDownTag?.isNotEmpty() == true) {
            "superdiscount"
        } else {
            ""
        }
    }

    fun reportSaveImage(activity: ShareGoodsAiPanelActivity) {
        // Uses the activity's current tab instead of one passed in by the caller.
        val extParams = buildChannelParams(activity, activity.currentPromoTab, "save_image")
        activity.reportSharePanelOnly(
            activity.isQueryGiftCoupon(),
            "图文海报",
            activity.getShareCode(),
            extParams
        )
    }

    fun reportPanelInfo(entity: ShareInfoNewEntity, param: ShareParamEntity?) {
        val shareInfo = entity.shareInfo ?: return
        val reportParam = JsonObject()
        val shareCode = shareInfo.shareCode
        // share_code is left out when empty, but ad_code and type are added unfiltered even when
        // param is null.
        if (!TextUtils.isEmpty(shareCode)) {
            reportParam.addProperty("share_code", shareCode)
        }
        reportParam.addProperty("ad_code", param?.adCode)
        reportParam.addProperty("type", param?.type)
        EventTracker.logActivityWithParam("active_weixiangke_share_panel_info", reportParam)
    }

    fun reportTabClick(activity: ShareGoodsAiPanelActivity, tab: ShareAiPromoTabType) {
        val param = JsonObject()
        param.addProperty("product_id", activity.mShareInfoNewEntity?.goodsId)
        param.addProperty("ad_code", activity.getAdCode())
        param.addProperty("tab_type", ShareAiPromoTabCopy.getTabShortCode(tab))
        EventTracker.logActivityWithParam("active_weixiangke_share_tab_click", param)
    }

    /**
     * link_type is h5 when isH5 is true and miniprogram otherwise, and the tab code is not
     * null-checked here.
     */
    fun reportLinkTypeSwitch(activity: ShareGoodsAiPanelActivity, tab: ShareAiPromoTabType, isH5: Boolean) {
        val param = JsonObject()
        param.addProperty("product_id", activity.mShareInfoNewEntity?.goodsId)
        param.addProperty("tab_type", ShareAiPromoTabCopy.getTabCode(tab))
        param.addProperty("link_type", if (isH5) "h5" else "miniprogram")
        EventTracker.logActivityWithParam("active_weixiangke_switch_link_type", param)
    }

    fun reportRefresh(activity: ShareGoodsAiPanelActivity, tab: ShareAiPromoTabType, refreshCount: Int) {
        // Tabs with no tab code produce no refresh event at all.
        val tabCode = ShareAiPromoTabCopy.getTabCode(tab) ?: return
        val param = JsonObject()
        param.addProperty("product_id", activity.mShareInfoNewEntity?.goodsId)
        param.addProperty("tab_type", tabCode)
        // Counts are sent as strings, so refreshCount 3 becomes "3", and every count and time
        // field in these events follows that pattern.
        param.addProperty("refresh_count", refreshCount.toString())
        EventTracker.logActivityWithParam("active_weixiangke_ai_copy_refresh", param)
    }

    fun reportResult(
        activity: ShareGoodsAiPanelActivity,
        tab: ShareAiPromoTabType,
        status: String,
        costTime: Long,
        isRefresh: Boolean,
        refreshCount: Int,
        failReason: String?,
        traceCode: String?,
        sid: String?
    ) {
        // Uses the same guard as reportRefresh, so a null code drops the whole result event.
        val tabCode = ShareAiPromoTabCopy.getTabCode(tab) ?: return
        val param = JsonObject()
        param.addProperty("product_id", activity.mShareInfoNewEntity?.goodsId)
        param.addProperty("tab_type", tabCode)
        param.addProperty("status", status)
        param.addProperty("cost_time", costTime.toString())
        param.addProperty("is_refresh", if (isRefresh) "1" else "0")
        param.addProperty("refresh_count", refreshCount.toString())
        // Optional fields are added only when non-null and non-empty, so a missing key means no
        // value rather than an empty string.
        if (!failReason.isNullOrEmpty()) {
            param.addProperty("fail_reason", failReason)
        }
        if (!traceCode.isNullOrEmpty()) {
            param.addProperty("code", traceCode)
        }
        if (!sid.isNullOrEmpty()) {
            param.addProperty("sid", sid)
        }
        EventTracker.logActivityWithParam("active_weixiangke_ai_copy_result", param)
    }

    fun reportSaveMaterial(
        activity: ShareGoodsAiPanelActivity,
        tab: ShareAiPromoTabType,
        materialCount: Int,
        materialTypes: String
    ) {
        val param = JsonObject()
        param.addProperty("product_id", activity.mShareInfoNewEntity?.goodsId)
        // Unlike reportRefresh and reportResult, there is no guard here, and a null tab code goes
        // straight to addProperty.
        param.addProperty("tab_type", ShareAiPromoTabCopy.getTabCode(tab))
        param.addProperty("material_count", materialCount.toString())
        param.addProperty("material_types", materialTypes)
        EventTracker.logActivityWithParam("active_weixiangke_ai_save_material", param)

        // Also reports to the share panel with tracking parameters only, so unlike reportSaveImage
        // no promotion_channel key is sent.
        val extParams = buildTrackingParams(activity, tab)
        activity.reportSharePanelOnly(
            activity.isQueryGiftCoupon(),
            "图文海报",
            activity.getShareCode(),
            extParams
        )
    }

    fun reportTextTypeClick(
        activity: ShareGoodsAiPanelActivity,
        tab: ShareAiPromoTabType,
        textType: String,
        checked: Boolean
    ) {
        val param = JsonObject()
        param.addProperty("product_id", activity.mShareInfoNewEntity?.goodsId)
        // This event, the tab click and the XHS events use the short tab code, while refresh,
        // result, link switch and save material use getTabCode.
        param.addProperty("tab_type", ShareAiPromoTabCopy.getTabShortCode(tab))
        param.addProperty("check_status", if (checked) "1" else "0")
        param.addProperty("text_type", textType)
        EventTracker.logActivityWithParam("active_weixiangke_ai_text_tpye_click", param)
    }

    fun reportXhsButtonShow(activity: ShareGoodsAiPanelActivity) {
        val param = JsonObject()
        param.addProperty("product_id", activity.mShareInfoNewEntity?.goodsId)
        param.addProperty("ad_code", activity.getAdCode())
        EventTracker.logActivityWithParam("active_weixiangke_xhs_btn_show", param)
    }

    fun reportXhsButtonClick(
        activity: ShareGoodsAiPanelActivity,
        tab: ShareAiPromoTabType,
        selectedCount: Int
    ) {
        val param = JsonObject()
        param.addProperty("product_id", activity.mShareInfoNewEntity?.goodsId)
        param.addProperty("tab_type", ShareAiPromoTabCopy.getTabShortCode(tab))
        param.addProperty("selected_image_count", selectedCount.toString())
        EventTracker.logActivityWithParam("active_weixiangke_xhs_btn_click", param)
    }

    fun reportXhsLaunch(
        activity: ShareGoodsAiPanelActivity,
        tab: ShareAiPromoTabType,
        success: Boolean,
        imageCount: Int,
        imageMode: String,
        failReason: String? = null
    ) {
        val param = JsonObject()
        param.addProperty("product_id", activity.mShareInfoNewEntity?.goodsId)
        param.addProperty("tab_type", ShareAiPromoTabCopy.getTabShortCode(tab))
        param.addProperty("status", if (success) "success" else "fail")
        param.addProperty("image_count", imageCount.toString())
        param.addProperty("image_mode", imageMode)
        // fail_reason is sent only for a failed launch with a non-empty reason, and a reason
        // passed together with success is ignored.
        if (!success && !failReason.isNullOrEmpty()) {
            param.addProperty("fail_reason", failReason)
        }
        EventTracker.logActivityWithParam("active_weixiangke_xhs_sdk_launch", param)
    }

    fun forwardShareEntity(agent: Int, entity: ShareStartEntity) {
        ShareEventTracker.getInstance().trackShareTo(agent, entity)
    }

    fun linkTypeToString(linkType: ShareAiPromoAiLinkType): String {
        // The when has no else branch, so a new ShareAiPromoAiLinkType constant will not compile
        // until it is mapped here.
        return when (linkType) {
            ShareAiPromoAiLinkType.COMMAND -> "password"
            ShareAiPromoAiLinkType.LINK -> "link"
        }
    }

    fun mapCheckTypeToKey(checkType: String): String {
        // Unrecognised labels pass through unchanged, so the three listed labels map to their keys
        // and any other label is returned as it is.
        return when (checkType) {
            "口令" -> "password"
            "推荐理由" -> "recommendDoc"
            "今日大促链接" -> "moreDiscount"
            else -> checkType
        }
    }

    fun getMaterialTypeName(item: ShareInfoNewEntity.MediaDisplayInfo): String {
        // Posters report their materialType and other items report their media type itself, and
        // either one being null gives an empty string.
        return if (item.vccpMediaType == ShareInfoNewEntity.MediaType.POSTER) {
            return item.materialType ?: ""
        } else {
            item.vccpMediaType ?: ""
        }
    }
}
