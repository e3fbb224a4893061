/*
 * Turns one JSON element into a mix stream item subtype, or into null when the entry should not be
 * shown. deserialize reads itemType first. Values 1..5 parse as goods items and 19 parses as a
 * coupon item. A missing or unreadable type drops the entry, and any other number falls back to
 * probing ITEM_TYPE_CLASSES by key. Parsing uses this class's own Gson instance and ignores the
 * supplied context.
 */
package com.jalsalia.vswxk.main.presenter

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem
import com.jalsalia.vswxk.main.model.entity.DRCouponItem
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import java.lang.reflect.Type

class MixStreamItemDeserializer : JsonDeserializer<AbsMixStreamItem> {
    private val gson = Gson()

    override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): AbsMixStreamItem? {
        if (element == null) {
            return null
        }
        val jsonObject = element.asJsonObject
        val itemType = try {
            jsonObject.get("itemType").asInt
        } catch (e: Exception) {
            -1    // 如果itemType返回null即itemType异常则跳过该条不展示
        }
        if (itemType in 1..5) {
            val streamItem: MixStreamGoodsItem? = gson.fromJson(element, MixStreamGoodsItem::class.java)
            // Goods-type entries without a goodsItem are dropped here and are never probed by key.
            if (streamItem?.goodsItem == null) {
                return null
            }
            return streamItem
        }
        if (itemType == 19) {
            val streamItem: DRCouponItem? = gson.fromJson(element, DRCouponItem::class.java)
            if (streamItem?.couponItem == null) {
                return null
            }
            // A coupon goods list that is absent, or that holds fewer than 3 entries (for example
            // 2), drops the whole item.
            val couponListSize = streamItem?.couponItem?.goodsListItemVoList?.run { size } ?: return null
            if (couponListSize < 3) return null
            return streamItem
        }
        if (itemType == -1) {
            return null
        }
        // Map order decides which key wins, so an object with both keys parses as goods. A parse
        // failure is logged and the next key is tried.
        ITEM_TYPE_CLASSES.forEach { (key, value) ->  // 遍历所有key，如果只含有了特定key的item才是我们需要的item
            try {
                if (jsonObject.has(key)) {
                    return gson.fromJson(element, value) as AbsMixStreamItem
                }
            } catch (e :Throwable) {
                Log.e(MixStreamItemDeserializer::class.java.simpleName, "", e)
            }
        }

        return null
    }

    companion object {
        private val ITEM_TYPE_CLASSES = mapOf(
            "goodsItem" to MixStreamGoodsItem::class.java,
            "couponItem" to DRCouponItem::class.java
        )
    }
}
