/*
 * Fetches the logged-in user's promoter account info, caches it per user in shared preferences for
 * six hours, and sends it as a tracking event. fetchAndReport first checks login. It then tries
 * loadCachedInfo on the owner's lifecycle coroutine: on a hit it reports at once, otherwise it
 * calls requestPromoterInfo on the IO dispatcher, and a non-null payload is saved before being
 * reported. Each entry has a JSON key, a parallel "_ts" key holding the save time, and a last-uid
 * key recording whose entry was written, so clearCache can still find it after logout. Failures
 * only produce funnel log events; nothing is shown to the user.
 */
package com.jalsalia.vswxk.smartmate.business

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.netresult.BizResult
import app.res3.SessionUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.commons.utils.SharedPrefsStore
import com.jalsalia.vswxk.smartmate.utils.SmartLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 搜索赠品推客账号信息工具（含缓存、缓存 key 按 userId 区分）。
 * fetchAndReport 先读缓存，无则请求接口并打埋点。
 * 触发判断结果仅打埋点，不弹窗；埋点带全部参数。
 */
object SearchGiftPromoterHelper {
    /**
     * With userId "42" the entry is stored under "search_gift_promoter_info_42" and its save time
     * under "search_gift_promoter_info_42_ts".
     */
    private const val PREF_KEY_INFO_PREFIX = "search_gift_promoter_info_"
    private const val PREF_KEY_SUFFIX_TS = "_ts"
    private const val PREF_KEY_LAST_UID = "search_gift_promoter_last_uid"
    private val gson = Gson()

    /** 当前用户 id，未登录时为空串 */
    private fun getCurrentUserId(): String {
        return SessionUtils.getCurrentUser()?.userId ?: ""
    }

    /** 清空当前用户（无则为上次缓存的用户）的推客缓存 */
    @JvmStatic
    fun clearCache() {
        val store = SharedPrefsStore.getInstance()
        var uid = SessionUtils.getCurrentUser()?.userId ?: ""
        // After logout the current user id is empty but the entry remains, so the uid stored by
        // saveCachedInfo is used to locate it.
        if (uid.isEmpty()) {
            uid = store.getString(PREF_KEY_LAST_UID, "") ?: ""
        }
        if (uid.isNotEmpty()) {
            store.remove(PREF_KEY_INFO_PREFIX + uid)
            store.remove(PREF_KEY_INFO_PREFIX + uid + PREF_KEY_SUFFIX_TS)
        }
        // The last-uid key is removed even when no uid was found, so a later clear without a
        // logged-in user deletes nothing.
        store.remove(PREF_KEY_LAST_UID)
        SmartLogger.logD("SearchGiftPromoterHelper clearCache userId=$uid")
    }

    /** 获取并上报推客账号信息，仅打埋点不弹窗。未登录时跳过。 */
    @JvmStatic
    fun fetchAndReport(lifecycleOwner: LifecycleOwner) {
        // The login check uses isRemembered while the cache key uses the current user's id; if
        // that id is empty, loadCachedInfo returns null and saveCachedInfo does nothing, so every
        // call goes to the network.
        if (!SessionUtils.isRemembered()) {
            SmartLogger.logD("SearchGiftPromoterHelper fetchAndReport skip, not login")
            return
        }
        // The coroutine is tied to the owner's lifecycle, so a request still in flight when the
        // owner is destroyed is cancelled and nothing is reported.
        lifecycleOwner.lifecycleScope.launch {
            SmartLogger.logD("SearchGiftPromoterHelper fetchAndReport start, CACHE_ENABLED=true")
                    val cached = loadCachedInfo()
                    if (cached != null) {
                        reportPromoterResult(cached)
                        SmartLogger.logD("SearchGiftPromoterHelper cache hit, reported info=$cached")
                        return@launch
                    }
                    SmartLogger.logD("SearchGiftPromoterHelper request network getSearchGiftPromoterInfo")
                    val result = withContext(Dispatchers.IO) {
                        requestPromoterInfo()
                    }
                    when (result) {
                        is BizResult.SuccessResult -> {
                            val body = result.data
                            val data = body?.data
                            // A successful response without a payload is logged as a failure and
                            // not cached, so the next call requests again.
                            if (data != null) {
                                saveCachedInfo(data)
                                reportPromoterResult(data)
                                SmartLogger.logD("SearchGiftPromoterHelper network ok, reported info=$data")
                            } else {
                                SmartLogger.logD("SearchGiftPromoterHelper network ok but data null")
                                SearchGiftFunnelLogger.logFunnelEvent("promoter_api", "fail", "data_null", "page_enter")
                            }
                        }
                        is BizResult.ErrorResult -> {
                            SmartLogger.logD("SearchGiftPromoterHelper network fail: $result")
                            SearchGiftFunnelLogger.logFunnelEvent("promoter_api", "fail", "network_fail", "page_enter", errorCode = result.errorCode.toString(), errorMsg = result.errorMsg)
                        }
                        else -> {
                            SmartLogger.logD("SearchGiftPromoterHelper network fail: $result")
                            val errMsg = (result as? BizResult.ThrowableResult<*>)?.throwable?.message
                            SearchGiftFunnelLogger.logFunnelEvent("promoter_api", "fail", "network_fail", "page_enter", errorMsg = errMsg)
                        }
                    }
        }
    }

    private fun loadCachedInfo(): SearchGiftPromoterInfo? {
        val userId = getCurrentUserId()
        if (userId.isEmpty()) return null
            val store = SharedPrefsStore.getInstance()
            // A missing timestamp reads as 0 and is treated as no cache.
            val cachedTs = store.getLong(PREF_KEY_INFO_PREFIX + userId + PREF_KEY_SUFFIX_TS, 0L)
            // 缓存有效期 6 小时
            if (cachedTs <= 0 || System.currentTimeMillis() - cachedTs > 21600000L) {
                return null
            }
            val cachedJson = store.getString(PREF_KEY_INFO_PREFIX + userId, null) ?: return null
            if (cachedJson.isEmpty()) return null
        // Unparseable JSON counts as a miss, so the entry is fetched again and overwritten.
        return try {
            gson.fromJson(cachedJson, SearchGiftPromoterInfo::class.java)
        } catch (_: Exception) {
            null
        }
    }

    /** 上报推客参数：life_cycle、dependent_level、last_order_time、share_rate_tag */
    private fun reportPromoterResult(info: SearchGiftPromoterInfo) {
        // life_cycle, dependent_level and share_rate_tag are omitted when null or empty, while
        // last_order_time is always sent, as "" when missing.
        val signals = JsonObject().apply {
            if (info.lifeCycle?.isNotEmpty() == true) addProperty("life_cycle", info.lifeCycle)
            if (info.dependentLevel?.isNotEmpty() == true) addProperty("dependent_level", info.dependentLevel)
            addProperty("last_order_time", if (info.lastOrderTime.isNullOrEmpty()) "" else info.lastOrderTime)
            if (info.shareRateTag?.isNotEmpty() == true) addProperty("share_rate_tag", info.shareRateTag)
        }
        SmartLogger.logD("SearchGiftPromoterHelper promoter_api_result props=$signals lifeCycle=${info.lifeCycle} dependentLevel=${info.dependentLevel} lastOrderTime=${info.lastOrderTime} shareRateTag=${info.shareRateTag}")
        EventTracker.logActivityWithParam("active_weixiangke_search_gift_promoter_api_result", signals)
    }

    /** 触发判断结果埋点：is_success 0/1，不弹窗 */
    @JvmStatic
    fun reportPromoterTrigger(isSuccess: Boolean) {
        val params = JsonObject().apply {
            addProperty("is_success", if (isSuccess) 1 else 0)
        }
        EventTracker.logActivityWithParam("active_weixiangke_search_gift_promoter_trigger", params)
        SmartLogger.logD("SearchGiftPromoterHelper promoter_trigger is_success=${if (isSuccess) 1 else 0}")
    }

    private suspend fun requestPromoterInfo(): BizResult<BaseResult<SearchGiftPromoterInfo>> {
        // Builds a new service proxy from the shared Retrofit instance on each call.
        return NetCenter.getMRetrofit().create(SearchGiftPromoterApi::class.java).fetchSearchGiftPromoterInfo()
    }

    private fun saveCachedInfo(info: SearchGiftPromoterInfo) {
        val userId = getCurrentUserId()
        if (userId.isEmpty()) return
            val store = SharedPrefsStore.getInstance()
            store.putString(PREF_KEY_INFO_PREFIX + userId, gson.toJson(info))
            store.putLong(PREF_KEY_INFO_PREFIX + userId + PREF_KEY_SUFFIX_TS, System.currentTimeMillis())
            // Records whose entry this is, so clearCache can remove it when no user is logged in.
            store.putString(PREF_KEY_LAST_UID, userId)
    }
}
