/*
 * Builds one analytics event recording why a search surprise coupon was missed, then passes it to
 * EventTracker and to SmartLogger.logD. Callers give a stage, a result and a reason, plus any
 * optional context. parseSelectDiag can first turn a raw map of selection counts into a
 * SelectDiag, whose fields report flattens into the same JSON object. Nothing is stored between
 * calls, and each report builds a new JsonObject.
 */
package com.jalsalia.vswxk.smartmate.business

import android.text.TextUtils
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.smartmate.utils.SmartLogger

object SearchSurpriseCouponMissTracker {

    /**
     * Stage strings for where the miss happened; report accepts any string and does not check it
     * against these.
     */
    const val STAGE_PRE_TASK = "pre_task"
    const val STAGE_COUPON_API = "coupon_api"
    const val STAGE_SMART_TASK = "smart_task"
    const val STAGE_POST_TASK = "post_task"

    /**
     * Result strings, which report also accepts unchecked.
     */
    const val RESULT_SKIP = "skip"
    const val RESULT_FAIL = "fail"

    /**
     * Every field is nullable so that a partial map still parses, and report writes only the
     * fields that are non-null.
     */
    data class SelectDiag(
        val dominantReason: String?,
        val envelopeCount: Int?,
        val skipIneligible: Int?,
        val skipZeroMatch: Int?,
        val skipCoverage: Int?,
        val candidateCount: Int?,
        val ineligibleSamples: String?,
        val zeroMatchSamples: String?,
        val coverageSamples: String?
    )

    /** Reads selection diagnostics from a raw map; blank strings and non-numeric counts become null. */
    @JvmStatic
    fun parseSelectDiag(raw: Any?): SelectDiag? {
        /**
         * Any input that is not a Map, null included, gives null rather than an empty SelectDiag.
         * Numeric counts are truncated by toInt, so 3.7 becomes 3.
         */
        val map = raw as? Map<*, *> ?: return null
        return SelectDiag(
            dominantReason = map["dominant_reason"]?.toString()?.trim()?.takeIf { it.isNotEmpty() },
            envelopeCount = (map["envelope_count"] as? Number)?.toInt(),
            skipIneligible = (map["skip_ineligible"] as? Number)?.toInt(),
            skipZeroMatch = (map["skip_zero_match"] as? Number)?.toInt(),
            skipCoverage = (map["skip_coverage"] as? Number)?.toInt(),
            candidateCount = (map["candidate_count"] as? Number)?.toInt(),
            ineligibleSamples = map["ineligible_samples"]?.toString()?.trim()?.takeIf { it.isNotEmpty() },
            zeroMatchSamples = map["zero_match_samples"]?.toString()?.trim()?.takeIf { it.isNotEmpty() },
            coverageSamples = map["coverage_samples"]?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        )
    }

    /**
     * Optional strings are written only when non-empty, but counts are written whenever they are
     * non-null, so a couponCount of 0 still appears.
     */
    @JvmStatic
    @JvmOverloads
    fun report(
        stage: String,
        result: String,
        reason: String,
        keyword: String? = null,
        sessionId: String? = null,
        from: String? = null,
        errorCode: String? = null,
        errorMsg: String? = null,
        taskMsg: String? = null,
        couponCount: Int? = null,
        productCount: Int? = null,
        build: String? = null,
        selectDiag: SelectDiag? = null
    ) {
        // Only an exactly empty reason drops the event; a reason made of spaces is still reported.
        if (TextUtils.isEmpty(reason)) {
            return
        }
        // The stage, result and reason keys are always present; every other key depends on its
        // argument.
        val json = JsonObject().apply {
            addProperty("stage", stage)
            addProperty("result", result)
            addProperty("reason", reason)
            if (!TextUtils.isEmpty(keyword)) {
                addProperty("keyword", keyword)
            }
            if (!TextUtils.isEmpty(sessionId)) {
                addProperty("session_id", sessionId)
            }
            if (!TextUtils.isEmpty(from)) {
                addProperty("from", from)
            }
            if (!TextUtils.isEmpty(errorCode)) {
                addProperty("error_code", errorCode)
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                addProperty("error_msg", errorMsg)
            }
            if (!TextUtils.isEmpty(taskMsg)) {
                addProperty("task_msg", taskMsg)
            }
            couponCount?.let { addProperty("coupon_count", it) }
            productCount?.let { addProperty("product_count", it) }
            if (!TextUtils.isEmpty(build)) {
                addProperty("build", build)
            }
            // Diagnostic values go out under the same keys that parseSelectDiag reads. Values that
            // parseSelectDiag read are already trimmed, and it turned blank ones to null, so they
            // are skipped here.
            selectDiag?.dominantReason?.let { addProperty("dominant_reason", it) }
            selectDiag?.envelopeCount?.let { addProperty("envelope_count", it) }
            selectDiag?.skipIneligible?.let { addProperty("skip_ineligible", it) }
            selectDiag?.skipZeroMatch?.let { addProperty("skip_zero_match", it) }
            selectDiag?.skipCoverage?.let { addProperty("skip_coverage", it) }
            selectDiag?.candidateCount?.let { addProperty("candidate_count", it) }
            selectDiag?.ineligibleSamples?.let { addProperty("ineligible_samples", it) }
            selectDiag?.zeroMatchSamples?.let { addProperty("zero_match_samples", it) }
            selectDiag?.coverageSamples?.let { addProperty("coverage_samples", it) }
        }
        // The same JSON is sent under a fixed event name and then logged as text.
        EventTracker.logActivityWithParam("active_weixiangke_search_surprise_coupon_miss", json)
        SmartLogger.logD("search_surprise_coupon_miss $json")
    }
}
