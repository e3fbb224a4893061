/*
 * Serializable page of activities with the offset of the next page; the list may be null and end
 * defaults to true.
 */
package com.jalsalia.vswxk.marketingcalendar.model

import java.io.Serializable

data class ActivityViewListData(
    var activityList: MutableList<MarketingActivityItem>? = null,
    var nextPageOffset: Int? = null,
    var end: Boolean = true
) : Serializable
