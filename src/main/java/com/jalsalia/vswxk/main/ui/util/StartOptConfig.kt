/*
 * Reads the startup-optimization switch and its validity period. The config map is fetched afresh
 * on every call, first from the dynamic config and otherwise from JSON cached in the cross-process
 * store under the same key. Values that are missing or unreadable fall back to disabled and twelve
 * hours.
 */
package com.jalsalia.vswxk.main.ui.util

import com.google.gson.Gson
import com.jalsalia.vswxk.base.dynamicconfig.DynamicConfigManager
import com.jalsalia.vswxk.commons.utils.KvStore

/**
 * 启动优化动态配置工具
 * 从动态下发获取 wxk_start_opt_config 配置
 * 
 * 配置格式：
 * {
 *   "enable": 1,  // 0: 关闭，1: 开启
 *   "validityPeriod": 43200000  // 毫秒，半天 = 12 * 60 * 60 * 1000 = 43200000
 * }
 */
object StartOptConfig {
    /**
     * 加载配置（优先从动态下发获取，失败则从缓存读取）
     */
    private fun loadConfig(): Map<*, *>? {
        // 优先尝试从动态下发获取
        val dynamicConfig = try {
            // If the value is not a map, as? makes it null, so the lookup falls through to the
            // cached JSON.
            DynamicConfigManager.getConfigByCode("wxk_start_opt_config") as? Map<*, *>
        } catch (e: Throwable) {
            null
        }
        if (dynamicConfig != null) {
            return dynamicConfig
        }
        // 动态下发获取失败，从缓存读取
        val cachedJson = try {
            KvStore.getCrossProcess().getString("wxk_start_opt_config")
        } catch (e: Throwable) {
            null
        }
        if (cachedJson.isNullOrEmpty()) {
            return null
        }
        return try {
            // Gson decodes JSON numbers in an untyped Map as Double, so "enable": 1 arrives as
            // 1.0.
            Gson().fromJson(cachedJson, Map::class.java)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 获取有效期（毫秒）
     * @return 有效期（毫秒），默认半天（12小时）
     */
    @JvmStatic
    fun getValidityPeriod(): Long {
        val config = loadConfig() ?: return 12 * 60 * 60 * 1000L
        val validityPeriod = config["validityPeriod"] ?: return 12 * 60 * 60 * 1000L
        
        // For example, the string "43200000" parses to 43200000, while "12h" fails toLongOrNull
        // and yields the default.
        val period = when (validityPeriod) {
            is Number -> validityPeriod.toLong()
            is String -> {
                validityPeriod.toLongOrNull() ?: 12 * 60 * 60 * 1000L
            }
            else -> return 12 * 60 * 60 * 1000L
        }
        
        // 如果值无效（为0或负数），返回默认值
        return if (period > 0) period else 12 * 60 * 60 * 1000L
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        val config = loadConfig() ?: return false
        val enableValue = config["enable"] ?: return false
        return when (enableValue) {
            is Number -> {
                // The 1.0 produced by Gson truncates to 1 here, so it counts as enabled.
                val intValue = enableValue.toInt()
                intValue == 1
            }
            is String -> {
                // Only the exact strings "1" and "1.0" enable the switch; strings such as "true"
                // or " 1" give false.
                enableValue == "1" || enableValue == "1.0"
            }
            is Boolean -> {
                enableValue
            }
            else -> {
                false
            }
        }
    }
}
