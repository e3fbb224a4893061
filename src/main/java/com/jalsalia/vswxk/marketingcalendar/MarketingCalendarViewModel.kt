/*
 * Keeps the state of a marketing calendar screen in LiveData: a list of calendar days, the
 * selected date and activity type, and the activities shown for that date. A page load fetches the
 * day list for a date range and, in the same coroutine, the detail for the selected date. Date and
 * type changes either fetch the detail again or only re-filter the cached list. Every detail
 * result is stored in rawDetailList first; the type tabs and the displayed list are both derived
 * from it. A sequence counter makes sure only the newest detail request writes results.
 */
package com.jalsalia.vswxk.marketingcalendar

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.net.util.NetErrorMapper
import com.jalsalia.vswxk.marketingcalendar.model.MarketingActivityItem
import com.jalsalia.vswxk.marketingcalendar.model.MarketingCalendarDay
import com.jalsalia.vswxk.marketingcalendar.model.MarketingCalendarDetailData
import com.jalsalia.vswxk.marketingcalendar.model.MarketingCalendarListData
import com.jalsalia.vswxk.marketingcalendar.repository.MarketingCalendarRepository
import kotlinx.coroutines.launch

class MarketingCalendarViewModel : ViewModel() {

    val calendarListLiveData = MutableLiveData<List<MarketingCalendarDay>>()
    val selectedDateLiveData = MutableLiveData<String>()
    val selectedActTypeLiveData = MutableLiveData<String>()
    val filterTypesLiveData = MutableLiveData<List<String>>(emptyList())
    val displayActivitiesLiveData = MutableLiveData<List<MarketingActivityItem>>()
    val pageLoadingLiveData = MutableLiveData<Boolean>()
    val detailLoadingLiveData = MutableLiveData<Boolean>()
    val pageErrorCodeLiveData = MutableLiveData<Int?>()
    val detailErrorCodeLiveData = MutableLiveData<Int?>()
    val pullRefreshingLiveData = MutableLiveData<Boolean>(false)

    /**
     * Visible activities of the selected date before any type filter; both the type tabs and
     * displayActivitiesLiveData are derived from it.
     */
    private var rawDetailList: List<MarketingActivityItem> = emptyList()

    /**
     * Raised once per detail request; a response is applied only if the counter still holds the
     * value that request took.
     */
    private var detailRequestSeq = 0

    /**
     * Read once when the ViewModel is created, so it does not move on to the next day while the
     * ViewModel lives.
     */
    private val todayDt: String = MarketingCalendarDateUtils.todayDt()

    /**
     * Defaults are set only when empty, so calling this again keeps the user's date and tab, but
     * it reloads the list every time.
     */
    fun init() {
        if (selectedDateLiveData.value == null) {
            selectedDateLiveData.value = todayDt
        }
        if (selectedActTypeLiveData.value == null) {
            selectedActTypeLiveData.value = ""
        }
        loadCalendarList()
    }

    fun refresh() {
        // A refresh during another load is dropped, and the pull flag is reset so the pull
        // indicator stops.
        if (pageLoadingLiveData.value == true || detailLoadingLiveData.value == true) {
            pullRefreshingLiveData.value = false
            return
        }
        loadCalendarList(isPullRefresh = true)
    }

    fun loadCalendarList(isPullRefresh: Boolean = false) {
        viewModelScope.launch {
            // A pull refresh shows only the pull indicator and also clears the detail error,
            // because the detail is reloaded below with that indicator.
            if (isPullRefresh) {
                pullRefreshingLiveData.value = true
                pageErrorCodeLiveData.value = null
                detailErrorCodeLiveData.value = null
            } else {
                pageLoadingLiveData.value = true
                pageErrorCodeLiveData.value = null
            }

            val (beginDt, endDt) = MarketingCalendarDateUtils.buildDateRange()
            when (val result = MarketingCalendarRepository.loadCalendarList(beginDt, endDt)) {
                is BizResult.SuccessResult<BaseResult<*>> -> {
                    val responseData = result.data?.data as MarketingCalendarListData?
                    val days = mergeCalendarList(responseData?.calendarList)
                    calendarListLiveData.value = days

                    val currentDate = selectedDateLiveData.value ?: todayDt
                    // A date outside the merged day range falls back to today.
                    if (days.none { it.dt == currentDate }) {
                        selectedDateLiveData.value = todayDt
                    }

                    val targetDate = selectedDateLiveData.value ?: todayDt
                    // Awaited here, so the page and pull flags are cleared only after the detail
                    // request finishes.
                    loadCalendarDetailSync(targetDate, isPullRefresh)
                }
                is BizResult.ErrorResult -> {
                    pageErrorCodeLiveData.value = result.errorCode
                }
                is BizResult.ThrowableResult -> {
                    pageErrorCodeLiveData.value = NetErrorMapper.toErrorCode(result.throwable).toInt()
                }
            }

            // Also set on the pull path, where it was never set to true; this is harmless.
            pageLoadingLiveData.value = false
            if (isPullRefresh) {
                pullRefreshingLiveData.value = false
            }
        }
    }

    fun selectDate(dt: String) {
        // Tapping the date that is already selected makes no request and only applies the current
        // filter again.
        if (selectedDateLiveData.value == dt) {
            applyFilter()
            return
        }
        selectedDateLiveData.value = dt
        loadCalendarDetail(dt)
    }

    fun confirmMonthSelection(dt: String, actType: String) {
        val prevDate = selectedDateLiveData.value
        val prevTab = selectedActTypeLiveData.value ?: ""
        selectedActTypeLiveData.value = actType
        // The type is set before branching. A new date loads the detail, which rebuilds the tabs.
        // The same date with a new tab only rebuilds the tabs and filters, and the tab rebuild can
        // reset the type to all.
        when {
            prevDate != dt -> {
                selectedDateLiveData.value = dt
                loadCalendarDetail(dt)
            }
            prevTab != actType -> {
                updateDayFilterTypesAndNormalizeSelection()
                applyFilter()
            }
            else -> Unit
        }
    }

    fun selectActType(actType: String) {
        selectedActTypeLiveData.value = actType
        applyFilter()
    }

    fun reloadCurrentDetail() {
        val dt = selectedDateLiveData.value ?: todayDt
        loadCalendarDetail(dt)
    }

    fun isTodaySelected(): Boolean = selectedDateLiveData.value == todayDt

    /**
     * Gives the same result as dayHasActType; an empty type means no highlight.
     */
    fun dayHasActivityForMonth(day: MarketingCalendarDay, actType: String): Boolean {
        if (actType.isEmpty()) return false
        return dayHasActType(day, actType)
    }

    fun dayHasActType(day: MarketingCalendarDay, actType: String): Boolean {
        if (actType.isEmpty()) return false
        return day.actList.orEmpty().any { it.actType == actType }
    }

    fun getActCountForDay(day: MarketingCalendarDay): Int {
        val visibleActivities = filterVisible(day.actList.orEmpty())
        // A positive server count wins. For example, actCount 0 with three items, one of them
        // visible=0, returns 2.
        return if (day.actCount > 0) day.actCount else visibleActivities.size
    }

    private fun loadCalendarDetail(dt: String) {
        viewModelScope.launch {
            // Whether a pull refresh is active is read when this request starts, and that decides
            // whether the detail spinner shows.
            loadCalendarDetailSync(dt, pullRefreshingLiveData.value == true)
        }
    }

    private suspend fun loadCalendarDetailSync(dt: String, isPullRefresh: Boolean = false) {
        // If requests 1 and 2 overlap and 1 returns last, request 1 sees seq 1 but counter 2 and
        // exits without changing anything.
        val seq = ++detailRequestSeq
        if (!isPullRefresh) {
            detailLoadingLiveData.value = true
        }
        detailErrorCodeLiveData.value = null

        val result = MarketingCalendarRepository.loadCalendarDetail(dt)
        // A newer detail request owns the list and the spinner, so an older result is ignored.
        if (seq != detailRequestSeq) return
        when (result) {
            is BizResult.SuccessResult<BaseResult<*>> -> {
                val responseData = result.data?.data as MarketingCalendarDetailData?
                rawDetailList = filterVisible(responseData?.actList.orEmpty())
                updateDayFilterTypesAndNormalizeSelection()
                applyFilter()
            }
            is BizResult.ErrorResult -> {
                // On failure the list and tabs are emptied, so stale activities from the previous
                // date are not shown.
                rawDetailList = emptyList()
                updateDayFilterTypesAndNormalizeSelection()
                displayActivitiesLiveData.value = emptyList()
                detailErrorCodeLiveData.value = result.errorCode
            }
            is BizResult.ThrowableResult -> {
                rawDetailList = emptyList()
                updateDayFilterTypesAndNormalizeSelection()
                displayActivitiesLiveData.value = emptyList()
                detailErrorCodeLiveData.value = NetErrorMapper.toErrorCode(result.throwable).toInt()
            }
        }

        // Only the newest request gets here; older ones return early, so the spinner stays on
        // until the newest result arrives.
        detailLoadingLiveData.value = false
    }

    private fun mergeCalendarList(remote: List<MarketingCalendarDay>?): List<MarketingCalendarDay> {
        // If two remote days share a dt, the later one wins. The result follows the order of the
        // default days, and remote days outside that range are dropped.
        val remoteMap = remote.orEmpty().associateBy { it.dt.orEmpty() }
        return MarketingCalendarDateUtils.buildDefaultCalendarDays().map { date ->
            remoteMap[date] ?: MarketingCalendarDay(
                dt = date,
                actCount = 0,
                actList = emptyList(),
            )
        }
    }

    private fun updateDayFilterTypesAndNormalizeSelection() {
        val types = extractDayFilterTypes(rawDetailList)
        filterTypesLiveData.value = types
        val current = selectedActTypeLiveData.value ?: ""
        // If the chosen type is missing from this day's tabs, the selection falls back to the
        // empty type, which shows all activities.
        if (current.isNotEmpty() && current !in types) {
            selectedActTypeLiveData.value = ""
        }
    }

    private fun applyFilter() {
        val actType = selectedActTypeLiveData.value.orEmpty()
        // An empty type means no filter, so all visible activities are shown.
        val filtered = if (actType.isEmpty()) {
            rawDetailList
        } else {
            rawDetailList.filter { it.actType == actType }
        }
        displayActivitiesLiveData.value = filtered
    }

    private fun extractDayFilterTypes(activities: List<MarketingActivityItem>): List<String> {
        // Null and empty types are dropped and duplicates removed before ActivityTypeMapper sorts
        // them into tab order.
        return ActivityTypeMapper.sortActTypes(
            activities.mapNotNull { it.actType }.filter { it.isNotEmpty() }.distinct()
        )
    }

    // Items without a visibility flag count as visible.
    private fun filterVisible(activities: List<MarketingActivityItem>): List<MarketingActivityItem> {
        return activities.filter { it.visible == null || it.visible == 1 }
    }
}
