/*
 * Builds and sends analytics for a marketing calendar screen. Page entries go through CpPage; user
 * actions and card exposures go through EventTracker, each as a JSON string whose properties are
 * all strings. Callers pass raw UI state (filter strings, dates, items, view types), which is
 * normalized before sending: empty filters become "all", dates pass through
 * MarketingCalendarDateUtils, and statuses become text. Exposure reporting reads the
 * RecyclerView's layout manager for the visible adapter range, keeps only cards whose view is
 * bound and on screen, and sends them together as one event of parallel comma-joined lists.
 */
package com.jalsalia.vswxk.marketingcalendar

import android.graphics.Rect
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.JsonObject
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.marketingcalendar.model.MarketingActivityItem
import com.jalsalia.vswxk.marketingcalendar.model.MarketingCalendarDay

object MarketingCalendarAnalytics {
    /**
     * Pairs an activity with the card position reported for it; reportVisibleActivities fills the
     * position 1-based.
     */
    data class ExposeItem(
        val item: MarketingActivityItem,
        val position: Int
    )

    /**
     * Candidate view_type strings; the tracking methods send whatever viewType string they receive
     * without checking it against these.
     */
    const val VIEW_TYPE_CALENDAR = "calendar"
    const val VIEW_TYPE_ACTIVITY = "activity"

    fun enterPage() {
        CpPage.enter(CpPage("page_weixiangke_marketing_calendar"))
    }

    fun enterActivityViewPage() {
        CpPage.enter(CpPage("page_weixiangke_marketing_calendar_activity_view"))
    }

    /**
     * Maps the numeric filter so that 1 gives "ongoing" and 2 gives "upcoming"; every other value,
     * including 0 and negatives, falls back to "all".
     */
    fun statusFilterValue(statusFilter: Int): String {
        return when (statusFilter) {
            1 -> "ongoing"
            2 -> "upcoming"
            else -> "all"
        }
    }

    fun trackStatusFilter(statusFilter: String) {
        val params = JsonObject()
        params.addProperty("status_filter", statusFilter)

        EventTracker.track(
            "active_weixiangke_marketing_calendar_status_filter",
            params.toString()
        )
    }

    /**
     * Every per-item property is a comma-joined list in the order of items, so the nth entry of
     * each list describes the same card. For example, cards at positions 1 and 3 give
     * card_position "1,3". An empty list sends no event.
     */
    fun trackActivityExpose(items: List<ExposeItem>, currentDate: String, viewType: String) {
        if (items.isEmpty()) {
            return
        }

        val params = JsonObject()
        params.addProperty("activity_id", items.joinToString(",") { it.item.actId.toString() })
        params.addProperty("activity_name", items.joinToString(",") { it.item.actName.orEmpty() })
        params.addProperty("activity_type", items.joinToString(",") { it.item.actType.orEmpty() })
        // Uses activityStatusText, so a server-provided status description takes precedence over
        // the numeric status.
        params.addProperty("activity_status", items.joinToString(",") { activityStatusText(it.item) })
        params.addProperty("card_position", items.joinToString(",") { it.position.toString() })
        params.addProperty("current_date", formatAnalyticsDate(currentDate))
        // Marks each card "1" or "0" depending on whether MarketingCalendarNavigator reports a
        // goods link for it; view_venue below does the same for venue links.
        params.addProperty(
            "view_products",
            items.joinToString(",") { if (MarketingCalendarNavigator.hasGoodsLink(it.item)) "1" else "0" }
        )
        params.addProperty(
            "view_venue",
            items.joinToString(",") { if (MarketingCalendarNavigator.hasVenueLink(it.item)) "1" else "0" }
        )
        params.addProperty("view_type", viewType)

        EventTracker.track(
            "active_weixiangke_marketing_calendar_activity_expose",
            params.toString()
        )
    }

    /**
     * The adapter position is used directly as an index into items, so items must line up with
     * adapter positions one to one.
     */
    fun reportVisibleActivities(
        recyclerView: RecyclerView,
        items: List<MarketingActivityItem>,
        currentDate: String,
        viewType: String
    ) {
        if (items.isEmpty()) {
            return
        }
        // A null range means there is no layout manager or it is of an unsupported type; nothing
        // is reported in that case.
        val visibleRange = findVisibleItemRange(recyclerView) ?: return
        val (firstPosition, lastPosition) = visibleRange
        // NO_POSITION comes back when the layout manager has nothing visible, for example before
        // the first layout.
        if (firstPosition == RecyclerView.NO_POSITION || lastPosition == RecyclerView.NO_POSITION) {
            return
        }
        val exposeItems = mutableListOf<ExposeItem>()
        val itemRect = Rect()
        for (position in firstPosition..lastPosition) {
            // The adapter may hold more rows than items; those extra positions are skipped.
            if (position !in items.indices) {
                continue
            }
            // Positions without a bound view holder are skipped instead of being counted as
            // exposed.
            val child = recyclerView.findViewHolderForAdapterPosition(position)?.itemView ?: continue
            // getGlobalVisibleRect returns false when no part of the view is on screen, so a
            // partly visible card still counts. The same Rect is reused for every card.
            if (!child.getGlobalVisibleRect(itemRect)) {
                continue
            }
            // card positions are reported 1-based
            exposeItems += ExposeItem(item = items[position], position = position + 1)
        }
        // If no card survived the checks, trackActivityExpose returns without sending anything.
        trackActivityExpose(exposeItems, currentDate, viewType)
    }

    fun trackViewSwitch(fromView: String, toView: String) {
        val params = JsonObject()
        params.addProperty("from_view", fromView)
        params.addProperty("to_view", toView)

        EventTracker.track(
            "active_weixiangke_marketing_calendar_view_switch",
            params.toString()
        )
    }

    /**
     * A null visible flag counts as visible, so only items explicitly flagged with another value
     * are dropped. A null list yields an empty list.
     */
    private fun filterVisible(items: List<MarketingActivityItem>?): List<MarketingActivityItem> {
        return items?.filter { it.visible == null || it.visible == 1 } ?: emptyList()
    }

    private fun findVisibleItemRange(recyclerView: RecyclerView): Pair<Int, Int>? {
        val layoutManager = recyclerView.layoutManager ?: return null
        return when (layoutManager) {
            is LinearLayoutManager -> {
                // This branch also covers GridLayoutManager, which extends LinearLayoutManager.
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                first to last
            }
            is StaggeredGridLayoutManager -> {
                // A staggered grid reports positions per span. Taking the smallest first and the
                // largest last covers every span; spans [3,4] and [8,9] give the range 3 to 9. If
                // any span reports NO_POSITION, the minimum becomes NO_POSITION and the caller
                // stops.
                val firstPositions = IntArray(layoutManager.spanCount)
                val lastPositions = IntArray(layoutManager.spanCount)
                layoutManager.findFirstVisibleItemPositions(firstPositions)
                layoutManager.findLastVisibleItemPositions(lastPositions)
                val minFirst = firstPositions.minOrNull() ?: RecyclerView.NO_POSITION
                val maxLast = lastPositions.maxOrNull() ?: RecyclerView.NO_POSITION
                minFirst to maxLast
            }
            else -> null
        }
    }

    /**
     * A non-blank description wins. Otherwise actStatus 0 and 1 map to fixed labels, and any other
     * value, including null, gets the third label.
     */
    fun activityStatusText(item: MarketingActivityItem): String {
        return when {
            !item.actStatusDesc.isNullOrBlank() -> item.actStatusDesc.orEmpty()
            item.actStatus == 0 -> "待开始"
            item.actStatus == 1 -> "进行中"
            else -> "已结束"
        }
    }

    fun trackWeekDateClick(day: MarketingCalendarDay, activityCount: Int) {
        val dt = day.dt.orEmpty()

        val params = JsonObject()
        params.addProperty("date", formatAnalyticsDate(dt))
        // The raw dt is compared with todayDt before formatting, so both must use the same date
        // format for is_today to ever be "1".
        params.addProperty("is_today", if (dt == MarketingCalendarDateUtils.todayDt()) "1" else "0")
        params.addProperty("activity_count", activityCount.toString())

        EventTracker.track(
            "active_weixiangke_marketing_calendar_date_click",
            params.toString()
        )
    }

    fun trackMonthDateClick(day: MarketingCalendarDay?) {
        // Nothing is tracked when the day is null or has no date.
        val dt = day?.dt.orEmpty()
        if (dt.isEmpty()) {
            return
        }

        val visibleActivities = filterVisible(day?.actList)
        val params = JsonObject()
        params.addProperty("date", formatAnalyticsDate(dt))
        params.addProperty("has_activity", if (visibleActivities.isNotEmpty()) "1" else "0")
        // Types come only from visible activities. Null and empty types are dropped, and
        // duplicates are removed keeping their first order, so types [a, "", a, b] give "a,b".
        params.addProperty(
            "activity_types",
            visibleActivities.mapNotNull { it.actType }
                .filter { it.isNotEmpty() }
                .distinct()
                .joinToString(",")
        )
        params.addProperty("month", formatAnalyticsMonth(dt))

        EventTracker.track(
            "active_weixiangke_marketing_calendar_month_date_click",
            params.toString()
        )
    }

    /**
     * Unlike buildActivityClickParams, this goods click sends the goods id but no current_date or
     * current_filter.
     */
    fun trackGoodsClick(
        item: MarketingActivityItem,
        cardPosition: Int,
        goodsId: Long,
        viewType: String
    ) {
        val params = JsonObject()
        params.addProperty("activity_id", item.actId.toString())
        params.addProperty("activity_name", item.actName.orEmpty())
        params.addProperty("activity_type", item.actType.orEmpty())
        params.addProperty("card_position", cardPosition.toString())
        params.addProperty("goodsid", goodsId.toString())
        params.addProperty("view_type", viewType)

        EventTracker.track(
            "active_weixiangke_marketing_calendar_goods_click",
            params.toString()
        )
    }

    fun trackViewVenue(
        item: MarketingActivityItem,
        cardPosition: Int,
        currentDate: String,
        currentFilter: String,
        viewType: String
    ) {
        // Venue and product clicks share one property set; only the event name tells them apart.
        val params = buildActivityClickParams(item, cardPosition, currentDate, currentFilter, viewType)
        EventTracker.track(
            "active_weixiangke_marketing_calendar_view_venue",
            params.toString()
        )
    }

    fun trackViewProducts(
        item: MarketingActivityItem,
        cardPosition: Int,
        currentDate: String,
        currentFilter: String,
        viewType: String
    ) {
        val params = buildActivityClickParams(item, cardPosition, currentDate, currentFilter, viewType)
        EventTracker.track(
            "active_weixiangke_marketing_calendar_view_products",
            params.toString()
        )
    }

    fun trackFilterClick(
        filterType: String,
        previousFilter: String,
        resultCount: Int,
        currentDate: String,
        viewType: String
    ) {
        val params = JsonObject()
        // Both filters are normalized, so an empty filter and an explicit "all" look the same
        // downstream.
        params.addProperty("filter_type", normalizeFilterType(filterType))
        params.addProperty("previous_filter", normalizeFilterType(previousFilter))
        params.addProperty("result_count", resultCount.toString())
        params.addProperty("current_date", formatAnalyticsDate(currentDate))
        params.addProperty("view_type", viewType)

        EventTracker.track(
            "active_weixiangke_marketing_calendar_filter_click",
            params.toString()
        )
    }

    fun trackMonthToggle(expanded: Boolean, currentDate: String) {
        val params = JsonObject()
        // A true flag is sent as "expand" and false as "collapse".
        params.addProperty("action", if (expanded) "expand" else "collapse")
        params.addProperty("current_date", formatAnalyticsDate(currentDate))

        EventTracker.track(
            "active_weixiangke_marketing_calendar_toggle",
            params.toString()
        )
    }

    /**
     * Shared by the venue and product click events, so a property added here appears in both.
     */
    private fun buildActivityClickParams(
        item: MarketingActivityItem,
        cardPosition: Int,
        currentDate: String,
        currentFilter: String,
        viewType: String
    ): JsonObject {
        val params = JsonObject()
        params.addProperty("activity_id", item.actId.toString())
        params.addProperty("activity_name", item.actName.orEmpty())
        params.addProperty("activity_type", item.actType.orEmpty())
        params.addProperty("card_position", cardPosition.toString())
        params.addProperty("current_date", formatAnalyticsDate(currentDate))
        params.addProperty("current_filter", normalizeFilterType(currentFilter))
        params.addProperty("view_type", viewType)
        return params
    }

    private fun normalizeFilterType(filterType: String): String {
        return if (TextUtils.isEmpty(filterType)) "all" else filterType
    }

    /**
     * Every date field goes through this wrapper, keeping date and current_date in one format
     * across events.
     */
    private fun formatAnalyticsDate(dt: String): String {
        return MarketingCalendarDateUtils.toAnalyticsDate(dt)
    }

    /**
     * Gives the month property of the month date click from the same raw dt that feeds its date
     * property.
     */
    private fun formatAnalyticsMonth(dt: String): String {
        return MarketingCalendarDateUtils.toAnalyticsMonth(dt)
    }
}
