/*
 * Defines task list categories with numeric values and display labels, and parses route parameters
 * into them.
 */
package com.jalsalia.vswxk.timelines.team.data

import java.util.Locale

enum class WxqTaskListType(val value: Int, val filterName: String) {
    ENROLLING(1, "报名中"),
    ON_WAY(2, "进行中"),
    ENDED(3, "已结束"),
    MY(4, "我的活动");

    companion object {
        fun defaultType(): WxqTaskListType = ENROLLING

        fun fromRouteParam(value: String?): WxqTaskListType? {
            val normalized = value?.trim()?.ifEmpty { null } ?: return null
            // Matching ignores case; the route digits are zero-based, so "1" gives ON_WAY (value
            // 2), and unmatched or blank input yields null.
            return when (normalized.uppercase(Locale.ROOT)) {
                "0", ENROLLING.name -> ENROLLING
                "1", ON_WAY.name -> ON_WAY
                "2", ENDED.name -> ENDED
                "3", MY.name -> MY
                else -> null
            }
        }
    }
}
