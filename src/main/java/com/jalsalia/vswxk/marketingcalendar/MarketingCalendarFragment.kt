/*
 * Shows a marketing calendar with a horizontal week strip, an activity-type filter bar and a
 * pull-to-refresh list of activity cards, all backed by an activity-scoped
 * MarketingCalendarViewModel. User actions such as date taps, filter taps, the month dialog and
 * refresh call into the view model, and the LiveData observers set up in initListener feed the
 * results back into adapters, scroll positions and one loading, empty or error state built by
 * updateContentState. A second mode hides these views behind a child
 * MarketingActivityViewFragment. Boolean flags carry intent from one callback to a later one.
 * Width changes switch the list between one and two columns.
 */
package com.jalsalia.vswxk.marketingcalendar

import screen.ScreenLayoutChangedEvent
import app.gson.EventBusUtils

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.synerel.sdk.base.utils.AndroidUtils
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.operationswitch.SwitchManager
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.FoldGridLayoutHelper
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.main.ui.activity.MainActivity
import com.jalsalia.vswxk.marketingcalendar.ui.ActivityTypeFilterAdapter
import com.jalsalia.vswxk.marketingcalendar.ui.ActivityTypeScrollHelper
import com.jalsalia.vswxk.marketingcalendar.ui.MarketingActivityAdapter
import com.jalsalia.vswxk.marketingcalendar.ui.MonthCalendarDialog
import com.jalsalia.vswxk.marketingcalendar.ui.WeekDateAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements both month-dialog interfaces, so the dialog can report confirm and dismiss back here
 * and can place itself against the week strip's bottom anchor.
 */
class MarketingCalendarFragment : BaseCommonFragment(), MonthCalendarDialog.MonthCalendarListener,
    MonthCalendarDialog.WeekAnchorProvider {

    companion object{
        const val TAG = "MarketingCalendarFragment"

        private const val ARG_SHOW_BACK = "show_back"

        /**
         * The flag is stored in arguments and read again in initView, onResume and onTabChange.
         * When true, the back button is shown and page-enter analytics fire from onResume. When
         * false, they fire from onTabChange instead.
         */
        fun newInstance(showBack: Boolean): MarketingCalendarFragment {
            val fragment = MarketingCalendarFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(ARG_SHOW_BACK, showBack)
            }
            return fragment
        }
    }

    /**
     * Taken from the activity's ViewModelProvider, so the data is shared with the host activity
     * and outlives this fragment's view; initView relies on this to skip reloading. Because it is
     * lazy, first access needs the fragment attached, or requireActivity throws.
     */
    private val viewModel: MarketingCalendarViewModel by lazy {
        requireActivity().let { ViewModelProvider(it).get(MarketingCalendarViewModel::class.java) }
    }

    private lateinit var rvWeekDates: RecyclerView

    private lateinit var rvFilter: RecyclerView

    private lateinit var refreshLayout: SmartRefreshLayout

    private lateinit var rvActivities: RecyclerView

    private lateinit var layoutWeekSection: View

    private lateinit var viewContentBg: View

    private lateinit var loadingLayout: LoadingLayout4Home
    private lateinit var tvEmptyActivities: TextView
    private lateinit var layoutCalendarEntry: ImageView
    private lateinit var btnBack: View
    private lateinit var activityViewContainer: View
    private lateinit var layoutViewSwitch: View
    private lateinit var tvViewSwitch: TextView

    /**
     * Returned by getWeekAnchorView for the month dialog, and used to post the dialog's creation
     * until after layout.
     */
    private lateinit var viewWeekBottomAnchor: View
    private var monthDialog: MonthCalendarDialog? = null
    /**
     * True while the child activity-view fragment is shown. Only applyViewMode writes it;
     * updateContentState, updateViewSwitchLabel and enterCurrentViewPage read it.
     */
    private var showingActivityView = false

    private lateinit var weekDateAdapter: WeekDateAdapter
    private lateinit var filterAdapter: ActivityTypeFilterAdapter
    private lateinit var activityAdapter: MarketingActivityAdapter

    /**
     * Stays false until the first calendar list arrives. Until then, selected-date changes neither
     * scroll the week strip nor request a list scroll to the top.
     */
    private var hasInitialWeekScroll = false
    /**
     * Zero-based slot index, so today lands in the third visible cell. If today is at adapter
     * position 10, position 8 becomes the first visible item.
     */
    private val weekTodayVisibleSlotIndex = 2

    /**
     * Set by onMonthCalendarConfirmed and consumed in onMonthCalendarDismissed, so the filter bar
     * scrolls only after the dialog has closed.
     */
    private var pendingFilterScrollAfterMonthConfirm = false
    /**
     * Set when the selected date changes after the initial scroll. The next displayActivities
     * emission consumes it, so the jump to the top waits until the new list has been submitted.
     */
    private var pendingScrollActivitiesToTop = false

    /**
     * Holds the layout last returned by FoldGridLayoutHelper; it is passed back as currentExpanded
     * so the helper can tell whether anything must change.
     */
    private var activitiesExpandedGrid = false
    /**
     * Both decorations are created once in setupActivitiesRecyclerGrid and handed to the helper on
     * every layout switch.
     */
    private var activitiesGridDecoration: RecyclerView.ItemDecoration? = null
    private var activitiesSingleColumnTopDecoration: RecyclerView.ItemDecoration? = null

    override fun provideLayoutResId(): Int {
        return R.layout.fragment_marketing_calendar
    }

    /**
     * Binds all views, builds the three adapters and their click callbacks, and wires refresh and
     * layout listeners. The default view mode and the first content state are applied last,
     * because they touch views bound earlier in this method.
     */
    override fun initView(rootView: View?) {
        if (rootView == null) return
        // Paired with the unregister call in onDestroyView; onScreenLayoutChanged is the
        // subscriber.
        EventBusUtils.register(this)
        btnBack = rootView.findViewById(R.id.marketing_calendar_back)
        activityViewContainer = rootView.findViewById(R.id.marketing_activity_view_container)
        layoutViewSwitch = rootView.findViewById(R.id.marketing_calendar_view_switch)
        tvViewSwitch = rootView.findViewById(R.id.marketing_calendar_view_switch_text)
        layoutViewSwitch.setOnClickListener { toggleViewMode() }
        updateViewSwitchLabel()
        // Missing arguments count as false.
        val showBack = arguments?.getBoolean(ARG_SHOW_BACK, false) == true
        btnBack.visibility = if (showBack) View.VISIBLE else View.GONE
        if (showBack) {
            // Finishes the whole host activity rather than popping a fragment.
            btnBack.setOnClickListener { requireActivity().finish() }
        }
        // Only inside MainActivity does the header row get a top margin equal to the status bar
        // height.
        if (fragmentActivity is MainActivity) {
            AndroidUtils.setViewMargins(
                rootView.findViewById(R.id.rl_head_function),
                Int.MAX_VALUE,
                Int.MAX_VALUE,
                ScreenUtils.getStatusBarHeight(fragmentActivity),
                Int.MAX_VALUE,
            )
        }
        rvWeekDates = rootView.findViewById(R.id.rv_week_dates)
        rvFilter = rootView.findViewById(R.id.rv_activity_type_filter)
        refreshLayout = rootView.findViewById(R.id.refresh_layout)
        rvActivities = rootView.findViewById(R.id.rv_marketing_activities)
        layoutWeekSection = rootView.findViewById(R.id.layout_week_section)
        viewContentBg = rootView.findViewById(R.id.view_routine_damaged_outer_circle)
        loadingLayout = rootView.findViewById(R.id.marketing_calendar_loading)
        tvEmptyActivities = rootView.findViewById(R.id.tv_empty_activities)
        // The loading layout shows no back button, no retry button on empty and no recommended
        // data; its retry tap goes to onLoadingRetryClick.
        loadingLayout.showBackBtn(false)
        loadingLayout.showEmptyRetryLoadBtn(false)
        loadingLayout.setNeedRecommendData(false)
        loadingLayout.setOnRetryClickListener { onLoadingRetryClick() }
        layoutCalendarEntry = rootView.findViewById(R.id.layout_calendar_entry)
        viewWeekBottomAnchor = rootView.findViewById(R.id.view_week_bottom_anchor)

        // Logs the tap with that day's activity count, then selects the day, using an empty string
        // when dt is null. The new selection returns through the selectedDateLiveData observer.
        weekDateAdapter = WeekDateAdapter { item ->
            MarketingCalendarAnalytics.trackWeekDateClick(item, viewModel.getActCountForDay(item))
            viewModel.selectDate(item.dt.orEmpty())
        }
        // Lets the adapter ask the view model for each day's activity count; the second argument
        // is ignored.
        weekDateAdapter.setActCountProvider { item, _ -> viewModel.getActCountForDay(item) }
        rvWeekDates.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvWeekDates.adapter = weekDateAdapter

        // The previous type is captured before selectActType replaces it. resultCount is read
        // right after, so it holds whatever the view model has posted by that point.
        filterAdapter = ActivityTypeFilterAdapter({ actType ->
            val fromAct = viewModel.selectedActTypeLiveData.value.orEmpty()
            viewModel.selectActType(actType)
            MarketingCalendarAnalytics.trackFilterClick(
                filterType = actType,
                previousFilter = fromAct,
                resultCount = viewModel.displayActivitiesLiveData.value.orEmpty().size,
                currentDate = viewModel.selectedDateLiveData.value.orEmpty(),
                viewType = "calendar",
            )
        })
        rvFilter.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvFilter.adapter = filterAdapter

        activityAdapter = MarketingActivityAdapter()
        // Card taps log the card position with the current date and filter, then open the goods or
        // venue target.
        activityAdapter.setGoodsListener { item, position ->
            MarketingCalendarAnalytics.trackViewProducts(
                item = item,
                cardPosition = position,
                currentDate = viewModel.selectedDateLiveData.value.orEmpty(),
                currentFilter = viewModel.selectedActTypeLiveData.value.orEmpty(),
                viewType = "calendar",
            )
            MarketingCalendarNavigator.openGoods(requireContext(), item)
        }
        activityAdapter.setVenueListener { item, position ->
            MarketingCalendarAnalytics.trackViewVenue(
                item = item,
                cardPosition = position,
                currentDate = viewModel.selectedDateLiveData.value.orEmpty(),
                currentFilter = viewModel.selectedActTypeLiveData.value.orEmpty(),
                viewType = "calendar",
            )
            MarketingCalendarNavigator.openVenue(requireContext(), item)
        }
        rvActivities.adapter = activityAdapter
        // Decorations must exist before the first grid apply. After that, the exposure listener
        // reports cards once scrolling stops.
        setupActivitiesRecyclerGrid()
        setupActivityExposeTracking()
        // Each layout pass with a positive width reports that width to the helper and reapplies
        // the grid. A zero width, as in an unmeasured pass, is skipped.
        rootView.addOnLayoutChangeListener { _, left, _, right, _, _, _, _, _ ->
            val width = right - left
            if (width <= 0) return@addOnLayoutChangeListener
            FoldGridLayoutHelper.onMainContentWidthChanged(requireContext(), width)
            applyActivitiesGridLayout()
        }
        layoutCalendarEntry.setOnClickListener {
            toggleMonthCalendarDialog()
        }

        refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }

        // The view model is shared, so init runs only when no calendar list is held yet. A
        // recreated view reuses the data already loaded.
        if(viewModel.calendarListLiveData.value == null || viewModel.calendarListLiveData.value?.isEmpty()!!){
            viewModel.init()
        }

        // May switch straight to the activity view; updateContentState then sets the initial
        // visibility for whichever mode is active.
        applyDefaultViewModeIfNeeded()
        updateContentState()
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
    }

    /**
     * All observers use viewLifecycleOwner, so they detach with the view and are added again when
     * it is recreated.
     */
    override fun initListener() {
        // On the first list, today is set on the LiveData and adapter before hasInitialWeekScroll
        // is flipped. A selection change seen in between therefore does not trigger
        // scrollWeekToSelected, and the strip is placed by scrollWeekToTodayThirdSlot instead.
        viewModel.calendarListLiveData.observe(viewLifecycleOwner) { list ->
            weekDateAdapter.submitList(list)
            if (!hasInitialWeekScroll) {
                val today = MarketingCalendarDateUtils.todayDt()
                viewModel.selectedDateLiveData.value = today
                weekDateAdapter.setSelectedDt(today)
                scrollWeekToTodayThirdSlot()
                hasInitialWeekScroll = true
            } else {
                // Later lists, for example after a refresh, keep the selected day in view.
                scrollWeekToSelected()
            }
        }

        viewModel.selectedDateLiveData.observe(viewLifecycleOwner) { dt ->
            weekDateAdapter.setSelectedDt(dt)
            if (hasInitialWeekScroll) {
                scrollWeekToSelected()
                pendingScrollActivitiesToTop = true
            }
        }

        // Keeps the highlighted chip and the bar's scroll position in line with the view model.
        viewModel.selectedActTypeLiveData.observe(viewLifecycleOwner) { actType ->
            filterAdapter.setSelectedActType(actType)
            scrollFilterToSelected()
        }

        // Passes the current selection and whether any types exist. Content state is recomputed
        // because the filter bar's visibility depends on the types.
        viewModel.filterTypesLiveData.observe(viewLifecycleOwner) { types ->
            filterAdapter.updateTypes(types, viewModel.selectedActTypeLiveData.value.orEmpty(), types.isNotEmpty())
            scrollFilterToSelected()
            updateContentState()
        }

        // Submits, refreshes the state, applies any pending scroll to the top, then posts the
        // exposure report so it runs after the new cards are laid out.
        viewModel.displayActivitiesLiveData.observe(viewLifecycleOwner) { list ->
            activityAdapter.submitList(list)
            updateContentState()
            if (pendingScrollActivitiesToTop) {
                pendingScrollActivitiesToTop = false
                scrollActivitiesToTop()
            }
            rvActivities.post { reportActivityExpose() }
        }

        // Each state stream just reruns updateContentState, which reads every value itself, so the
        // order of emissions does not affect the result.
        viewModel.pageLoadingLiveData.observe(viewLifecycleOwner) {
            updateContentState()
        }
        viewModel.detailLoadingLiveData.observe(viewLifecycleOwner) {
            updateContentState()
        }
        viewModel.pageErrorCodeLiveData.observe(viewLifecycleOwner) {
            updateContentState()
        }
        viewModel.detailErrorCodeLiveData.observe(viewLifecycleOwner) {
            updateContentState()
        }
        // A second observer on the same stream. It recomputes the state because week-section
        // visibility and the error branches depend on whether the calendar is loaded.
        viewModel.calendarListLiveData.observe(viewLifecycleOwner) {
            updateContentState()
        }
        // Any value other than true, including null, ends the refresh animation.
        viewModel.pullRefreshingLiveData.observe(viewLifecycleOwner) { refreshing ->
            if (refreshing != true) {
                refreshLayout.finishRefresh()
            }
        }
    }

    override fun onDestroyView() {
        EventBusUtils.unregister(this)
        super.onDestroyView()
    }

    /**
     * Standalone pages, those with a back button, log entry on resume.
     */
    override fun onResume() {
        super.onResume()
        if (arguments?.getBoolean(ARG_SHOW_BACK, false) == true) {
            enterCurrentViewPage()
        }
    }

    /**
     * Tab pages log entry on tab change instead of on resume.
     */
    override fun onTabChange() {
        StatusBarHelper.setStatusBarColorCompat(fragmentActivity, -0x1, true)
        if (arguments?.getBoolean(ARG_SHOW_BACK, false) != true) {
            enterCurrentViewPage()
        }
    }

    /**
     * Runs on the main thread. The isAdded check matters because applyActivitiesGridLayout calls
     * requireContext.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScreenLayoutChanged(event: ScreenLayoutChangedEvent) {
        if (!isAdded) return
        applyActivitiesGridLayout()
    }

    /**
     * Asks the helper whether the two-column grid applies, and passes the current state and both
     * decorations so the helper can swap layout and decoration. The guard covers events that
     * arrive before initView. The callback posts an exposure report after the switch.
     */
    private fun applyActivitiesGridLayout() {
        if (!::rvActivities.isInitialized) return
        val canExpand = FoldGridLayoutHelper.isExpandedGrid(requireContext())
        activitiesExpandedGrid = FoldGridLayoutHelper.applyLinearOrTwoColumnGrid(
            recyclerView = rvActivities,
            expanded = canExpand,
            currentExpanded = activitiesExpandedGrid,
            singleDecoration = activitiesSingleColumnTopDecoration,
            gridDecoration = activitiesGridDecoration,
        ) {
            rvActivities.post { reportActivityExpose() }
        }
    }

    /**
     * Two-column mode uses 8dp row and column gaps and a 15dp top on the first row; single-column
     * mode uses a 15dp top. Each is built only once.
     */
    private fun setupActivitiesRecyclerGrid() {
        if (activitiesGridDecoration == null) {
            activitiesGridDecoration = FoldGridLayoutHelper.createTwoColumnItemDecoration(
                context = requireContext(),
                rowGapDp = 8f,
                columnGapDp = 8f,
                listPaddingHorizontalDp = 0f,
                firstRowTopDp = 15f,
            )
        }
        if (activitiesSingleColumnTopDecoration == null) {
            activitiesSingleColumnTopDecoration =
                FoldGridLayoutHelper.createSingleColumnTopItemDecoration(
                    context = requireContext(),
                    topDp = 15f,
                )
        }
        applyActivitiesGridLayout()
    }

    /**
     * Only moves to the activity view, and logs no switch analytics because the user did not
     * choose it.
     */
    private fun applyDefaultViewModeIfNeeded() {
        if (!isDefaultActivityViewEnabled()) return
        applyViewMode(showActivityView = true, trackSwitch = false)
    }

    private fun toggleViewMode() {
        applyViewMode(showActivityView = !showingActivityView, trackSwitch = true)
    }

    /**
     * Returns early when the mode is unchanged. The from and to labels are computed before the
     * flag is overwritten.
     */
    private fun applyViewMode(showActivityView: Boolean, trackSwitch: Boolean) {
        if (showingActivityView == showActivityView) return
        val fromView = if (showingActivityView) "activity" else "calendar"
        val toView = if (showActivityView) "activity" else "calendar"
        showingActivityView = showActivityView
        // Calendar views are hidden before the container appears, then the child fragment is added
        // or shown.
        if (showActivityView) {
            hideCalendarViews()
            activityViewContainer.visibility = View.VISIBLE
            ensureActivityViewFragment(show = true)
            if (trackSwitch) {
                MarketingCalendarAnalytics.trackViewSwitch(fromView, toView)
                MarketingCalendarAnalytics.enterActivityViewPage()
            }
        } else {
            // The child fragment is hidden, not removed, so its state survives the next toggle.
            // restoreCalendarViews shows only the background and refresh layout; the week section
            // and filter bar wait for updateContentState below.
            activityViewContainer.visibility = View.GONE
            ensureActivityViewFragment(show = false)
            restoreCalendarViews()
            if (trackSwitch) {
                MarketingCalendarAnalytics.trackViewSwitch(fromView, toView)
            }
        }
        updateContentState()
        updateViewSwitchLabel()
    }

    /**
     * Looks the fragment up by tag so repeated toggles reuse one instance.
     * commitNowAllowingStateLoss runs the transaction at once and does not throw after the state
     * has been saved.
     */
    private fun ensureActivityViewFragment(show: Boolean) {
        val fm = childFragmentManager
        val fragment = fm.findFragmentByTag("MarketingActivityViewFragment")
        if (show) {
            if (fragment == null) {
                val newFragment = MarketingActivityViewFragment.create()
                fm.beginTransaction()
                    .add(R.id.marketing_activity_view_container, newFragment, "MarketingActivityViewFragment")
                    .commitNowAllowingStateLoss()
            } else {
                fm.beginTransaction().show(fragment).commitNowAllowingStateLoss()
            }
        } else {
            fragment?.let { fm.beginTransaction().hide(it).commitNowAllowingStateLoss() }
        }
    }

    private fun enterCurrentViewPage() {
        if (showingActivityView) {
            MarketingCalendarAnalytics.enterActivityViewPage()
        } else {
            MarketingCalendarAnalytics.enterPage()
        }
    }

    /**
     * Reads an operation switch by id; true makes the activity view the starting mode.
     */
    private fun isDefaultActivityViewEnabled(): Boolean {
        return SwitchManager.getInstance().getSwitchById("3841")
    }

    private fun hideCalendarViews() {
        layoutWeekSection.visibility = View.GONE
        viewContentBg.visibility = View.GONE
        rvFilter.visibility = View.GONE
        refreshLayout.visibility = View.GONE
    }

    /**
     * requestLayout makes both views measure again after having been GONE.
     */
    private fun restoreCalendarViews() {
        viewContentBg.visibility = View.VISIBLE
        refreshLayout.visibility = View.VISIBLE
        viewContentBg.requestLayout()
        refreshLayout.requestLayout()
    }

    /**
     * The label names the mode a tap will switch to, not the current mode.
     */
    private fun updateViewSwitchLabel() {
        tvViewSwitch.setText(
            if (showingActivityView) R.string.marketing_calendar_view_calendar else R.string.marketing_calendar_view_activity
        )
    }

    /**
     * In activity mode, this only hides the calendar views. Otherwise the when block picks the
     * first matching case. For example, pageLoading with a calendar already loaded falls through
     * to the detail checks, and a detail error outranks an empty list.
     */
    private fun updateContentState() {
        if (showingActivityView) {
            hideCalendarViews()
            return
        }
        viewContentBg.visibility = View.VISIBLE
        refreshLayout.visibility = View.VISIBLE
        val pullRefreshing = viewModel.pullRefreshingLiveData.value == true
        val pageLoading = viewModel.pageLoadingLiveData.value == true
        val detailLoading = viewModel.detailLoadingLiveData.value == true
        val pageError = viewModel.pageErrorCodeLiveData.value
        val detailError = viewModel.detailErrorCodeLiveData.value
        val calendarLoaded = !viewModel.calendarListLiveData.value.isNullOrEmpty()
        val hasFilters = viewModel.filterTypesLiveData.value.orEmpty().isNotEmpty()
        val activities = viewModel.displayActivitiesLiveData.value.orEmpty()

        layoutWeekSection.visibility = if (calendarLoaded) View.VISIBLE else View.GONE
        rvFilter.visibility = if (calendarLoaded && hasFilters) View.VISIBLE else View.GONE
        // 将周日期区与筛选栏置于其余内容之上
        if (calendarLoaded) {
            layoutWeekSection.bringToFront()
        }
        rvFilter.bringToFront()

        when {
            // The first page load with no calendar hides the list and the empty text and shows the
            // full loading view.
            pageLoading && !calendarLoaded -> {
                tvEmptyActivities.visibility = View.GONE
                rvActivities.visibility = View.GONE
                loadingLayout.showLoading()
            }
            // A page error counts only while no calendar has been loaded.
            pageError != null && !calendarLoaded -> {
                tvEmptyActivities.visibility = View.GONE
                loadingLayout.showError(pageError)
            }
            // During a pull refresh the refresh header shows progress, so the loading view is
            // skipped and the content stays visible.
            detailLoading && !pullRefreshing -> {
                tvEmptyActivities.visibility = View.GONE
                loadingLayout.showLoading()
            }
            detailError != null -> {
                tvEmptyActivities.visibility = View.GONE
                loadingLayout.showError(detailError)
            }
            // Empty text depends on whether today is the selected day.
            activities.isEmpty() && calendarLoaded -> {
                loadingLayout.showContent()
                rvActivities.visibility = View.GONE
                tvEmptyActivities.visibility = View.VISIBLE
                tvEmptyActivities.text = if (viewModel.isTodaySelected()) {
                    getString(R.string.marketing_calendar_empty_today)
                } else {
                    getString(R.string.marketing_calendar_empty_other)
                }
            }
            else -> {
                loadingLayout.showContent()
                tvEmptyActivities.visibility = View.GONE
                rvActivities.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reloads the calendar list only for a page error with no calendar loaded. For example, a page
     * error with a calendar already present goes to reloadCurrentDetail.
     */
    private fun onLoadingRetryClick() {
        val pageCode = viewModel.pageErrorCodeLiveData.value
        val hasCalendar = !viewModel.calendarListLiveData.value.isNullOrEmpty()
        if (pageCode != null && !hasCalendar) {
            viewModel.loadCalendarList()
        } else {
            viewModel.reloadCurrentDetail()
        }
    }

    /**
     * No-op when there is no selected date or the adapter returns a negative position.
     */
    private fun scrollWeekToSelected() {
        val dt = viewModel.selectedDateLiveData.value ?: return
        val position = weekDateAdapter.findPositionByDt(dt)
        if (position >= 0) {
            ActivityTypeScrollHelper.scrollToPosition(rvWeekDates, position)
        }
    }

    /**
     * 周日期首次加载后，将「今天」滚动到横向列表第三个可见位置
     */
    private fun scrollWeekToTodayThirdSlot() {
        val today = MarketingCalendarDateUtils.todayDt()
        val position = weekDateAdapter.findPositionByDt(today)
        if (position < 0) return
        val layoutManager = rvWeekDates.layoutManager as? LinearLayoutManager ?: return
        // Clamped at zero: if today is at position 1, the first visible item is 0, so today sits
        // in the second slot.
        val targetLeft = (position - weekTodayVisibleSlotIndex).coerceAtLeast(0)
        // Posted so it runs after the freshly submitted items are laid out.
        rvWeekDates.post {
            layoutManager.scrollToPositionWithOffset(targetLeft, 0)
        }
    }

    /**
     * A negative position means the selected type is not among the chips, and nothing scrolls.
     */
    private fun scrollFilterToSelected() {
        val actType = viewModel.selectedActTypeLiveData.value.orEmpty()
        val position = filterAdapter.findPositionByActType(actType)
        if (position >= 0) {
            ActivityTypeScrollHelper.scrollToPosition(rvFilter, position)
        }
    }

    /**
     * Posted so it follows the list submission. stopScroll ends any fling that would move the list
     * after the jump. GridLayoutManager extends LinearLayoutManager, so both layouts take the
     * offset branch.
     */
    private fun scrollActivitiesToTop() {
        rvActivities.post {
            rvActivities.stopScroll()
            val layoutManager = rvActivities.layoutManager
            if (layoutManager is LinearLayoutManager) {
                layoutManager.scrollToPositionWithOffset(0, 0)
            } else {
                rvActivities.scrollToPosition(0)
            }
        }
    }

    /**
     * Exposure is reported each time scrolling comes to rest.
     */
    private fun setupActivityExposeTracking() {
        rvActivities.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportActivityExpose()
                }
            }
        })
    }

    /**
     * Reports the cards now visible, with the current list and date, under the calendar view type.
     */
    private fun reportActivityExpose() {
        MarketingCalendarAnalytics.reportVisibleActivities(
            rvActivities,
            viewModel.displayActivitiesLiveData.value.orEmpty(),
            viewModel.selectedDateLiveData.value.orEmpty(),
            "calendar",
        )
    }

    /**
     * Acts as a toggle. If a dialog is already attached under its tag, it is dismissed. Otherwise
     * the dialog is created in a post on the anchor, so the anchor has been laid out before the
     * dialog reads it.
     */
    private fun toggleMonthCalendarDialog() {
        val fm = childFragmentManager
        val existing = fm.findFragmentByTag("MonthCalendarDialog") as? MonthCalendarDialog
        if (existing != null) {
            existing.dismiss()
            return
        }
        viewWeekBottomAnchor.post {
            MarketingCalendarAnalytics.trackMonthToggle(
                expanded = true,
                currentDate = viewModel.selectedDateLiveData.value.orEmpty(),
            )
            val dialog = MonthCalendarDialog.newInstance()
            dialog.listener = this@MarketingCalendarFragment
            monthDialog = dialog
            dialog.show(fm, "MonthCalendarDialog")
        }
    }

    override fun getWeekAnchorView(): View = viewWeekBottomAnchor

    /**
     * Only marks the confirm; the filter scroll happens when the dialog is dismissed.
     */
    override fun onMonthCalendarConfirmed() {
        pendingFilterScrollAfterMonthConfirm = true
    }

    /**
     * Clears the reference and logs the collapse, then scrolls the filter bar if a confirm came
     * before this dismissal.
     */
    override fun onMonthCalendarDismissed() {
        monthDialog = null
        MarketingCalendarAnalytics.trackMonthToggle(
            expanded = false,
            currentDate = viewModel.selectedDateLiveData.value.orEmpty(),
        )
        if (pendingFilterScrollAfterMonthConfirm) {
            pendingFilterScrollAfterMonthConfirm = false
            scrollFilterToSelected()
        }
    }

}
