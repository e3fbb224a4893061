/*
 * Holds a day's dt, its activity count and list; fields default to null or zero.
 */
package com.jalsalia.vswxk.marketingcalendar.model

import java.io.Serializable

data class MarketingCalendarDay(
    var dt: String? = null,
    var actCount: Int = 0,
    var actList: List<MarketingActivityItem>? = null,
) : Serializable
