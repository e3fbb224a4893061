/*
 * Builds one JSON parameter object per search-gift funnel event, sends it to EventTracker under a
 * fixed activity name, then writes the same parameters to the debug log. The two shorter entry
 * points only forward to logFunnelEvent, which holds all the field logic. Callers that need the
 * scene, error or task fields call logFunnelEvent directly with named arguments.
 */
package com.jalsalia.vswxk.smartmate.business

import android.text.TextUtils
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.smartmate.utils.SmartLogger

object SearchGiftFunnelLogger {

    @JvmStatic
    fun logStage(stage: String, result: String, reason: String, from: String?, content: String?) {
        logFunnelEvent(
            stage = stage,
            result = result,
            reason = reason,
            from = from,
            content = content
        )
    }

    @JvmStatic
    fun logStageWithImage(
        stage: String,
        result: String,
        reason: String,
        from: String?,
        content: String?,
        timg: String?
    ) {
        logFunnelEvent(
            stage = stage,
            result = result,
            reason = reason,
            from = from,
            content = content,
            timg = timg
        )
    }

    @JvmStatic
    fun logFunnelEvent(
        stage: String,
        result: String,
        reason: String,
        from: String? = null,
        content: String? = null,
        timg: String? = null,
        smartScene: String? = null,
        errorCode: String? = null,
        errorMsg: String? = null,
        taskCode: String? = null
    ) {
        // stage, result and reason are always written. Each optional field is added only when it
        // is non-null and non-empty, so an empty string is dropped just like null instead of being
        // sent as "".
        val params = JsonObject().apply {
            addProperty("stage", stage)
            addProperty("result", result)
            addProperty("reason", reason)
            if (!TextUtils.isEmpty(from)) {
                addProperty("from", from)
            }
            if (!TextUtils.isEmpty(content)) {
                addProperty("content", content)
            }
            if (!TextUtils.isEmpty(timg)) {
                addProperty("timg", timg)
            }
            if (!TextUtils.isEmpty(smartScene)) {
                addProperty("smart_scene", smartScene)
            }
            if (!TextUtils.isEmpty(errorCode)) {
                addProperty("error_code", errorCode)
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                addProperty("error_msg", errorMsg)
            }
            if (!TextUtils.isEmpty(taskCode)) {
                addProperty("task_code", taskCode)
            }
        }
        EventTracker.logActivityWithParam(
            "active_weixiangke_search_gift_funnel",
            params
        )
        // The log line prints this same JsonObject's string form, so it shows the keys that were
        // passed to the tracker.
        SmartLogger.logD("search_gift_funnel $params")
    }
}
