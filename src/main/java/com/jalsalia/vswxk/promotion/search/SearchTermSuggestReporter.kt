/*
 * Fetches feature JSON for search-term suggestions from SmartMateManager and reports it through
 * SmartNetworkManager. resolveFeatureJson checks the global switch and task availability, builds
 * parameters from non-blank arguments, runs the task and unwraps its payload with
 * extractFeatureJson. Each failed step logs a BLOCKED reason and yields null.
 * reportRealtimeSearchSuggest takes JSON together with an mr value, Base64-encodes the JSON and
 * sends it under the RealtimeSearchSuggest scene.
 */
package com.jalsalia.vswxk.promotion.search

import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.jalsalia.smartmate.bean.TaskResult
import com.jalsalia.vswxk.smartmate.app.SmartMateManager
import com.jalsalia.vswxk.smartmate.network.SmartNetworkManager

/**
 * 搜索词推荐：特征解析与上报工具。
 * bizId 为 "wxk_search_term"；入参为 session_id / keyword / query_type /
 * top1_category_2st / query_brands / query_attrs，空白值不传。
 */
object SearchTermSuggestReporter {

    private const val TAG = "SearchTermSuggestRpt"

    suspend fun resolveFeatureJson(
        sessionId: String?,
        keyword: String?,
        queryType: String?,
        top1Category2st: String? = null,
        queryBrands: String? = null,
        queryAttrs: String? = null
    ): String? {
        // Both gates run before any parameters are built, so a disabled switch or an unavailable
        // task never reaches runTaskSync.
        if (!SmartMateManager.isSwitchOn()) {
            Log.d(TAG, "BLOCKED: SmartMateManager.isSwitchOn()=false")
            return null
        }
        if (!SmartMateManager.isTaskAvailable("wxk_search_term")) {
            Log.d(TAG, "BLOCKED: isTaskAvailable(wxk_search_term)=false, initialized=${SmartMateManager.isInitialed()}")
            return null
        }
        val params = buildMap<String, String> {
            if (!sessionId.isNullOrBlank()) put("session_id", sessionId)
            if (!keyword.isNullOrBlank()) put("keyword", keyword)
            if (!queryType.isNullOrBlank()) put("query_type", queryType)
            if (!top1Category2st.isNullOrBlank()) put("top1_category_2st", top1Category2st)
            if (!queryBrands.isNullOrBlank()) put("query_brands", queryBrands)
            if (!queryAttrs.isNullOrBlank()) put("query_attrs", queryAttrs)
        }
        Log.d(
            TAG,
            "runTaskSync start, bizId=wxk_search_term, sessionId=$sessionId, keyword=$keyword, " +
                "queryType=$queryType, top1Cat2st=$top1Category2st, " +
                "queryBrands=$queryBrands, queryAttrs=$queryAttrs"
        )
        // A null result and a non-success result are both logged and turned into null, so callers
        // see either feature JSON or nothing.
        val result: TaskResult = SmartMateManager.runTaskSync("wxk_search_term", params, 5000, true) ?: run {
            Log.d(TAG, "BLOCKED: runTaskSync returned null")
            return null
        }
        if (!result.isSuccess) {
            Log.d(TAG, "BLOCKED: runTaskSync not success, code=${result.code}, msg=${result.msg}")
            return null
        }
        val data = extractFeatureJson(result.data)
        Log.d(TAG, "resolveFeatureJson success, data length=${data?.length ?: 0}")
        return data
    }

    /**
     * Reads the "data" entry of the task's data map. A string is returned unchanged unless it is
     * blank, and any other object is serialized with Gson. A serialization exception or blank JSON
     * output gives null, as does a missing map or entry.
     */
    private fun extractFeatureJson(data: Map<String, Any?>?): String? {
        if (data == null) {
            Log.d(TAG, "extractFeatureJson: data is null")
            return null
        }
        val payload = data["data"] ?: run {
            Log.d(TAG, "extractFeatureJson: data['data'] is null, keys=${data.keys}")
            return null
        }
        return if (payload is String) {
            if (payload.isBlank()) Log.d(TAG, "extractFeatureJson: data['data'] string is blank")
            payload.takeIf { it.isNotBlank() }
        } else {
            runCatching { Gson().toJson(payload) }
                .getOrNull()?.takeIf {
                    if (it.isBlank()) {
                        Log.d(TAG, "extractFeatureJson: json result is blank")
                    }
                    it.isNotBlank()
                }
        }
    }

    /**
     * Returns false without any network call when either input is blank; otherwise it returns
     * whatever reportRealtimeSearchSuggestFeature returns.
     */
    suspend fun reportRealtimeSearchSuggest(
        pbJson: String,
        mr: String
    ): Boolean {
        if (pbJson.isBlank() || mr.isBlank()) {
            Log.d(TAG, "reportRealtimeSearchSuggest BLOCKED: pbJson blank=${pbJson.isBlank()}, mr blank=${mr.isBlank()}")
            return false
        }
        val pbBytes = pbJson.toByteArray(Charsets.UTF_8)
        // NO_WRAP keeps the Base64 text on a single line with no newline characters.
        val pbBase64 = Base64.encodeToString(pbBytes, Base64.NO_WRAP)
        return SmartNetworkManager.reportRealtimeSearchSuggestFeature(pbBase64, mr, SCENE_REALTIME_SEARCH_SUGGEST)
    }

    /**
     * Scene name sent with every report from reportRealtimeSearchSuggest.
     */
    const val SCENE_REALTIME_SEARCH_SUGGEST: String = "RealtimeSearchSuggest"
}
