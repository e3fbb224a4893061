/*
 * Keeps two lists of goods id strings, mixed-flow and recommended, persisted as JSON arrays in the
 * cross-process KvStore under separate keys. The save methods run on a task handed to TaskUtils.
 * Each reads the stored list, appends new ids, keeps the newest ITEM_MAX_COUNT, drops duplicates
 * and writes the result back, without touching the in-memory caches. The private getters fill each
 * cache from the store only while it is empty, so a caller must call the matching refresh method
 * to see saved data once a cache is filled. The get...Param methods join the newest cached ids
 * into one request string.
 */
package com.jalsalia.vswxk.main.ui.util

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.base.utils.TaskUtils
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem

object GoodsIdManager {
    private const val MIX_FLOW_ITEM_DATA_KEY = "key_mix_flow_item_data"
    private const val RECOMMEND_ITEM_DATA_KEY = "key_recommend_item_data"
    /**
     * Cap used both when joining ids for a request and when trimming a stored list on save.
     */
    private const val ITEM_MAX_COUNT = 200
    // 混合流商品列表缓存
    private val mixFlowItemList = mutableListOf<String>()
    // 推荐商品列表缓存
    private val recommendGoodsList = mutableListOf<String>()

    /**
     * Reads the store only when the cache is empty; an empty or unparsable stored value leaves it
     * empty, so the next access tries again. Errors are logged and whatever the cache holds is
     * returned.
     */
    private val mixFlowItemDataList : MutableList<String>
    get() {
        try {
            if (CollectionUtils.isEmpty(mixFlowItemList)) {
                val jsonStr = KvStore.getCrossProcess().getString(MIX_FLOW_ITEM_DATA_KEY)
                if(!TextUtils.isEmpty(jsonStr)) {
                    val list = fromJsonType<MutableList<String>>(
                        jsonStr,
                        object : TypeToken<List<String>>() {}.type
                    )
                    if (!CollectionUtils.isEmpty(list)) {
                        mixFlowItemList.addAll(list)
                    }
                }
            }
        } catch (e : Exception) {
            AppLog.error(GoodsIdManager.javaClass, e.message)
        }
        return mixFlowItemList
    }

    /**
     * Same lazy load as the mixed-flow getter, for the recommend key.
     */
    private val recommendGoodsDataList : MutableList<String>
        get() {
        try {
            if (CollectionUtils.isEmpty(recommendGoodsList)) {
                val jsonStr = KvStore.getCrossProcess().getString(RECOMMEND_ITEM_DATA_KEY)
                if(!TextUtils.isEmpty(jsonStr)) {
                    val list = fromJsonType<MutableList<String>>(
                        jsonStr,
                        object : TypeToken<List<String>>() {}.type
                    )
                    if (!CollectionUtils.isEmpty(list)) {
                        recommendGoodsList.addAll(list)
                    }
                }
            }
        } catch (e : Exception) {
            AppLog.error(GoodsIdManager.javaClass, e.message)
        }
        return recommendGoodsList
    }

    /**
     * Joins only the newest entries: with 250 cached ids, subList(50, 250) gives the last 200.
     * Returns null when the list is empty or any step throws, since the exception is swallowed.
     */
    fun getMixStreamIdParam(): String? {
        try {
            val list = mixFlowItemDataList
            if (list.isNotEmpty()) {
                return AndroidUtils.join(if (list.size > ITEM_MAX_COUNT) list.subList(list.size - ITEM_MAX_COUNT, list.size) else list) {
                    it.toString()
                }
            }
        } catch (e : Exception) {
        }
        return null
    }

    fun getRecommendGoodsIdParam(): String? {
        try {
            val list = recommendGoodsDataList
            if (list.isNotEmpty()) {
                return AndroidUtils.join(if (list.size > ITEM_MAX_COUNT) list.subList(list.size - ITEM_MAX_COUNT, list.size) else list) {
                    it.toString()
                }
            }
        } catch (e : Exception) {
        }
        return null
    }

    /**
     * Clearing first means a missing or empty stored value leaves the cache empty rather than
     * keeping earlier ids.
     */
    fun refreshMixFlowItemList() {
        try {
            mixFlowItemList.clear()
            val jsonStr = KvStore.getCrossProcess().getString(MIX_FLOW_ITEM_DATA_KEY)
            if(!TextUtils.isEmpty(jsonStr)) {
                val list = fromJsonType<MutableList<String>>(
                    jsonStr,
                    object : TypeToken<List<String>>() {}.type
                )
                if (!CollectionUtils.isEmpty(list)) {
                    mixFlowItemList.addAll(list)
                }
            }
        } catch (e : Exception) {
            AppLog.error(GoodsIdManager.javaClass, e.message)
        }
    }

    fun refreshRecommendGoodsList() {
        try {
            recommendGoodsList.clear()
            val jsonStr = KvStore.getCrossProcess().getString(RECOMMEND_ITEM_DATA_KEY)
            if(!TextUtils.isEmpty(jsonStr)) {
                val list = fromJsonType<MutableList<String>>(
                    jsonStr,
                    object : TypeToken<List<String>>() {}.type
                )
                if (!CollectionUtils.isEmpty(list)) {
                    recommendGoodsList.addAll(list)
                }
            }
        } catch (e : Exception) {
            AppLog.error(GoodsIdManager.javaClass, e.message)
        }
    }

    /**
     * 异步追加并持久化，最多保留最近的 ITEM_MAX_COUNT 条
     */
    fun saveMixFlowData(mixFlowItemDataList: List<AbsMixStreamItem>) {
        TaskUtils.execTaskWithDelay(Runnable {
            try {
                // Works on the stored JSON, not on the cache, so the cache changes only after
                // refreshMixFlowItemList.
                val jsonStr = KvStore.getCrossProcess().getString(MIX_FLOW_ITEM_DATA_KEY)
                if(!TextUtils.isEmpty(jsonStr)) {
                    val list = fromJsonType<MutableList<String>>(
                        jsonStr,
                        object : TypeToken<List<String>>() {}.type
                    )
                    if (list != null) {
                        for(item in mixFlowItemDataList) {
                            // Each entry is keyed as itemType_itemId, so the same id under two
                            // types stays distinct.
                            list.add("${item.itemType}_${item.itemId}")
                        }
                        // Keeps the tail: 199 stored plus 3 new gives 202, and subList(2, 202)
                        // drops the two oldest.
                        val newList = if (list.size > ITEM_MAX_COUNT) list.subList(list.size - ITEM_MAX_COUNT, list.size) else list
                        // mutableSetOf keeps insertion order and the first copy of each duplicate,
                        // so the saved list may hold fewer than ITEM_MAX_COUNT entries.
                        val newSet = mutableSetOf<String>()
                        newSet.addAll(newList)
                        KvStore.getCrossProcess().setString(MIX_FLOW_ITEM_DATA_KEY, JsonUtils.toJson(newSet))
                    }
                } else {
                    // With nothing stored yet, the new keys are written as a set without trimming
                    // to ITEM_MAX_COUNT.
                    val newSet = mutableSetOf<String>()
                    for(item in mixFlowItemDataList) {
                        newSet.add("${item.itemType}_${item.itemId}")
                    }
                    KvStore.getCrossProcess().setString(MIX_FLOW_ITEM_DATA_KEY, JsonUtils.toJson(newSet))
                }
            } catch (e : Exception) {
                AppLog.error(GoodsIdManager.javaClass, "save Mix Flow Data error")
            }
        })
    }

    /**
     * 异步追加并持久化，最多保留最近的 ITEM_MAX_COUNT 条
     */
    fun saveRecommendGoods(mixFlowItemDataList: List<String>) {
        // Same append, trim and de-duplicate flow as saveMixFlowData, on the recommend key.
        TaskUtils.execTaskWithDelay(Runnable {
            try {
                val jsonStr = KvStore.getCrossProcess().getString(RECOMMEND_ITEM_DATA_KEY)
                if(!TextUtils.isEmpty(jsonStr)) {
                    val list = fromJsonType<MutableList<String>>(
                        jsonStr,
                        object : TypeToken<List<String>>() {}.type
                    )
                    if (list != null) {
                        for(item in mixFlowItemDataList) {
                            // Recommend ids carry a fixed 1_ prefix in place of an item type.
                            list.add("1_${item}")
                        }
                        val newList = if (list.size > ITEM_MAX_COUNT) list.subList(list.size - ITEM_MAX_COUNT, list.size) else list
                        val newSet = mutableSetOf<String>()
                        newSet.addAll(newList)
                        KvStore.getCrossProcess().setString(RECOMMEND_ITEM_DATA_KEY, JsonUtils.toJson(newSet))
                    }
                } else {
                    val newSet = mutableSetOf<String>()
                    for(item in mixFlowItemDataList) {
                        newSet.add("1_${item}")
                    }
                    KvStore.getCrossProcess().setString(RECOMMEND_ITEM_DATA_KEY, JsonUtils.toJson(newSet))
                }
            } catch (e : Exception) {
                AppLog.error(GoodsIdManager.javaClass, "save recommend goods Data error")
            }
        })
    }

    /**
     * The cast is unchecked, so a stored value of another shape fails only where its elements are
     * used, inside the callers' try blocks.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> fromJsonType(json: String?, type: java.lang.reflect.Type): T = JsonUtils.fromJsonType(json, type) as T
}
