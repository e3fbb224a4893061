/*
 * Builds and sends analytics events for a goods detail page. Each report function passes an event
 * name and a CpContext to trig. trig starts from the four shared fields in baseProps, runs the
 * caller's block to add event-specific fields, and then hands the JsonObject to
 * EventTracker.logActivityWithParam. Helper functions derive counts and tag lists from a nullable
 * GoodsMoreOfferVo, and treat a null object or null list as empty. The object holds no state apart
 * from its string constants.
 */
package com.jalsalia.vswxk.main.ui.util

import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.entity.GoodsMoreOfferVo
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import java.io.Serializable

/**
 * 详情页优化 · 埋点
 */
object GoodsDetailOptimizeAnalytics {

    /** dim 取值 */
    const val DIM_PRICE = "price"
    const val DIM_RATE = "rate"

    /** coupon_type */
    const val COUPON_TYPE_REDPACKET = "redpacket"
    const val COUPON_TYPE_GIFT = "gift"

    /**
     * 公共属性：通用字段（ad_code/mr/sr）+ 详情页上下文（productid）。
     */
    data class CpContext(
        val productId: String = "",
        val adCode: String = "",  // adcode
        val mr: String = "",
        val sr: String = ""       // = MainJumpEntity._tid
    ) : Serializable {
        companion object {
            /**
             * Takes productId from goodsId, the fallback ad code from the model's adCode, and mr
             * from the model's tid. A null model leaves all three empty.
             */
            @JvmStatic
            fun from(model: GoodsDetailModel?, jumpEntity: MainJumpEntity?): CpContext =
                from(model?.goodsId, jumpEntity, model?.adCode, model?.tid)

            @JvmStatic
            @JvmOverloads
            fun from(
                productId: String?,
                jumpEntity: MainJumpEntity?,
                fallbackAdCode: String? = null,
                mr: String? = null
            ): CpContext = CpContext(
                productId = productId ?: "",
                adCode = jumpEntity?.adCode?.takeIf { it.isNotBlank() } ?: fallbackAdCode ?: "",
                mr = mr ?: "",
                sr = jumpEntity?._tid ?: ""
            )
        }
    }

    /**
     * A new JsonObject is built on each call, so fields added for one event never carry over into
     * the next.
     */
    fun baseProps(ctx: CpContext): JsonObject = JsonObject().apply {
        addProperty("productid", ctx.productId)
        addProperty("ad_code", ctx.adCode)
        addProperty("mr", ctx.mr)
        addProperty("sr", ctx.sr)
    }

    fun trig(event: String, ctx: CpContext, extra: JsonObject.() -> Unit = {}) {
        // The extra block runs after the base fields are set. An extra that uses the same key
        // replaces the base value, because Gson's addProperty overwrites.
        val props = baseProps(ctx).apply(extra)
        EventTracker.logActivityWithParam(event, props)
    }

    /** tag_list：tag.title 非空的逗号拼接 */
    fun tagTitles(data: GoodsMoreOfferVo?): String =
        data?.moreOfferTagList.orEmpty()
            .mapNotNull { it.title?.takeIf { t -> t.isNotBlank() } }
            .joinToString(",")

    /** tag_num：title 非空的 tag 数量 */
    fun tagNum(data: GoodsMoreOfferVo?): Int =
        data?.moreOfferTagList.orEmpty().count { !it.title.isNullOrBlank() }

    /** wei_item_num：有金额的礼金 + 优惠券 + 有内容的 officeGift 的总数 */
    fun weiItemNum(data: GoodsMoreOfferVo?): Int {
        val d = data ?: return 0
        // A gift counts only when giftInfo.amount is non-blank. Coupons are counted regardless of
        // their content.
        val gift = d.giftList.orEmpty().count { !it.giftInfo?.amount.isNullOrBlank() }
        val coupon = d.couponList.orEmpty().size
        val office = d.officeGiftList.orEmpty().count { hasOfficeGift(it) }
        // Example: two gifts with one blank amount, three coupons and one all-blank office gift
        // give 1 + 3 + 0 = 4.
        return gift + coupon + office
    }

    /** more_item_num：moreOfferList 数量 */
    fun moreItemNum(data: GoodsMoreOfferVo?): Int = data?.moreOfferList.orEmpty().size

    /**
     * Returns false only when title, maxOfficeGiftAmount and officialEarliestExpireTime are all
     * null or blank. Any single filled field makes it count.
     */
    fun hasOfficeGift(item: GoodsMoreOfferVo.MoreOfferOfficeGiftVo): Boolean =
        !(item.title.isNullOrBlank() && item.maxOfficeGiftAmount.isNullOrBlank() &&
                item.officialEarliestExpireTime.isNullOrBlank())

    // ---------- 事件 ----------

    fun reportGiftCreateClick(ctx: CpContext, giftAmt: String?) =
        trig("active_weixiangke_detail_gift_create_click", ctx) { addProperty("gift_amt", plainAmount(giftAmt)) }

    fun reportExtraCouponEntryClick(ctx: CpContext, data: GoodsMoreOfferVo?) =
        trig("active_weixiangke_detail_extra_coupon_entry_click", ctx) {
            // Both helpers use the same non-blank title filter, so tag_num equals the number of
            // titles joined into tag_list.
            addProperty("tag_num", tagNum(data)); addProperty("tag_list", tagTitles(data))
        }

    fun reportExtraCouponShow(ctx: CpContext, data: GoodsMoreOfferVo?) =
        trig("active_weixiangke_detail_extra_coupon_show", ctx) {
            addProperty("tag_num", tagNum(data)); addProperty("tag_list", tagTitles(data))
        }

    fun reportPopupShow(ctx: CpContext, data: GoodsMoreOfferVo?) =
        trig("active_weixiangke_detail_extra_coupon_popup_show", ctx) {
            addProperty("wei_item_num", weiItemNum(data)); addProperty("more_item_num", moreItemNum(data))
        }

    /**
     * The count comes from the caller here, not from a GoodsMoreOfferVo.
     */
    fun reportMaterialClick(ctx: CpContext, moreItemNum: Int) =
        trig("active_weixiangke_detail_more_coupon_material_click", ctx) { addProperty("more_item_num", moreItemNum) }

    fun reportMaterialSave(ctx: CpContext, moreItemNum: Int) =
        trig("active_weixiangke_detail_more_coupon_material_picture_save", ctx) { addProperty("more_item_num", moreItemNum) }

    fun reportSvipInviteClick(ctx: CpContext) =
        trig("active_weixiangke_detail_svip_invite_click", ctx)

    /** history tab 点击 */
    fun reportHistoryTabClick(ctx: CpContext, dim: String) =
        trig("active_weixiangke_detail_history_tab_click", ctx) { addProperty("dim", dim) }

    /** history 展现；dim 为空时不上报 */
    fun reportHistoryShow(ctx: CpContext, dim: String) {
        // Only an exactly empty dim stops the event, which is the value historyDim returns when
        // neither dimension is available.
        if (dim.isEmpty()) return
        trig("active_weixiangke_detail_history_show", ctx) { addProperty("dim", dim) }
    }

    /** 优惠券分享点击；coupon_amt 去掉货币符号 */
    fun reportCouponShareClick(ctx: CpContext, couponType: String, couponAmt: String?) =
        trig("active_weixiangke_detail_coupon_share_click", ctx) {
            addProperty("coupon_type", couponType)
            // plainAmount removes both the half-width (U+00A5) and full-width (U+FFE5) yen signs,
            // so "￥12.5" becomes "12.5". A null or blank amount becomes "".
            addProperty("coupon_amt", plainAmount(couponAmt))
        }

    /**
     * 按可用维度拼出 dim：两者都有为 "price,rate"，否则为有值的那个，都没有为空串。
     */
    fun historyDim(priceAvailable: Boolean, rateAvailable: Boolean): String = when {
        // With both dimensions available the result is "price,rate". Otherwise only the available
        // dimension is returned.
        priceAvailable && rateAvailable -> "$DIM_PRICE,$DIM_RATE"
        priceAvailable -> DIM_PRICE
        rateAvailable -> DIM_RATE
        else -> ""
    }

    /** 去掉 ¥/￥ 符号；空值返回空串 */
    fun plainAmount(value: String?): String =
        value?.takeIf { it.isNotBlank() }?.replace("\u00a5", "")?.replace("\uffe5", "") ?: ""

}
