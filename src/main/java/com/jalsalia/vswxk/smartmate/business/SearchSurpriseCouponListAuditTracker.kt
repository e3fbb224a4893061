/*
 * Serializes a list of search-page surprise coupons into one JSON event, sends it through
 * EventTracker, then writes a debug log line. reportItems adds the top-level context fields, then
 * calls buildItemJson for each item with its list index, and buildItemJson calls buildDetailsArray
 * for the nested details. The object holds no state, so calls are independent, and each call with
 * a non-empty list sends exactly one event. Optional strings are trimmed and left out when blank.
 */
package com.jalsalia.vswxk.smartmate.business

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.smartmate.utils.SmartLogger

/**
 * @description 搜索页惊喜券结构化审计。
 */
object SearchSurpriseCouponListAuditTracker {

    /**
     * Returns an empty array for null or empty input, so every item still carries a "details" key.
     */
    private fun buildDetailsArray(
        details: List<ListWxkCouponRspModel.Details>?
    ): JsonArray {
        val arr = JsonArray()
        if (details.isNullOrEmpty()) return arr
        details.forEach { d ->
            val o = JsonObject()
            d.couponType?.let { o.addProperty("coupon_type", it) }
            o.addProperty("coupon_field", d.couponField)
            // Optional strings are trimmed and omitted when empty. For example, a coupon_no of "
            // " produces no key rather than an empty value.
            d.couponNo?.trim()?.takeIf { it.isNotEmpty() }?.let { o.addProperty("coupon_no", it) }
            d.buy?.trim()?.takeIf { it.isNotEmpty() }?.let { o.addProperty("buy", it) }
            d.fav?.trim()?.takeIf { it.isNotEmpty() }?.let { o.addProperty("fav", it) }
            d.useCondition?.trim()?.takeIf { it.isNotEmpty() }?.let { o.addProperty("use_condition", it) }
            d.activateBeginTime?.trim()?.takeIf { it.isNotEmpty() }?.let { o.addProperty("activate_begin_time", it) }
            d.activateEndTime?.trim()?.takeIf { it.isNotEmpty() }?.let { o.addProperty("activate_end_time", it) }
            d.useBeginTime?.trim()?.takeIf { it.isNotEmpty() }?.let { o.addProperty("use_begin_time", it) }
            // use_type and use_relative_days are written for every detail, whatever their value.
            o.addProperty("use_type", d.useType)
            o.addProperty("use_relative_days", d.useRelativeDays)
            // Null and blank IDs are filtered out. If none remain, cat3_id_list is left off rather
            // than sent as an empty array, and brand_sn_list below follows the same rule.
            val cat3 = d.cat3IdList?.filter { !it.isNullOrBlank() }.orEmpty()
            if (cat3.isNotEmpty()) {
                val ja = JsonArray()
                cat3.forEach { ja.add(it) }
                o.add("cat3_id_list", ja)
            }
            val brands = d.brandSnList?.filter { !it.isNullOrBlank() }.orEmpty()
            if (brands.isNotEmpty()) {
                val ja = JsonArray()
                brands.forEach { ja.add(it) }
                o.add("brand_sn_list", ja)
            }
            arr.add(o)
        }
        return arr
    }

    /**
     * pos is the zero-based index the caller passes from the list, so the first item has pos 0.
     */
    private fun buildItemJson(item: ListWxkCouponRspModel.ListItemWxkCouponModel, pos: Int): JsonObject {
        val o = JsonObject()
        o.addProperty("pos", pos)
        // Identifying strings fall back to "" when null, so these keys always appear, unlike the
        // optional time strings further down.
        o.addProperty("active_id", item.activeId?.trim() ?: "")
        o.addProperty("ad_code", item.adCode?.trim() ?: "")
        o.addProperty("envelope_code", item.envelopeCode?.trim() ?: "")
        o.addProperty("name", item.name?.trim() ?: "")
        o.addProperty("amount", item.amount?.trim() ?: "")
        o.addProperty("share_status", item.shareStatus?.trim() ?: "")
        o.addProperty("left_num", item.leftNum)
        o.addProperty("coupon_status", item.couponStatus)
        o.addProperty("pre_show", item.preShow)
        o.addProperty("is_reward", item.isReward)
        o.addProperty("show_type", item.showType)
        o.addProperty("coupon_num", item.couponNum)
        o.addProperty("shared_num", item.sharedNum)
        o.addProperty("expire_time_ms", item.expireTime)
        // SmartMateCouponItem.parseLastShareTimeMs is applied to both lastShareTime and bindTime.
        // The raw strings are also added below when they are non-blank.
        o.addProperty("last_share_time_ms", SmartMateCouponItem.parseLastShareTimeMs(item.lastShareTime))
        o.addProperty("bind_time_ms", SmartMateCouponItem.parseLastShareTimeMs(item.bindTime))
        item.lastShareTime?.trim()?.takeIf { it.isNotEmpty() }?.let { o.addProperty("last_share_time", it) }
        item.bindTime?.trim()?.takeIf { it.isNotEmpty() }?.let { o.addProperty("bind_time", it) }
        item.receiveStartTime?.trim()?.takeIf { it.isNotEmpty() }?.let { o.addProperty("receive_start_time", it) }
        o.add("details", buildDetailsArray(item.details))
        return o
    }

    @JvmStatic
    fun reportItems(
        items: List<ListWxkCouponRspModel.ListItemWxkCouponModel>,
        keyword: String?,
        sessionId: String?,
        from: String?,
        couponListCode: String?
    ) {
        // An empty list sends nothing, so no event ever has coupon_count 0.
        if (items.isEmpty()) return
        val param = JsonObject()
        keyword?.trim()?.takeIf { it.isNotEmpty() }?.let { param.addProperty("keyword", it) }
        sessionId?.trim()?.takeIf { it.isNotEmpty() }?.let { param.addProperty("session_id", it) }
        from?.trim()?.takeIf { it.isNotEmpty() }?.let { param.addProperty("from", it) }
        couponListCode?.trim()?.takeIf { it.isNotEmpty() }?.let { param.addProperty("coupon_list_code", it) }
        // coupon_count equals the number of item objects, because every item is serialized and
        // none is skipped.
        param.addProperty("coupon_count", items.size)
        val arr = JsonArray()
        items.forEachIndexed { index, item ->
            arr.add(buildItemJson(item, index))
        }
        param.add("items", arr)
        // Sent once per call under a fixed event name, with the whole list in one payload.
        EventTracker.logActivityWithParam("active_weixiangke_search_surprise_coupon_list", param)
        // The log line uses the raw, untrimmed sessionId and keyword, which may print as "null".
        SmartLogger.logD("search_surprise_coupon_list reported once coupon_count=${items.size} session=$sessionId keyword=$keyword")
    }
}
