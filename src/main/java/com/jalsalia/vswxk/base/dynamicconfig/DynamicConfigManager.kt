/*
 * Fetches remote dynamic configs, keeps them in memory by code and copies selected ones into local
 * key-value stores. syncDynamicConfig requests every code listed in DynamicConfig.dynamicConfigs
 * as one comma-joined string. It fills configMap from the returned beans, then calls
 * saveDynamicConfig, which runs a fixed series of savers. Each saver reads one key from configMap,
 * turns it into JSON or a string set and writes it to the cross-process store or the store named
 * "h5". getConfigByCode reads the same map, so it returns values only after a sync has filled it.
 */
package com.jalsalia.vswxk.base.dynamicconfig

import android.text.TextUtils
import com.google.gson.Gson
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.base.utils.TaskUtils
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.request.DynamicConfigRequest
import java.util.concurrent.ConcurrentHashMap

/**
 * 动态配置管理类
 * 获取配置请在该类中添加
 */
object DynamicConfigManager {
    /**
     * Written by the sync callback and read by getConfigByCode from any thread; being a
     * ConcurrentHashMap, it rejects null keys and null values.
     */
    private val configMap = ConcurrentHashMap<String?, Any?>()

    private val allConfig: String
        get() {
            val s = StringBuilder()
            for (config in DynamicConfig.dynamicConfigs) {
                s.append(config).append(',')
            }
            // Removes only the trailing comma: entries ["a", "b"] build "a,b," and become "a,b",
            // while no entries leave an empty string with nothing to delete.
            if (s.isNotEmpty() && s[s.length - 1] == ',') {
                s.deleteCharAt(s.length - 1)
            }
            return s.toString()
        }

    private fun saveAdvertDialogConfig() {
        try {
            // A value that is not a Map throws ClassCastException here; the catch below swallows
            // it, so the remaining savers still run.
            val advertDialogMap = configMap["wxk_pop_negative_feedback_times"] as Map<*, *>?
            if (advertDialogMap == null || advertDialogMap.isEmpty()) {
                // A missing or empty map writes nothing, so any value stored by an earlier sync
                // stays in place.
                return
            }
            val crossProcessStore = KvStore.getCrossProcess()
            crossProcessStore.setString(
                "wxk_pop_negative_feedback_times", JsonUtils.toJson(
                    advertDialogMap
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun saveCordovaURLWhiteList() {
        try {
            val whiteUrlList = configMap["cordovaURLWhiteList"] as List<String>?
            if (whiteUrlList == null || whiteUrlList.isEmpty()) {
                return
            }
            val h5store = KvStore.getNamed("h5")
            // toSet() collapses duplicate URLs; the changed flag is set and the store flushed only
            // when setStringSet returns true.
            if (h5store.setStringSet("cordovaURLWhiteList", whiteUrlList.toSet())) {
                h5store.setBool("cordovaURLWhiteList_changed", true)
                h5store.flush(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取发现页导航名称
     */
    private fun saveDiscoveryTabName() {
        try {
            val discoveryTabList = configMap["home_page_hit_recommendation_find_tab_name"] as List<*>?
            if (discoveryTabList == null || discoveryTabList.isEmpty()) {
                return
            }
            val gson = Gson()
            val discoverListJsonString = gson.toJson(discoveryTabList)
            val crossProcessStore: KvStore = KvStore.getCrossProcess()
            crossProcessStore.setString(
                "home_page_hit_recommendation_find_tab_name", discoverListJsonString
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun saveDynamicConfig() {
        try {
            val mWhiteHostList: List<String?>? = configMap["wxk_white_list"] as List<String?>?
            val whiteHost = if (mWhiteHostList != null) {
                JsonUtils.toJson(mWhiteHostList)
            } else {
                ""
            }
            // Unlike the other savers, only a null list is skipped: an empty list serializes to
            // "[]", which is not empty, so it is still written, and under wxk_host_white_list
            // rather than the key it was read from.
            if (!TextUtils.isEmpty(whiteHost)) {
                val crossProcessStore: KvStore = KvStore.getCrossProcess()
                crossProcessStore.setString("wxk_host_white_list", whiteHost)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        /**
         * 缓存webview加载白名单
         */
        saveWebRouteList()
        // 缓存使用plugin加载Url到白名单
        saveCordovaURLWhiteList()
        // Each saver catches its own exceptions, so one malformed config never stops the savers
        // after it; the order only decides the order of writes.
        saveAdvertDialogConfig()

        saveRecommendDialogConfig()

        /**
         * 缓存加微信引导弹窗的频次控制的配置数据
         */
        saveMapTypeConfig("wxk_pop_wechat_dialog_feedback_times")

        saveSalePopConfig()

        /**
         * 发现tab页名称
         */
        saveDiscoveryTabName()

        /**
         * 消费者偏好设置引导弹窗
         */
        saveUserPreferenceSettingConfig()

        saveMapTypeConfig("wxk_goodsdetail_qdtips_times")

        saveMapTypeConfig("wxk_push_negative_feedback_times_home")

        saveMapTypeConfig("wxk_mix_flow_insert_card_position")

        saveLACParseConfig()

        /**
         * 弱网环境采集
         */
        saveMapTypeConfig("weak_network_monitor_config_wxk")

        /**
         * 低端机性能采集
         */
        saveMapTypeConfig("low_device_monitor_config_wxk")

        /**
         * 新人引导频次控制
         */
        saveMapTypeConfig("wxk_newcomer_guide_frequency_control_times")

        saveMapTypeConfig("wxk_goods_detail_gift_config")

        saveMapTypeConfig("wxk_start_opt_config")

        saveMapTypeConfig("wxk_smart_data_config")

        saveMapTypeConfig("wxk_rank_prefetch_config")

        /**
         * 今日惊喜券置顶配置
         */
        saveMapTypeConfig("wxk_surprise_coupon_auto_top")

        /**
         * 今日惊喜券列表配置
         */
        saveMapTypeConfig("wxk_surprise_coupon_list")

        saveMapTypeConfig("wxk_search_intent_detail_refresh")

        /**
         * '商品详情截图分享'
         */
        saveMapTypeConfig("wxk_goodsdetail_screenshot_share")

    }

    private fun saveLACParseConfig() {
        try {
            // Any non-null value is stored, with no type or emptiness check, so an empty map is
            // still written as its JSON form.
            val lacParseMap = configMap["wxk_la_cparse_config"] ?: return
            val crossProcessStore = KvStore.getCrossProcess()
            crossProcessStore.setString(
                "wxk_la_cparse_config", JsonUtils.toJson(
                    lacParseMap
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 配置获取为map类型 缓存至本地文件中
     */
    private fun saveMapTypeConfig(key: String) {
        try {
            // This local shadows the object-level configMap; a missing, non-Map or empty value
            // writes nothing, otherwise the JSON goes under the same key it was read from.
            val configMap = configMap[key] as Map<*, *>?
            if (configMap == null || configMap.isEmpty()) {
                return
            }
            val crossProcessStore = KvStore.getCrossProcess()
            crossProcessStore.setString(
                key, JsonUtils.toJson(
                    configMap
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun saveRecommendDialogConfig() {
        try {
            val recommendDialogMap =
                configMap["wxk_addweichat_floatwindow_times"] as Map<*, *>?
            if (recommendDialogMap == null || recommendDialogMap.isEmpty()) {
                return
            }
            val crossProcessStore = KvStore.getCrossProcess()
            crossProcessStore.setString(
                "wxk_addweichat_floatwindow_times", JsonUtils.toJson(
                    recommendDialogMap
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun saveSalePopConfig() {
        try {
            // Same pattern as saveMapTypeConfig, with the key fixed.
            val recommendSalePopMap =
                configMap["wxk_recommend_card_negative_feedback_times"] as Map<*, *>?
            if (recommendSalePopMap == null || recommendSalePopMap.isEmpty()) {
                return
            }
            val crossProcessStore: KvStore = KvStore.getCrossProcess()
            crossProcessStore.setString(
                "wxk_recommend_card_negative_feedback_times", JsonUtils.toJson(
                    recommendSalePopMap
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 消费者偏好设置引导 配置
     */
    private fun saveUserPreferenceSettingConfig() {
        try {
            val preferenceSettingConfig =
                configMap["wxk_user_preference_setting_config"] as Map<*, *>?
            if (preferenceSettingConfig == null || preferenceSettingConfig.isEmpty()) {
                return
            }
            val crossProcessStore: KvStore = KvStore.getCrossProcess()
            crossProcessStore.setString(
                "wxk_user_preference_setting_config", JsonUtils.toJson(
                    preferenceSettingConfig
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun saveWebRouteList() {
        try {
            val mRouteList = configMap["wxk_web_routeto_list"] as List<String?>?
            if (mRouteList == null || mRouteList.isEmpty()) {
                return
            }
            val gson = Gson()
            val jsonStr = gson.toJson(mRouteList)
            val h5store = KvStore.getNamed("h5")
            // The JSON array text goes to the "h5" store; the changed flag and flush happen only
            // when setString returns true, as in saveCordovaURLWhiteList.
            if (h5store.setString("wxk_web_routeto_list", jsonStr)) {
                h5store.setBool("wxk_web_routeto_list_changed", true)
                h5store.flush(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getConfigByCode(code: String?): Any? {
        // Returns null for any code not received yet; the code must be non-null, since
        // ConcurrentHashMap rejects null keys.
        return configMap[code]
    }

    fun syncDynamicConfig() {
        // The request is built and sent inside TaskUtils.execTask, and the map is filled later in
        // the result callback.
        TaskUtils.execTask({
            val param = DynamicConfigRequest.Param()
            param.code = allConfig
            param.userToken = ""
            param.ucode = ""
            // A null result, whatever error holds, leaves the map and the stores as they were.
            MainManager.getDynamicConfig(param) { result, error ->
                if (result != null) {
                    for (bean in result) {
                        try {
                            // Codes are overwritten, never cleared, so a code missing from this
                            // response keeps its old value; a bean with a null code or config
                            // makes ConcurrentHashMap throw, and the empty catch skips just that
                            // bean.
                            configMap[bean.code] = bean.config
                        } catch (e: Exception) {
                        }
                    }
                    // Runs once per non-null response, after all beans are in the map, so every
                    // saver sees the complete set.
                    saveDynamicConfig()
                }
            }
        })
    }
}
