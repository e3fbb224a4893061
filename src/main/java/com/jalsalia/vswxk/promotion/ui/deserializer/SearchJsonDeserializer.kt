/*
 * Turns one JSON object from the search-result mixed stream into a concrete AbsMixStreamItem
 * subtype chosen by its numeric itemType. It returns null when the type is unknown or when the
 * parsed entity lacks the content it needs. Each subtype is parsed with the deserializer's own
 * Gson instance rather than the passed context, so parsing a concrete class does not re-enter this
 * deserializer. Gson keeps a null result as a null element, so dropped items still occupy a slot
 * in any list being parsed.
 */
package com.jalsalia.vswxk.promotion.ui.deserializer

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamActivityItem
import com.jalsalia.vswxk.main.model.entity.MixStreamCouponItems
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.model.entity.MixStreamMaterialItem
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTimeBlockbusterBySearchItem
import com.jalsalia.vswxk.main.model.entity.MixStreamTaskItem
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel
import java.lang.reflect.Type

/**
 * 搜索结果混合流条目的json反序列化类
 */
class SearchJsonDeserializer : JsonDeserializer<AbsMixStreamItem> {
    companion object {
        private val classMapping: Map<String, Class<out AbsMixStreamItem>> = mapOf(
            "goodsItem" to MixStreamGoodsItem::class.java,
            "couponItem" to MixStreamCouponItems::class.java,
            "activityItem" to MixStreamActivityItem::class.java,
            "taskItem" to MixStreamTaskItem::class.java,
            "materialItem" to MixStreamMaterialItem::class.java
        )
    }

    /**
     * Plain Gson with no adapters registered, so the concrete item classes are filled by
     * reflection.
     */
    val gson=Gson()

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AbsMixStreamItem? {
        // A JSON null gives null. Any element that is not an object makes asJsonObject throw, and
        // that exception is not caught here.
        if (json == null) return null
        val jsonObject = json.asJsonObject
        // -1 remains when itemType is missing or not a number, because the failing asInt is
        // swallowed below; -1 matches no branch and ends in null.
        var itemType = -1
        try {
            itemType = jsonObject.get("itemType").asInt
        } catch (e: Exception) {
        }
        // Types 1 through 5 all share the goods item class, while 15 and 16 have their own
        // classes; any other value, such as 7, returns null.
        when (itemType) {
            in 1..5 -> {
                val mixStreamGoodsItem = gson.fromJson(json,MixStreamGoodsItem::class.java)
                // A goods entry without its goodsItem payload is dropped.
                if (mixStreamGoodsItem?.goodsItem==null){
                    return null
                }
                return mixStreamGoodsItem
            }
            15->{//商品组列表
                val mixStreamGoodsGroupItem = gson.fromJson(json, MixStreamGoodsGroupItem::class.java)
                if (mixStreamGoodsGroupItem == null){
                    return  null
                }else{
                    // A group whose list is null or empty is dropped instead of being returned as
                    // an empty block.
                    if (mixStreamGoodsGroupItem.commonGoodsListItems?.list.isNullOrEmpty()){
                        return  null
                    }
                }
                return mixStreamGoodsGroupItem
            }
            16 -> {//实时爆单榜单类型
                val mixStreamRealTimeBlockbusterBySearchItem =
                    gson.fromJson(json, MixStreamRealTimeBlockbusterBySearchItem::class.java)
                if (mixStreamRealTimeBlockbusterBySearchItem == null) {
                    return  null
                } else {
                    if (mixStreamRealTimeBlockbusterBySearchItem.rankGoodsListItems?.list.isNullOrEmpty()) {
                        return  null
                    }
                    // Each rank entry is stamped with its position, so the third entry gets _index
                    // 2; the list was confirmed non-empty just above.
                    mixStreamRealTimeBlockbusterBySearchItem.rankGoodsListItems.list?.forEachIndexed { index, item ->
                        item._index = index
                    }
                }
                return mixStreamRealTimeBlockbusterBySearchItem
            }
        }
        return null
    }
}
