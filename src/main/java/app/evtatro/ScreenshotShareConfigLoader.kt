/*
 * Reads the goods-detail screenshot-share config. A non-blank JSON string in the cross-process
 * key-value store wins over the dynamic-config value stored under the same key. Either source is
 * parsed with Gson, and any parse failure or unrecognised value type yields a default-constructed
 * config, so callers never receive null.
 */
package app.evtatro

import com.google.gson.Gson
import com.synerel.sdk.base.utils.JsonUtils
import com.jalsalia.vswxk.base.dynamicconfig.DynamicConfigManager
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.ui.screenshotshare.model.GoodsDetailScreenshotShareConfig

/**
 * 描述：截图分享动态配置读取
 */
object ScreenshotShareConfigLoader {
    private val gson = Gson()

    fun isAvailable(): Boolean {
        return getConfig().isAvailable()
    }

    fun isDynamicEnabled(): Boolean {
        return getConfig().isDynamicEnabled()
    }

    fun getConfig(): GoodsDetailScreenshotShareConfig {
        val kv = KvStore.getCrossProcess()
        val cached = kv.getString("wxk_goodsdetail_screenshot_share")
        // A blank cached string falls through to dynamic config, but a cached string that fails to
        // parse does not; it returns the default instead.
        if (!cached.isNullOrBlank()) {
            return parseConfig(cached) ?: GoodsDetailScreenshotShareConfig()
        }

        val raw = DynamicConfigManager.getConfigByCode("wxk_goodsdetail_screenshot_share")
        return when (raw) {
            is Map<*, *> -> parseConfigMap(raw) ?: GoodsDetailScreenshotShareConfig()
            is String -> parseConfig(raw) ?: GoodsDetailScreenshotShareConfig()
            else -> GoodsDetailScreenshotShareConfig()
        }
    }

    private fun parseConfig(value: String): GoodsDetailScreenshotShareConfig? {
        return try {
            gson.fromJson(value, GoodsDetailScreenshotShareConfig::class.java)
        } catch (_: Exception) {
            null
        }
    }

    private fun parseConfigMap(value: Map<*, *>): GoodsDetailScreenshotShareConfig? {
        return try {
            // Map values are turned back into JSON so both sources go through the same Gson parse.
            val json = JsonUtils.toJson(value)!!
            parseConfig(json)
        } catch (_: Exception) {
            null
        }
    }
}
