/*
 * Limits how often a goods recommendation bubble appears each day, using a daily total cap and a
 * per-goods cap read from AppStartupManager. The counts live in one JSON record in cross-process
 * KV storage, keyed by device mid. canShow only reads that record. recordShow reads it, increments
 * both counters and writes it back, so a show is counted only when recordShow is called. A stored
 * record with another date reads as an empty record for today.
 */
package com.jalsalia.vswxk.main.manager

import android.text.TextUtils
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.commons.utils.KvStore
import device.DeviceInfo2
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 商品推荐气泡展示频次：按天记录总次数与各商品次数，存于 [KvStore.getCrossProcess]。
 * 读取时若日期变更视为新的一天。
 */
internal object GoodsRecommendBubbleFreqHelper {

    /**
     * The counts are mutable so that recordShow can update a record in place before writing it.
     */
    private data class FreqRecord(
        val date: String,
        var dailyCount: Int,
        val goodsCounts: MutableMap<String, Int>
    )

    private fun storageKey(): String {
        val mid = DeviceInfo2.getMid() ?: ""
        return "key_goods_recommend_bubble_freq_$mid"
    }

    private fun today(): String {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // yields an eight-digit yyyyMMdd string.
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        return sdf.format(Date())
    }

    private fun readTodayRecord(): FreqRecord {
        val day = today()
        val raw = KvStore.getCrossProcess().getString(storageKey(), "") ?: ""
        if (TextUtils.isEmpty(raw)) {
            return FreqRecord(day, 0, mutableMapOf())
        }
        return try {
            val json = JSONObject(raw)
            val date = json.optString(JSON_DATE, "")
            // A record from another day is dropped, and this is how counts reset each day. The old
            // JSON stays stored until the next write.
            if (date != day) {
                return FreqRecord(day, 0, mutableMapOf())
            }
            val goods = mutableMapOf<String, Int>()
            val gObj = json.optJSONObject(JSON_GOODS)
            if (gObj != null) {
                val it = gObj.keys()
                while (it.hasNext()) {
                    val k = it.next()
                    // Non-numeric values read as 0.
                    goods[k] = gObj.optInt(k, 0)
                }
            }
            FreqRecord(day, json.optInt(JSON_DAILY, 0), goods)
        } catch (e: Exception) {
            AppLog.errorWithThrowable(GoodsRecommendBubbleFreqHelper::class.java, e)
            FreqRecord(day, 0, mutableMapOf())
        }
    }

    private fun writeRecord(record: FreqRecord) {
        val goodsJson = JSONObject()
        for ((k, v) in record.goodsCounts) {
            goodsJson.put(k, v)
        }
        val root = JSONObject()
            .put(JSON_DATE, record.date)
            .put(JSON_DAILY, record.dailyCount)
            .put(JSON_GOODS, goodsJson)
        KvStore.getCrossProcess().setString(storageKey(), root.toString())
    }

    fun canShow(goodsId: String?): Boolean {
        val id = goodsId?.takeIf { it.isNotEmpty() } ?: return false
        val same = AppStartupManager.getInstance().getSameGoodsLimit()
        val daily = AppStartupManager.getInstance().getDailyLimit()
        // A limit of zero or less in either setting turns the bubble off.
        if (same <= 0 || daily <= 0) return false
        val record = readTodayRecord()
        // With a daily limit of 3 and dailyCount 3, the result is false. With a same-goods limit
        // of 2 and this goods shown once, 1 < 2 gives true.
        if (record.dailyCount >= daily) return false
        val sameCnt = record.goodsCounts[id] ?: 0
        return sameCnt < same
    }

    fun recordShow(goodsId: String?) {
        val id = goodsId?.takeIf { it.isNotEmpty() } ?: return
        try {
            val record = readTodayRecord()
            // Both counters go up by one; for example, dailyCount 2 and goods count 1 become 3 and
            // 2.
            record.dailyCount += 1
            record.goodsCounts[id] = (record.goodsCounts[id] ?: 0) + 1
            writeRecord(record)
        } catch (e: Exception) {
            AppLog.errorWithThrowable(GoodsRecommendBubbleFreqHelper::class.java, e)
        }
    }

    /**
     * These are the field names in the stored JSON. If the date key changes, existing records no
     * longer match today and read as empty.
     */
    private const val JSON_DATE = "date"
    private const val JSON_DAILY = "dailyCount"
    private const val JSON_GOODS = "goods"
}
