/*
 * Gson deserializer for mixed-stream entries. It reads the numeric itemType, picks a concrete
 * AbsMixStreamItem subclass for its range, and parses the whole element into that class with a
 * plain Gson. Each branch returns null when the payload it needs is missing or empty. Callers must
 * therefore expect null entries. Types outside the handled values fall back to guessing the class
 * from which known key is present.
 */
package com.jalsalia.vswxk.main.presenter

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem
import com.jalsalia.vswxk.main.model.entity.MixStreamActivityItem
import com.jalsalia.vswxk.main.model.entity.MixStreamBannerItem
import com.jalsalia.vswxk.main.model.entity.MixStreamBigBrandCalendarDataItem
import com.jalsalia.vswxk.main.model.entity.MixStreamBrandGoodsGroupItem
import com.jalsalia.vswxk.main.model.entity.MixStreamCouponItems
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.model.entity.MixStreamMaterialItem
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTimeBlockbusterItem
import com.jalsalia.vswxk.main.model.entity.MixStreamTaskItem
import java.lang.reflect.Type

class MixStreamJsonDeserializer : JsonDeserializer<AbsMixStreamItem?>
{
    /**
     * Has no adapters registered, so subclasses are parsed by reflection and parsing them does not
     * call deserialize again.
     */
    val gson = Gson ()

    companion object
    {
        // Read only by the fallback for unhandled itemType values. mapOf keeps insertion order, so
        // when several keys are present the first listed one decides the class.
        private val classMapping = mapOf (
            "goodsItem" to MixStreamGoodsItem::class.java,
            "couponItem" to MixStreamCouponItems::class.java,
            "activityItem" to MixStreamActivityItem::class.java,
            "taskItem" to MixStreamTaskItem::class.java,
            "materialItem" to MixStreamMaterialItem::class.java,
        )
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AbsMixStreamItem?
    {
        if (null == json) return null

        // The element must be a JSON object, because Gson's asJsonObject throws for any other
        // kind.
        val jsonObject = json.asJsonObject

        // A missing field (get returns null) or a value that is not a number both end up as -1,
        // and -1 then yields null.
        val itemType = try {
            jsonObject.get ("itemType").asInt
        } catch (e: Exception) {
            -1
        }

        // For example, itemType 3 parses as MixStreamGoodsItem and is kept only if its goodsItem
        // is present.
        if (itemType in 1..5)
        {
            val goodsItem = gson.fromJson (json, MixStreamGoodsItem::class.java)
            if (null == goodsItem || null == goodsItem.goodsItem) return null
            return goodsItem
        }
        else if (itemType in 6..7)
        {
            val couponItems = gson.fromJson (json, MixStreamCouponItems::class.java)
            if (null == couponItems || null == couponItems.couponItem) return null
            return couponItems
        }
        else if (itemType in 9..12)
        {
            val activityItem = gson.fromJson (json, MixStreamActivityItem::class.java)
            if (null == activityItem || null == activityItem.activityItem) return null
            return activityItem
        }
        else if (itemType == 13)
        {
            val taskItem = gson.fromJson (json, MixStreamTaskItem::class.java)
            if (null == taskItem || null == taskItem.taskItem) return null
            return taskItem
        }
        else if (itemType == 14)
        {
            val materialItem = gson.fromJson (json, MixStreamMaterialItem::class.java)
            if (null == materialItem) return null
            if (null == materialItem.materialItem) return null
            // A material entry also needs at least one target material item to be kept.
            if (materialItem.materialItem.targetMaterialItems.isNullOrEmpty ()) return null
            return materialItem
        }
        else if (itemType == 15)
        {
            val goodsGroupItem = gson.fromJson (json, MixStreamGoodsGroupItem::class.java)
            if (null == goodsGroupItem) return null
            // Safe calls make a missing group or list count as empty, and the entry is dropped.
            if (goodsGroupItem.commonGoodsListItems?.list.isNullOrEmpty()) return null
            return goodsGroupItem
        }
        else if (itemType == 16)
        {
            val realTimeBlockbusterItem = gson.fromJson (json, MixStreamRealTimeBlockbusterItem::class.java)
            if (null == realTimeBlockbusterItem) return null
            if (realTimeBlockbusterItem.rankGoodsListItems?.list.isNullOrEmpty ()) return null

            // Stamps each ranked goods item with its position, so three items get _index 0, 1 and
            // 2.
            realTimeBlockbusterItem.rankGoodsListItems.list.forEachIndexed { index, goodsListItemVo ->
                goodsListItemVo._index = index
            }

            return realTimeBlockbusterItem
        }
        else if (itemType == 17)
        {
            val bannerItem = gson.fromJson (json, MixStreamBannerItem::class.java)
            if (null == bannerItem) return null
            if (bannerItem.homePageBannerData?.advertList.isNullOrEmpty ()) return null
            return bannerItem
        }
        else if (itemType == 18)
        {
            val bigBrandCalendarDataItem = gson.fromJson (json, MixStreamBigBrandCalendarDataItem::class.java)
            if (null == bigBrandCalendarDataItem) return null
            if (null == bigBrandCalendarDataItem.bigBrandCalendarData) return null
            if (null == bigBrandCalendarDataItem.bigBrandCalendarData.advert) return null
            // A calendar entry is kept only with an advert and a non-empty calendarId.
            if (bigBrandCalendarDataItem.bigBrandCalendarData.calendarId.isNullOrEmpty ()) return null
            return bigBrandCalendarDataItem
        }
        else if (itemType == 20)
        {
            val brandGoodsGroupItem = gson.fromJson (json, MixStreamBrandGoodsGroupItem::class.java)
            if (null == brandGoodsGroupItem) return null
            // Type 20 is the one branch that keeps the item without checking its payload.
            return brandGoodsGroupItem
        }
        else if (itemType == -1)
        {
            return null
        }
        else
        {
            // Unknown item type: pick the type by the first known key present in the object
            for ((key, value) in classMapping)
            {
                // Values not handled above, such as 8, 19 or anything above 20, reach this loop. A
                // parse error on one key is logged and the next key is tried.
                try {
                    if (jsonObject.has (key)) return gson.fromJson (json, value)
                } catch (e: Throwable) {
                    Log.e (MixStreamJsonDeserializer::class.java.simpleName, "", e)
                }
            }
        }

        // Reached when the fallback finds none of the mapped keys, or when every matching parse
        // failed.
        return null
    }
}
