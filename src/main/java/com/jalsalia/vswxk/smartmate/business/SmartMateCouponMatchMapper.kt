/*
 * Turns list coupon envelopes and a mixed product stream into flat request items for coupon
 * matching. mapEnvelopes keeps one item per envelope, in input order. Its details come from the
 * structured details list when there is one, or else are rebuilt from the envelope's free-text use
 * condition, scope text and amount. mapProducts keeps only goods entries that have a parsable
 * price and a non-blank id, up to MAX_PRODUCTS. The private parsers hold no state beyond the
 * precompiled patterns.
 */
package com.jalsalia.vswxk.smartmate.business

import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.model.entity.ProductListEntityV2
import kotlin.jvm.JvmStatic

/**
 * 列表信封券 + 流推商品 → 券匹配入参
 */
object SmartMateCouponMatchMapper {

    /**
     * Upper bound on the list returned by mapProducts; entries dropped by the filters don't count
     * toward it.
     */
    private const val MAX_PRODUCTS = 30

    @JvmStatic
    fun mapEnvelopes(items: List<ListWxkCouponRspModel.ListItemWxkCouponModel>?): List<SmartMateCouponItem> {
        if (items.isNullOrEmpty()) {
            return emptyList()
        }
        val list = ArrayList<SmartMateCouponItem>(items.size)
        // index is the position in the input list, and every envelope yields an item even when its
        // details list comes back empty.
        items.forEachIndexed { index, model ->
            list.add(
                SmartMateCouponItem.fromListItem(
                    model = model,
                    index = index,
                    details = mapDetails(model)
                )
            )
        }
        return list
    }

    @JvmStatic
    fun mapProducts(data: ProductListEntityV2?): List<SmartMateSearchProductItem> {
        val mixList = data?.products ?: return emptyList()
        val list = ArrayList<SmartMateSearchProductItem>(MAX_PRODUCTS)
        for (item in mixList) {
            if (list.size >= MAX_PRODUCTS) break
            val mix = item as? MixStreamGoodsItem ?: continue
            val goods = mix.goodsItem ?: continue
            // A blank targetType is treated as goods; any other non-empty value except GOODS is
            // skipped.
            if (!goods.targetType.isNullOrEmpty() && goods.targetType != "GOODS") {
                continue
            }
            // Goods whose vipPrice is empty or not numeric after cleanup are dropped; for example
            // ¥1,299.00 becomes 1299.0.
            val priceYuan = parsePriceYuan(goods.vipPrice) ?: continue
            // Only the id must be non-blank after trimming; the cat3 and brand fields may end up
            // as empty strings.
            val gid = goods.targetId?.trim().orEmpty()
            if (gid.isEmpty()) {
                continue
            }
            list.add(
                SmartMateSearchProductItem(
                    gid = gid,
                    cat3_id = goods.cat3rdId?.trim().orEmpty(),
                    brand_sn = goods.brandStoreSn?.trim().orEmpty(),
                    price_yuan = priceYuan
                )
            )
        }
        return list
    }

    private fun mapDetails(model: ListWxkCouponRspModel.ListItemWxkCouponModel): List<SmartMateCouponDetailItem> {
        val details = model.details
        if (!details.isNullOrEmpty()) {
            // mapDetail as written always returns an item, so this keeps one entry per detail.
            return details.mapNotNull { mapDetail(it, model) }
        }

        // Fallback when there are no details: one detail is built from text. If the use condition
        // can't be parsed, the threshold comes from the envelope amount and the discount is 0.
        val parsed = parseUseCondition(model.useCondition)
        val couponField = parseCouponFieldFromPackage(model.couponField)
        val threshold = parsed?.third ?: parseAmountYuan(model.amount)
        val discount = parsed?.second ?: 0
        val couponType = parsed?.first
        // No detail is produced only when neither the use condition nor the scope text is
        // recognised; a parsed type with scope 0 still yields one.
        if (couponType == null && couponField == 0) {
            return emptyList()
        }
        return listOf(
            SmartMateCouponDetailItem(
                coupon_type = couponType,
                coupon_field = couponField,
                buy_yuan = discount,
                fav_value = threshold.toDouble(),
                cat3_id_list = emptyList(),
                brand_sn_list = emptyList()
            )
        )
    }

    private fun mapDetail(
        detail: ListWxkCouponRspModel.Details,
        parent: ListWxkCouponRspModel.ListItemWxkCouponModel
    ): SmartMateCouponDetailItem? {
        var couponType = detail.couponType
        var discount = parseAmountYuan(detail.buy)
        // fav goes through the price parser, which keeps decimals and removes commas, while buy is
        // truncated to a whole number by parseAmountYuan.
        var threshold = parsePriceYuan(detail.`fav`) ?: 0.0

        // Text parsing fills in only the missing fields: the type when null, the discount when 0
        // and the threshold when 0.0. The detail's own condition is preferred over the parent's.
        // Example: with type 2, buy 0 and fav 0, a condition matching the full-reduction pattern
        // with 200 and 30 gives buy_yuan 200 and fav_value 30.0.
        if (couponType == null || (discount == 0 && threshold == 0.0)) {
            val parsed = parseUseCondition(detail.useCondition ?: parent.useCondition)
            if (couponType == null) couponType = parsed?.first
            if (discount == 0) discount = parsed?.second ?: 0
            if (threshold == 0.0) threshold = (parsed?.third ?: parseAmountYuan(parent.amount)).toDouble()
        }

        val couponField = detail.couponField
        return SmartMateCouponDetailItem(
            coupon_type = couponType,
            coupon_field = couponField,
            buy_yuan = discount,
            fav_value = threshold,
            cat3_id_list = detail.cat3IdList?.filter { !it.isNullOrBlank() } ?: emptyList(),
            brand_sn_list = detail.brandSnList?.filter { !it.isNullOrBlank() } ?: emptyList(),
            activate_begin_time = detail.activateBeginTime?.trim()?.takeIf { it.isNotEmpty() },
            activate_end_time = detail.activateEndTime?.trim()?.takeIf { it.isNotEmpty() },
            coupon_no = detail.couponNo?.trim()?.takeIf { it.isNotEmpty() }
        )
    }

    private fun parseAmountYuan(amount: String?): Int {
        val s = amount?.trim().orEmpty()
        if (s.isEmpty()) {
            return 0
        }
        val digits = s.replace("\u00A5", "").replace("元", "").trim()
        // For example, ¥12.8 becomes 12 by truncation. Unlike parsePriceYuan, only U+00A5 is
        // stripped and commas stay, so 1,000 yields 0.
        return digits.toDoubleOrNull()?.toInt() ?: digits.toIntOrNull() ?: 0
    }

    /**
     * Each pattern captures two integers. parseUseCondition tries them in the order listed, then
     * the keyword checks, and the first match wins.
     */
    private val fullReductionPattern = Regex("满(\\d+)减(\\d+)")
    private val discountPattern = Regex("满(\\d+)折扣(\\d+)")
    private val buyGiftPattern = Regex("买(\\d+)赠(\\d+)")

    /**
     * 券适用范围文案 → coupon_field
     * 纯数字直接返回；含“全场”→5，含“品类”→7，含“品牌”→12，其他→0
     */
    private fun parseCouponFieldFromPackage(couponFieldStr: String?): Int {
        val s = couponFieldStr?.trim().orEmpty()
        if (s.isEmpty()) {
            return 0
        }
        // A numeric string is returned unchanged with no range check, so 9 gives 9.
        s.toIntOrNull()?.let { return it }
        return when {
            s.contains("全场") -> 5
            s.contains("品类") -> 7
            s.contains("品牌") -> 12
            else -> 0
        }
    }

    private fun parsePriceYuan(vipPrice: String?): Double? {
        val s = vipPrice?.trim().orEmpty()
        if (s.isEmpty()) {
            return null
        }
        return s
            .replace("\u00A5", "")
            .replace("\uFFE5", "")
            .replace(",", "")
            .trim()
            .toDoubleOrNull()
    }

    /**
     * 解析使用条件文案，返回 (couponType, discount, threshold)；无法解析返回 null
     * 1=买赠, 2=满减, 3=折扣, 4=免邮, 5=无门槛
     */
    private fun parseUseCondition(text: String?): Triple<Int, Int, Int>? {
        val t = text?.trim().orEmpty()
        if (t.isEmpty()) {
            return null
        }
        fullReductionPattern.find(t)?.let {
            // The first captured number goes into the middle slot and the second into the last. A
            // digit run too long for Int becomes 0.
            return Triple(
                2,
                it.groupValues[1].toIntOrNull() ?: 0,
                it.groupValues[2].toIntOrNull() ?: 0
            )
        }
        discountPattern.find(t)?.let {
            return Triple(
                3,
                it.groupValues[1].toIntOrNull() ?: 0,
                it.groupValues[2].toIntOrNull() ?: 0
            )
        }
        buyGiftPattern.find(t)?.let {
            return Triple(
                1,
                it.groupValues[1].toIntOrNull() ?: 0,
                it.groupValues[2].toIntOrNull() ?: 0
            )
        }
        if (t.contains("免邮")) {
            return Triple(4, 0, 0)
        }
        if (t.contains("无门槛")) {
            // The first run of digits anywhere in the text becomes the threshold; text without
            // digits gives 0.
            val num = Regex("(\\d+)").find(t)?.groupValues?.get(1)?.toIntOrNull() ?: 0
            return Triple(5, 0, maxOf(0, num))
        }
        return null
    }
}
