/*
 * Builds and sends the share panel's analytics: page properties on a CpPage, share-channel events
 * through ShareEventTracker, and activity events through EventTracker. Every report reads the ad
 * code, share code, entrance info or coupon data from the ShareSubjectPanelDataHelper it is given,
 * and most fields become empty strings when a source is null. The five copy and save reporters
 * differ only in their channel string, and all of them build their extra fields with
 * buildCustomExtent. createCpPage supplies the CpPage that the property methods and enterPage
 * take.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import com.google.gson.JsonObject
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.purchase.shareagent.utils.ShareEventTracker
import app.res3.SessionUtils

object ShareSubjectShareAnalyticsHelper {

    /**
     * Channel identifiers passed as the first argument to trackShareEvent; reportSaveImage passes
     * its channel as a literal instead.
     */
    private const val CHANNEL_PASSWORD_ONLY = "password_only"
    private const val CHANNEL_LINK_ONLY = "link_only"
    private const val CHANNEL_COPY_WHOLE = "link_whole"
    private const val CHANNEL_SAVE_MATERIAL = "save_material"

    /**
     * Public labels that callers pass in as promotionType; each one is sent unchanged as the
     * promotion_type value.
     */
    const val PROMOTION_TYPE_COMMAND = "口令"
    const val PROMOTION_TYPE_LINK = "链接"
    const val PROMOTION_TYPE_H5 = "H5卡片"
    const val PROMOTION_TYPE_MINI_PROGRAM = "小程序"
    const val PROMOTION_TYPE_COPY_TEXT = "文案"
    const val PROMOTION_TYPE_MATERIAL = "素材"
    const val PROMOTION_TYPE_POSTER = "图文海报"
    const val PROMOTION_TYPE_XHS = "小红书"

    /**
     * Serializes the JSON to a string before handing it to CpPage.property, while
     * attachEnterProperties passes the JsonObject itself; a null shareInfoV2Param sends an empty
     * shareType.
     */
    fun appendShareTypeProperty(cpPage: CpPage, dataHelper: ShareSubjectPanelDataHelper) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("shareType", dataHelper.shareInfoV2Param?.shareType ?: "")
        CpPage.property(cpPage, jsonObject.toString())
    }

    /**
     * All three keys are always present, and each holds an empty string when its source is null.
     */
    fun attachEnterProperties(cpPage: CpPage, dataHelper: ShareSubjectPanelDataHelper) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("ad_code", dataHelper.shareInfoV2Param?.adCode ?: "")
        jsonObject.addProperty("share_code", dataHelper.material()?.shareCode ?: "")
        jsonObject.addProperty("entrance_info", dataHelper.entranceInfo ?: "")
        CpPage.property(cpPage, jsonObject)
    }

    /**
     * Each call returns a new CpPage with the same fixed page name.
     */
    fun createCpPage(): CpPage {
        return CpPage("page_weixiangke_share_panel_v2")
    }

    /**
     * A null page is skipped silently, so no enter is recorded.
     */
    fun enterPage(cpPage: CpPage?) {
        cpPage?.let {
            CpPage.enter(it)
        }
    }

    /**
     * Only the channel, the ad code and the custom extent vary across these reporters; the other
     * positional arguments are always empty strings.
     */
    fun reportCopyCommand(dataHelper: ShareSubjectPanelDataHelper, promotionType: String) {
        ShareEventTracker.getInstance().trackShareEvent(
            CHANNEL_PASSWORD_ONLY,
            "",
            dataHelper.shareInfoV2Param?.adCode ?: "",
            "",
            "",
            buildCustomExtent(dataHelper, promotionType)
        )
    }

    fun reportCopyLink(dataHelper: ShareSubjectPanelDataHelper, promotionType: String) {
        ShareEventTracker.getInstance().trackShareEvent(
            CHANNEL_LINK_ONLY,
            "",
            dataHelper.shareInfoV2Param?.adCode ?: "",
            "",
            "",
            buildCustomExtent(dataHelper, promotionType)
        )
    }

    fun reportCopyWhole(dataHelper: ShareSubjectPanelDataHelper, promotionType: String) {
        ShareEventTracker.getInstance().trackShareEvent(
            CHANNEL_COPY_WHOLE,
            "",
            dataHelper.shareInfoV2Param?.adCode ?: "",
            "",
            "",
            buildCustomExtent(dataHelper, promotionType)
        )
    }

    /**
     * Same shape as the other copy and save reporters, with the "save_image" channel.
     */
    fun reportSaveImage(dataHelper: ShareSubjectPanelDataHelper, promotionType: String) {
        ShareEventTracker.getInstance().trackShareEvent(
            "save_image",
            "",
            dataHelper.shareInfoV2Param?.adCode ?: "",
            "",
            "",
            buildCustomExtent(dataHelper, promotionType)
        )
    }

    fun reportSaveMaterial(dataHelper: ShareSubjectPanelDataHelper, promotionType: String) {
        ShareEventTracker.getInstance().trackShareEvent(
            CHANNEL_SAVE_MATERIAL,
            "",
            dataHelper.shareInfoV2Param?.adCode ?: "",
            "",
            "",
            buildCustomExtent(dataHelper, promotionType)
        )
    }

    /**
     * Passes the arguments straight through to trackShareStart.
     */
    fun reportShareChannelEvent(shareTypeId: Int, entity: ShareStartEntity) {
        ShareEventTracker.getInstance().trackShareStart(shareTypeId, entity)
    }

    /**
     * Reports through trackShareStart with a ShareStartEntity rather than trackShareEvent, and
     * sets the XHS promotion type both on the entity and inside the custom extent.
     */
    fun reportXhsShareTo(dataHelper: ShareSubjectPanelDataHelper, copyText: String) {
        val shareInfoV2Param = dataHelper.shareInfoV2Param
        val entity = ShareStartEntity().apply {
            ad_code = shareInfoV2Param?.adCode ?: ""
            originid = shareInfoV2Param?.localOriginId ?: ""
            promotion_type = PROMOTION_TYPE_XHS
            extendEventObject = ShareSubjectSharePayloadBuilder.buildExtendEventObject(shareInfoV2Param, buildCustomExtent(dataHelper, PROMOTION_TYPE_XHS))
            this.copyText = copyText
        }
        // 2048 is the share type id of the Xiaohongshu channel
        reportShareChannelEvent(2048, entity)
    }

    /**
     * true gives the H5 card label and false gives the mini-program label.
     */
    fun resolveCopyPromotionType(useH5Link: Boolean): String {
        return if (useH5Link) PROMOTION_TYPE_H5 else PROMOTION_TYPE_MINI_PROGRAM
    }

    /**
     * The linked map keeps insertion order, so promotion_type comes first, then share_code, then
     * the coupon keys.
     */
    private fun buildCustomExtent(dataHelper: ShareSubjectPanelDataHelper, promotionType: String): Map<String, String> {
        val customExtent = linkedMapOf<String, String>()
        customExtent["promotion_type"] = promotionType
        // share_code is left out when it is null or empty, whereas the other reports send an empty
        // string.
        dataHelper.material()?.shareCode?.takeIf { it.isNotEmpty() }?.let {
            customExtent["share_code"] = it
        }
        // Coupon fields are optional; failures while reading them are ignored
        runCatching {
            dataHelper.adpCommonShareModel?.couponList
                ?.takeIf { it.isNotEmpty() }
                ?.let { couponList ->
                    customExtent["fav_buy"] = couponList.joinToString(",") { it?.buy ?: "" }
                    customExtent["fav_cut_money"] = couponList.joinToString(",") { it?.fav ?: "" }
                    customExtent["begin_time"] = couponList.joinToString(",") { it?.useBeginTime ?: "" }
                    customExtent["end_time"] = couponList.joinToString(",") { it?.useEndTime ?: "" }
                    // Within one coupon the list is joined by "|", and coupons are joined by ",".
                    // For example, categories [1, 2] followed by a null list give "1|2,".
                    customExtent["category_3st"] = couponList.joinToString(",") { coupon ->
                        coupon?.categoryIdList?.joinToString("|") { it ?: "" } ?: ""
                    }
                    customExtent["brand_sn"] = couponList.joinToString(",") { coupon ->
                        coupon?.brandSnList?.joinToString("|") { it ?: "" } ?: ""
                    }
                }
        }
        return customExtent
    }

    /**
     * An empty origin sends nothing. Unlike the other trig methods, this one passes the payload as
     * a JSON string.
     */
    fun trigCopyDescription(dataHelper: ShareSubjectPanelDataHelper, origin: String, text: String) {
        if (origin.isEmpty()) return
        EventTracker.logActivityWithParam(
            "active_weixiangke_copy_description",
            JsonObject().apply {
                addProperty("origin", origin)
                addProperty("adcode", dataHelper.shareInfoV2Param?.adCode ?: "")
                addProperty("activity_id", dataHelper.adpCommonShareModel?.shareId ?: "")
                addProperty("ucode", SessionUtils.getUcode())
                addProperty("text", text)
                addProperty("share_code", dataHelper.material()?.shareCode ?: "")
            }.toString()
        )
    }

    /**
     * The count is sent as a string value rather than a JSON number.
     */
    fun trigSaveMaterial(dataHelper: ShareSubjectPanelDataHelper, materialCount: Int, materialTypes: String) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_ai_save_material",
            JsonObject().apply {
                addProperty("ad_code", dataHelper.shareInfoV2Param?.adCode ?: "")
                addProperty("material_count", materialCount.toString())
                addProperty("material_types", materialTypes)
            }
        )
    }

    /**
     * link_type is "h5" when useH5Link is true and "miniprogram" otherwise.
     */
    fun trigSwitchLinkType(dataHelper: ShareSubjectPanelDataHelper, useH5Link: Boolean) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_switch_link_type",
            JsonObject().apply {
                addProperty("ad_code", dataHelper.shareInfoV2Param?.adCode ?: "")
                addProperty("link_type", if (useH5Link) "h5" else "miniprogram")
            }
        )
    }

    /**
     * check_status is sent as "1" when checked and "0" otherwise.
     */
    fun trigTextTypeClick(dataHelper: ShareSubjectPanelDataHelper, textType: String, isChecked: Boolean) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_ai_text_tpye_click",
            JsonObject().apply {
                addProperty("ad_code", dataHelper.shareInfoV2Param?.adCode ?: "")
                addProperty("check_status", if (isChecked) "1" else "0")
                addProperty("text_type", textType)
            }
        )
    }

    /**
     * The image count is stringified like the other counts.
     */
    fun trigXhsBtnClick(dataHelper: ShareSubjectPanelDataHelper, selectedImageCount: Int) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_xhs_btn_click",
            JsonObject().apply {
                addProperty("ad_code", dataHelper.shareInfoV2Param?.adCode ?: "")
                addProperty("selected_image_count", selectedImageCount.toString())
            }
        )
    }

    /**
     * status is "success" or "fail". fail_reason is added only on failure with a non-empty reason,
     * and any reason passed on success is dropped.
     */
    fun trigXhsSdkLaunch(dataHelper: ShareSubjectPanelDataHelper, success: Boolean, imageCount: Int, imageMode: String, failReason: String? = null) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_xhs_sdk_launch",
            JsonObject().apply {
                addProperty("ad_code", dataHelper.shareInfoV2Param?.adCode ?: "")
                addProperty("status", if (success) "success" else "fail")
                addProperty("image_count", imageCount.toString())
                addProperty("image_mode", imageMode)
                if (!success && !failReason.isNullOrEmpty()) {
                    addProperty("fail_reason", failReason)
                }
            }
        )
    }
}
