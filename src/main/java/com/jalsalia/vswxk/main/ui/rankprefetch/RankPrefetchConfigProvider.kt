/*
 * Turns the rank prefetch dynamic config into strategy values with defaults. Each getter reloads
 * and parses the config on every call, and nothing is cached. With no config or an unparsable one,
 * the master switch is off and the other values take their defaults.
 */
package com.jalsalia.vswxk.main.ui.rankprefetch

import app.gson.GsonHolder
import com.google.gson.JsonParser
import com.jalsalia.vswxk.base.dynamicconfig.DynamicConfigManager

/**
 * 排行榜预取：读取动态配置，提供策略参数。
 */
object RankPrefetchConfigProvider {

    private const val DEFAULT_VALIDITY_MS = 600_000L

    private val gson = GsonHolder.getGson()

    private fun loadFlatConfig(): RankPrefetchFlatConfigDto? {
        val raw = DynamicConfigManager.getConfigByCode(
            "wxk_rank_prefetch_config",
        ) ?: return null
        // Round-trips the raw value through JSON first. If that throws, it parses the value's
        // toString text, and it returns null if both fail.
        return try {
            gson.fromJson(gson.toJson(raw), RankPrefetchFlatConfigDto::class.java)
        } catch (_: Throwable) {
            try {
                gson.fromJson(
                    JsonParser.parseString(raw.toString()),
                    RankPrefetchFlatConfigDto::class.java,
                )
            } catch (_: Throwable) {
                null
            }
        }
    }

    /**
     * A missing flag counts as on unless another default is passed.
     */
    private fun intFlag(value: Int?, default: Int = 1): Boolean =
        (value ?: default) == 1

    /** 排行榜预取总开关：需 enable 为 1 且 flag 为 RankV2 */
    fun isRankPrefetchEnabled(): Boolean {
        val f = loadFlatConfig() ?: return false
        // Here enable defaults to 0, so an absent enable keeps prefetch off.
        val on = intFlag(f.enable, default = 0)
        return on && f.flag == "RankV2"
    }

    fun isP2Enabled(): Boolean = intFlag(loadFlatConfig()?.p2Enabled)

    fun isDetailPrefetchEnabled(): Boolean =
        intFlag(loadFlatConfig()?.detailPrefetchEnabled)

    fun validityPeriodMs(): Long {
        val v = loadFlatConfig()?.validityPeriod
        // A zero or negative period falls back to 600,000 ms, which is ten minutes.
        return if (v != null && v > 0) v else DEFAULT_VALIDITY_MS
    }

    /** 预取深度，配置缺失或为负时取 1 */
    fun prefetchDepth(): Int {
        val v = loadFlatConfig()?.prefetchDepth
        // Zero is an accepted depth.
        return if (v != null && v >= 0) v else 1
    }

    fun cacheMaxCount(): Int {
        val v = loadFlatConfig()?.cacheMaxCount
        return if (v != null && v > 0) v else 15
    }
}
