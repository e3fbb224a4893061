package com.jalsalia.vswxk.marketingcalendar.model

import java.io.Serializable

/**
 * 活动日历详情页实体类
 *
 * 包含指定日期下的活动列表信息
 *
 * @property actList 活动列表，可能为空
 */
data class MarketingCalendarDetailData(
    /**
     * 活动列表
     * 可以为空
     */
    var actList: List<MarketingActivityItem>? = null
) : Serializable
