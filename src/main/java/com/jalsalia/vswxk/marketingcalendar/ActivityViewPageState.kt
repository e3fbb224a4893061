/*
 * Read-only snapshot of a paged activity list filtered by type, with separate loading flags for
 * the first load, load-more and pull-to-refresh, plus an optional error code.
 */
package com.jalsalia.vswxk.marketingcalendar

import com.jalsalia.vswxk.marketingcalendar.model.ActivityTypeOption
import com.jalsalia.vswxk.marketingcalendar.model.MarketingActivityItem

/**
 * By default the page is uninitialized and empty, with no selected type and no next offset, and
 * end is true.
 */
data class ActivityViewPageState(
    val initialized: Boolean = false,
    val typeOptions: List<ActivityTypeOption> = emptyList(),
    val selectedTypeCode: String? = null,
    val activityList: List<MarketingActivityItem> = emptyList(),
    val nextPageOffset: Int? = null,
    val end: Boolean = true,
    val listLoading: Boolean = false,
    val loadMoreLoading: Boolean = false,
    val pullRefreshing: Boolean = false,
    val errorCode: Int? = null
)
