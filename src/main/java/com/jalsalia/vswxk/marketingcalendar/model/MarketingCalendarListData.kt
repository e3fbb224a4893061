package com.jalsalia.vswxk.marketingcalendar.model

import java.io.Serializable

/**
 * 活动日历列表页实体类
 *
 * 包含指定日期范围内的日历活动列表
 *
 * @property calendarList 日历活动列表，可能为空
 */
data class MarketingCalendarListData(
    /**
     * 日历活动列表
     * 可以为空
     */
    var calendarList: List<MarketingCalendarDay>? = null
) : Serializable
