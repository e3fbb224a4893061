/*
 * Drives a month-calendar panel with a horizontal activity-type filter and a seven-column month
 * grid. The date and type the user picks are held as temporary values. They are loaded from the
 * view model on each bind, changed by clicks, and passed out only through onConfirm. Each refresh
 * rebuilds the grid items from the view model's calendar list and hands them to the adapter along
 * with the current selection.
 */
package com.jalsalia.vswxk.marketingcalendar.ui

import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.marketingcalendar.ActivityTypeMapper
import com.jalsalia.vswxk.marketingcalendar.MarketingCalendarDateUtils
import com.jalsalia.vswxk.marketingcalendar.MarketingCalendarViewModel

class MonthCalendarPanelBinder(
    private val panelRoot: View,
    private val viewModel: MarketingCalendarViewModel,
    private val onConfirm: (dt: String, actType: String) -> Unit,
    private val onDismiss: () -> Unit,
    private val onMonthDateClick: ((String) -> Unit)? = null
) {
    private val rvMonthFilter: RecyclerView = panelRoot.findViewById(R.id.rv_month_type_filter)
    private val rvMonthCalendar: RecyclerView = panelRoot.findViewById(R.id.rv_month_calendar)
    private val scrollCalendar: androidx.core.widget.NestedScrollView =
        panelRoot.findViewById(R.id.scroll_month)

    private lateinit var filterAdapter: ActivityTypeFilterAdapter
    private lateinit var monthCalendarAdapter: MonthCalendarAdapter

    /**
     * Working selection, kept apart from the view model until the user confirms.
     */
    private var tempSelectedDt: String = MarketingCalendarDateUtils.todayDt()
    private var tempSelectedActType: String = ""

    /**
     * Views and adapters are built only on the first call. Later calls reload the temporary
     * selection from the view model, which drops any picks that were not confirmed.
     */
    fun bind() {
        if (!::monthCalendarAdapter.isInitialized) {
            initViews()
        }
        tempSelectedDt = viewModel.selectedDateLiveData.value ?: MarketingCalendarDateUtils.todayDt()
        tempSelectedActType = viewModel.selectedActTypeLiveData.value ?: ""
        refreshFromViewModel()
    }

    private fun initViews() {
        // Changing the type redraws the whole grid so the activity marks follow the new type. The
        // chosen date stays the same.
        filterAdapter = ActivityTypeFilterAdapter(
            onFilterClick = { actType ->
                tempSelectedActType = actType
                filterAdapter.setSelectedActType(actType)
                scrollMonthFilterToSelected()
                refreshMonthCalendar()
            },
            showColoredDots = true
        )
        rvMonthFilter.layoutManager =
            LinearLayoutManager(panelRoot.context, LinearLayoutManager.HORIZONTAL, false)
        rvMonthFilter.adapter = filterAdapter

        // A date click only highlights the date and notifies the optional callback. Nothing is
        // confirmed until the confirm button is pressed.
        monthCalendarAdapter = MonthCalendarAdapter { dt ->
            tempSelectedDt = dt
            monthCalendarAdapter.setSelectedDt(dt)
            onMonthDateClick?.invoke(dt)
        }
        val layoutManager = GridLayoutManager(panelRoot.context, 7)
        // Headers take all 7 spans, so each month's cells begin at column 0. This matches the
        // padding the builder adds.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (monthCalendarAdapter.getItemViewType(position) ==
                    MonthCalendarGridBuilder.TYPE_HEADER
                ) {
                    7
                } else {
                    1
                }
            }
        }
        rvMonthCalendar.layoutManager = layoutManager
        rvMonthCalendar.adapter = monthCalendarAdapter

        // Selects today without rebuilding the grid. The scroll only happens if today's dt is in
        // the current list.
        panelRoot.findViewById<TextView>(R.id.tv_month_today).setOnClickListener {
            tempSelectedDt = MarketingCalendarDateUtils.todayDt()
            monthCalendarAdapter.setSelectedDt(tempSelectedDt)
            scrollToSelectedDt()
        }

        // Hands out the temporary values first, then dismisses the panel.
        panelRoot.findViewById<TextView>(R.id.tv_month_confirm).setOnClickListener {
            onConfirm(tempSelectedDt, tempSelectedActType)
            onDismiss()
        }
    }

    /**
     * Does nothing before bind has built the adapters.
     */
    private fun refreshFromViewModel() {
        if (!::monthCalendarAdapter.isInitialized) return
        filterAdapter.updateTypes(
            ActivityTypeMapper.getFixedFilterTypes(),
            tempSelectedActType
        )
        refreshMonthCalendar()
        scrollToSelectedDt()
        scrollMonthFilterToSelected()
    }

    private fun refreshMonthCalendar() {
        // A null list is treated as empty, which gives an empty grid.
        val calendarItems = viewModel.calendarListLiveData.value ?: emptyList()
        val monthItems = MonthCalendarGridBuilder.build(calendarItems)
        // Headers and placeholders have no day, so the checker returns false for them. Real days
        // are checked with dayHasActivityForMonth for the chosen type.
        monthCalendarAdapter.updateCalendar(
            list = monthItems,
            selected = tempSelectedDt,
            actType = tempSelectedActType,
            checker = { item, actType ->
                item.day?.let { viewModel.dayHasActivityForMonth(it, actType) } ?: false
            }
        )
    }

    private fun scrollMonthFilterToSelected() {
        // A negative position means the type is not in the filter list, so no scroll happens.
        val pos = filterAdapter.findPositionByActType(tempSelectedActType)
        if (pos >= 0) {
            ActivityTypeScrollHelper.scrollToPosition(rvMonthFilter, pos)
        }
    }

    private fun scrollToSelectedDt() {
        val calendarItems = viewModel.calendarListLiveData.value ?: emptyList()
        val monthItems = MonthCalendarGridBuilder.build(calendarItems)
        // Rebuilds the same items the adapter holds to find the adapter position. Placeholders
        // have a null dt and never match.
        val viewIndex = monthItems.indexOfFirst {
            it.dt == tempSelectedDt
        }
        if (viewIndex < 0) return
        // Posted so it runs after the pending layout. The outer NestedScrollView is reset to its
        // top so that the grid's own offset decides what is shown.
        rvMonthCalendar.post {
            val lm = rvMonthCalendar.layoutManager as? GridLayoutManager ?: return@post
            lm.scrollToPositionWithOffset(viewIndex, 0)
            scrollCalendar.scrollTo(0, 0)
        }
    }

    /** 刷新月历与筛选项 */
    fun refreshCalendarList() {
        // Unlike refreshFromViewModel, this keeps the temporary selection and does not scroll back
        // to the selected date.
        if (!::monthCalendarAdapter.isInitialized) return
        filterAdapter.updateTypes(
            ActivityTypeMapper.getFixedFilterTypes(),
            tempSelectedActType
        )
        refreshMonthCalendar()
        scrollMonthFilterToSelected()
    }
}
