/*
 * Holds the browse duration, sub-task type and ad code read from Intent extras or URL query
 * parameters, with missing or non-numeric numbers becoming 0. A task counts as a browse task when
 * it has a positive duration and type 1, and isEligible accepts that case or type 2.
 */
package com.jalsalia.vswxk.main.signtaskzone

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

/**
 * 签到任务区域 URL 参数
 * - browseSeconds：浏览时长（秒）
 * - subTaskType：子任务类型
 * - adCode：广告位
 */
data class SignTaskZoneUrlParams(
    val browseSeconds: Int = 0,
    val subTaskType: Int = 0,
    val adCode: String? = null
) {
    /**
     * browseSeconds 30 with type 1 is a browse task; 30 with type 2 is not, though it is still
     * eligible.
     */
    val isBrowseTask: Boolean
        get() = browseSeconds > 0 && subTaskType == SUB_TASK_TYPE_BROWSE

    val isSubTypeTwo: Boolean
        get() = subTaskType == SUB_TASK_TYPE_SIGN

    fun isEligible(): Boolean = isBrowseTask || isSubTypeTwo

    companion object PARSER {
        const val SUB_TASK_TYPE_BROWSE = 1
        const val SUB_TASK_TYPE_SIGN = 2

        @JvmStatic
        fun fromIntent(intent: Intent?): SignTaskZoneUrlParams {
            // No extras yields the all-default instance, which is not eligible.
            val bundle = intent?.extras ?: return SignTaskZoneUrlParams()
            return SignTaskZoneUrlParams(
                browseSeconds = parseIntOrZero(bundle.getExtraString("browseSeconds")),
                subTaskType = parseIntOrZero(bundle.getExtraString("subTaskType")),
                adCode = bundle.getExtraString("adCode")
            )
        }

        @JvmStatic
        fun fromUrl(url: String?): SignTaskZoneUrlParams {
            if (TextUtils.isEmpty(url)) return SignTaskZoneUrlParams()
            // Any parse exception falls back to the default instance instead of propagating.
            return try {
                val uri = Uri.parse(url)
                SignTaskZoneUrlParams(
                    browseSeconds = parseIntOrZero(uri.getQueryParameter("browseSeconds")),
                    subTaskType = parseIntOrZero(uri.getQueryParameter("subTaskType")),
                    adCode = uri.getQueryParameter("adCode")
                )
            } catch (_: Exception) {
                SignTaskZoneUrlParams()
            }
        }

        private fun Bundle.getExtraString(key: String): String? {
            if (!containsKey(key)) return null
            // Extras of any type are read through toString, so an Int extra 30 becomes "30" and
            // then parses back to 30.
            return when (val value = get(key)) {
                null -> null
                else -> value.toString()
            }
        }

        fun parseIntOrZero(value: String?): Int {
            if (value.isNullOrEmpty()) return 0
            // Example: "15" gives 15, while "abc" or "1.5" gives 0.
            return value.toIntOrNull() ?: 0
        }

        fun parseIntent(intent: Intent?): SignTaskZoneUrlParams = fromIntent(intent)

        fun parseUrl(url: String?): SignTaskZoneUrlParams = fromUrl(url)

        /** The task's own ad code, else the page's. */
        fun resolveAdCode(taskAdCode: String?, pageAdCode: String?): String? = firstNonEmpty(taskAdCode, pageAdCode)

        /** A browse task is identified by its ad code, falling back to the page's. */
        fun resolveTaskUid(taskAdCode: String?, pageAdCode: String?): String? = firstNonEmpty(taskAdCode, pageAdCode)

        /**
         * Example: ("", "A1") returns "A1"; two null or empty arguments return null.
         */
        fun firstNonEmpty(first: String?, second: String?): String? {
            return when {
                !first.isNullOrEmpty() -> first
                !second.isNullOrEmpty() -> second
                else -> null
            }
        }
    }
}
