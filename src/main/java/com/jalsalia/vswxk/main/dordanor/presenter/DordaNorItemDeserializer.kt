/*
 * Gson deserializer that turns one section entry of the list JSON into the right AbsDordaNorItem
 * subclass. It reads the string field "itemType", picks the matching entity class and parses the
 * whole element into it with its own Gson instance. Most branches then check that the parsed
 * section holds content, such as non-empty lists or non-null nested objects, and return null when
 * it does not. Missing, unreadable or unknown types also give null, so callers receive null for
 * any entry that cannot be shown.
 */
package com.jalsalia.vswxk.main.dordanor.presenter

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.jalsalia.vswxk.main.model.entity.AbsDordaNorItem
import com.jalsalia.vswxk.main.model.entity.DordaNorActivityItem
import com.jalsalia.vswxk.main.model.entity.DordaNorActivityListItem
import com.jalsalia.vswxk.main.model.entity.DordaNorAllowanceGoodsItem
import com.jalsalia.vswxk.main.model.entity.DordaNorBannerItem
import com.jalsalia.vswxk.main.model.entity.DordaNorBrandInfoItem
import com.jalsalia.vswxk.main.model.entity.DordaNorCommissionRankingItem
import com.jalsalia.vswxk.main.model.entity.DordaNorCouponItem
import com.jalsalia.vswxk.main.model.entity.DordaNorFlashSaleItem
import com.jalsalia.vswxk.main.model.entity.DordaNorHiddenCouponGoodsItem
import com.jalsalia.vswxk.main.model.entity.DordaNorLowestPriceGoodsItem
import com.jalsalia.vswxk.main.model.entity.DordaNorMainHallItem
import com.jalsalia.vswxk.main.model.entity.DordaNorRewardCommissionItem
import com.jalsalia.vswxk.main.model.entity.DordaNorTodayRecommendItem

import java.lang.reflect.Type

/**
 * 品牌特卖日活动列表中Item反序列Json解析
 */
class DordaNorItemDeserializer : JsonDeserializer<AbsDordaNorItem> {

    /**
     * A plain Gson with no registered adapters, so subclasses are filled by reflection rather than
     * by passing back through this deserializer.
     */
    private val gson = Gson()

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AbsDordaNorItem? {
        if (json == null) {
            return null
        }
        // An element that is not a JSON object throws here, outside the try below.
        val jsonObject = json.asJsonObject
        var itemType: String? = null
        // A missing key gives a null element and JSON null cannot be read as a string; both throw,
        // are swallowed, and leave itemType null so the entry is dropped.
        try {
            val jsonElement = jsonObject.get("itemType")
            itemType = jsonElement.asString
        } catch (e: Exception) {
            // do nothing.
        }
        if (itemType == null) {
            return null
        }
        // A type string with no branch falls through to the final null.
        when (itemType) {
            "allowanceGoods" -> {
                // takeIf keeps the parsed item only when its check passes; otherwise the entry
                // becomes null.
                return gson.fromJson(json, DordaNorAllowanceGoodsItem::class.java)?.takeIf { !it.goodsAllowanceItem.isNullOrEmpty() }
            }
            "hiddenCouponGoods" -> {
                return gson.fromJson(json, DordaNorHiddenCouponGoodsItem::class.java)?.takeIf { !it.hiddenCouponGoodsItem.isNullOrEmpty() }
            }
            "bigBrandBannerAdvert" -> {
                return gson.fromJson(json, DordaNorBannerItem::class.java).takeIf { !it.bannerAdvertData?.advertList.isNullOrEmpty() }
            }
            "bigBrandInfo" -> {
                return gson.fromJson(json, DordaNorBrandInfoItem::class.java)?.takeIf { it.bigBrandInfoItem != null }
            }
            "activity" -> {
                return gson.fromJson(json, DordaNorActivityItem::class.java)?.takeIf { it.activityItem != null }
            }
            "coupon" -> {
                return gson.fromJson(json, DordaNorCouponItem::class.java)?.takeIf { !it.couponItem.isNullOrEmpty() }
            }
            "priceGoodsInfo" -> {
                return gson.fromJson(json, DordaNorLowestPriceGoodsItem::class.java)?.takeIf {
                    // This return is non-local because takeIf is inline: a missing priceGoodsItem
                    // makes deserialize itself return null.
                    val priceGoodsItem = it.priceGoodsItem ?: return null
                    val hisLowestPriceGoodsList = priceGoodsItem.hisLowestPriceGoodsItem?.goodsItem
                    val netLowestPriceGoodsList = priceGoodsItem.netLowestPriceGoodsItem?.goodsItem
                    (!hisLowestPriceGoodsList.isNullOrEmpty()) || (!netLowestPriceGoodsList.isNullOrEmpty())
                }
            }
            "mainHall" -> {
                return gson.fromJson(json, DordaNorMainHallItem::class.java)?.takeIf { it.mainHallItem != null }
            }
            "flashSaleGoods" -> {
                // Flash sale sections need at least three goods; two or fewer are dropped.
                return gson.fromJson(json, DordaNorFlashSaleItem::class.java)?.takeIf { !it.flashSaleGoodsItem.isNullOrEmpty() && it.flashSaleGoodsItem?.size!! >= 3 }
            }
            "activityList" -> {
                return gson.fromJson(json, DordaNorActivityListItem::class.java)?.takeIf { !it.activityListItem.isNullOrEmpty() }
            }
            "instantTask" -> {
                // Reward task sections are returned as parsed, with no content check.
                return gson.fromJson(json, DordaNorRewardCommissionItem::class.java)
            }
            "rankingList" -> {
                // The ranking section is kept if either the commission or the sales ranking has
                // goods.
                return gson.fromJson(json, DordaNorCommissionRankingItem::class.java)?.takeIf {
                    val commissionRankingListGoodsItem = it.commissionRankingListItem?.goodsItem
                    val salesRankingListGoodsItem = it.salesRankingListGoodsItem?.goodsItem
                    (!commissionRankingListGoodsItem.isNullOrEmpty()) || (!salesRankingListGoodsItem.isNullOrEmpty())
                }
            }
            "dailyRecommendedGoods" -> {
                // At least two goods are required, which keeps the holder's thumb width divisor at
                // two or more.
                return gson.fromJson(json, DordaNorTodayRecommendItem::class.java)?.takeIf {
                    !it.dailyRecommendedGoodsItem.isNullOrEmpty() && it.dailyRecommendedGoodsItem!!.size >= 2
                }
            }
        }
        return null
    }
}
