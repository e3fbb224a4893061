/*
 * Shows one status-filtered page of marketing activities: a horizontal type-filter strip above a
 * list that switches between a single column and a two-column grid as the content width changes.
 * User actions (type chip, pull refresh, retry, load more) go to the activity-scoped view model
 * keyed by statusFilter, and the observer in initListener re-renders the whole page from each
 * ActivityViewPageState. A chip click sets three pending fields for filter analytics,
 * scroll-to-top and the progress dialog, and later state updates clear them once listLoading turns
 * false. The observer uses adapters built in initView, and the EventBus registration made there is
 * undone in onDestroyView.
 */
package com.jalsalia.vswxk.marketingcalendar.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gson.EventBusUtils
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res2.StringRes
import screen.ScreenLayoutChangedEvent
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.FoldGridLayoutHelper
import com.jalsalia.vswxk.marketingcalendar.ActivityViewPageState
import com.jalsalia.vswxk.marketingcalendar.MarketingActivityViewViewModel
import com.jalsalia.vswxk.marketingcalendar.MarketingCalendarAnalytics
import com.jalsalia.vswxk.marketingcalendar.MarketingCalendarDateUtils
import com.jalsalia.vswxk.marketingcalendar.MarketingCalendarNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 活动看看 Tab 中的单页列表。
 */
class MarketingActivityViewPageFragment : BaseCommonFragment(), XRecyclerView.ListViewListener {

    companion object {
        /**
         * Bundle key under which newInstance stores the status filter for this page.
         */
        private const val ARG_STATUS_FILTER = "status_filter"

        /**
         * Keeps the filter in the fragment arguments rather than a field, so it is still there
         * when the system recreates the fragment.
         */
        fun newInstance(statusFilter: Int): MarketingActivityViewPageFragment {
            return MarketingActivityViewPageFragment().apply {
                arguments = Bundle().apply { putInt(ARG_STATUS_FILTER, statusFilter) }
            }
        }
    }

    /**
     * Read once on first use; missing arguments or a missing key both give 0.
     */
    private val statusFilter: Int by lazy { arguments?.getInt(ARG_STATUS_FILTER, 0) ?: 0 }

    /**
     * Scoped to the host activity, so sibling pages share one view model and keep their state
     * apart by passing statusFilter to each call.
     */
    private val viewModel: MarketingActivityViewViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MarketingActivityViewViewModel::class.java)
    }

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var loadingLayout: LoadingLayout4Home
    private lateinit var rvTypeFilter: RecyclerView
    private lateinit var rvActivities: XRecyclerView
    private lateinit var typeFilterAdapter: ActivityViewTypeFilterAdapter
    private lateinit var activityAdapter: MarketingActivityViewAdapter
    private lateinit var tvEmpty: TextView
    /**
     * Filter-click analytics that waits until the list for the new type has finished loading.
     */
    private var pendingFilterAnalytics: PendingFilterAnalytics? = null
    /**
     * Set on a type change so the list jumps back to the top once the new results arrive.
     */
    private var pendingScrollActivitiesToTop: Boolean = false
    /**
     * True while a filter change owns the progress dialog; updateFilterLoadingDialog and
     * onDestroyView clear it.
     */
    private var pendingFilterLoadingDialog: Boolean = false
    private var activitiesSingleColumnTopDecoration: RecyclerView.ItemDecoration? = null
    private var activitiesGridDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Last grid mode applied, returned by FoldGridLayoutHelper so it can tell whether the mode
     * actually changed.
     */
    private var activitiesExpandedGrid: Boolean = false
    private var delegateAdapter: HeaderWrapAdapter? = null

    override fun provideLayoutResId(): Int = ResourceIds3.fragment_marketing_activity_view_page

    override fun initView(rootView: View?) {
        // With no root view nothing is bound and the lateinit views stay uninitialized, which is
        // why applyActivitiesGridLayout checks rvActivities first.
        rootView ?: return
        // Subscribes onScreenLayoutChanged; onDestroyView unregisters.
        EventBusUtils.register(this)
        rvTypeFilter = rootView.findViewById(ResourceIds2.rv_type_filter)
        rvActivities = rootView.findViewById(ResourceIds2.rv_activities)
        refreshLayout = rootView.findViewById(ResourceIds2.refresh_layout)
        loadingLayout = rootView.findViewById(ResourceIds2.loading_layout)
        tvEmpty = rootView.findViewById(ResourceIds2.tv_empty)
        loadingLayout.showBackBtn(false)
        loadingLayout.showEmptyRetryLoadBtn(false)
        loadingLayout.setNeedRecommendData(false)
        loadingLayout.setOnRetryClickListener { onRetryClick() }
        typeFilterAdapter = ActivityViewTypeFilterAdapter { typeCode ->
            val state = viewModel.getPageStateLiveData(statusFilter).value ?: ActivityViewPageState()
            // Tapping the chip that is already selected does nothing: no reload, no analytics, no
            // dialog.
            if (state.selectedTypeCode == typeCode) return@ActivityViewTypeFilterAdapter
            pendingFilterAnalytics = PendingFilterAnalytics(
                filterType = typeCode,
                previousFilter = state.selectedTypeCode.orEmpty()
            )
            pendingScrollActivitiesToTop = true
            pendingFilterLoadingDialog = true
            // The view model updates the page state, and the observer then reports the analytics,
            // scrolls and manages the dialog.
            viewModel.selectTypeFilter(statusFilter, typeCode)
        }
        rvTypeFilter.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rvTypeFilter.adapter = typeFilterAdapter
        // Fixed when the view is built and used by the goods and venue click analytics; exposure
        // and filter reports read the date again each time.
        val todayDt = MarketingCalendarDateUtils.todayDt()
        activityAdapter = MarketingActivityViewAdapter().apply {
            // Thumb clicks pass the child index both as goodsId for analytics and to openGoods,
            // which then opens that specific item.
            thumbClickListener = { item, groupIndex, childIndex ->
                MarketingCalendarAnalytics.trackGoodsClick(
                    item = item,
                    cardPosition = groupIndex,
                    goodsId = childIndex,
                    viewType = "activity"
                )
                MarketingCalendarNavigator.openGoods(requireContext(), item, childIndex)
            }
            goodsClickListener = { item, groupIndex ->
                MarketingCalendarAnalytics.trackViewProducts(
                    item = item,
                    cardPosition = groupIndex,
                    currentDate = todayDt,
                    currentFilter = currentSelectedFilter(),
                    viewType = "activity"
                )
                MarketingCalendarNavigator.openGoods(requireContext(), item)
            }
            venueClickListener = { item, groupIndex ->
                MarketingCalendarAnalytics.trackViewVenue(
                    item = item,
                    cardPosition = groupIndex,
                    currentDate = todayDt,
                    currentFilter = currentSelectedFilter(),
                    viewType = "activity"
                )
                MarketingCalendarNavigator.openVenue(requireContext(), item)
            }
        }
        // The list's own pull-to-refresh stays off because the surrounding SmartRefreshLayout
        // handles refresh; updateLoadMoreFooter turns load-more on once there is data.
        rvActivities.setPullRefreshEnable(false)
        rvActivities.setPullLoadEnable(false)
        rvActivities.setXListViewListener(this)
        rvActivities.setFooterHintTextAndShow(getString(StringRes.load_more_end_hint))
        // No item animator, so submitting a new list does not animate the changes.
        rvActivities.setItemAnimator(null)
        // The activity adapter is wrapped so XRecyclerView can add its header and footer rows
        // around it.
        delegateAdapter = HeaderWrapAdapter(activityAdapter)
        rvActivities.setAdapter(delegateAdapter)
        rvActivities.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Exposure is reported only when scrolling stops, not for every frame in between.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportActivityExpose()
                }
            }
        })
        setupActivitiesRecyclerGrid()
        // Every layout pass of the root passes its width to FoldGridLayoutHelper and re-applies
        // the grid, so folding or resizing switches between one and two columns.
        rootView.addOnLayoutChangeListener { _, left, _, right, _, _, _, _, _ ->
            val w = right - left
            // A zero or negative width, before the first real layout, is ignored.
            if (w <= 0) return@addOnLayoutChangeListener
            FoldGridLayoutHelper.onMainContentWidthChanged(requireContext(), w)
            applyActivitiesGridLayout()
        }
        refreshLayout.setOnRefreshListener {
            viewModel.refresh(statusFilter)
        }
        // Starts loading this page's status filter; results arrive through the observer set up in
        // initListener.
        viewModel.initPage(statusFilter)
    }

    override fun initListener() {
        // The observer is bound to the view lifecycle, so it stops with the view and does not
        // touch released views.
        viewModel.getPageStateLiveData(statusFilter).observe(
            viewLifecycleOwner,
            Observer { state: ActivityViewPageState ->
                typeFilterAdapter.submitOptions(state.typeOptions, state.selectedTypeCode)
                scrollTypeFilterToSelected(state.selectedTypeCode)
                activityAdapter.submitList(state.activityList)
                updateContentState(state)
                // The refresh and load-more indicators are stopped only once their flags are
                // false, so a state update during loading leaves them spinning.
                if (!state.pullRefreshing) {
                    refreshLayout.finishRefresh()
                }
                if (!state.loadMoreLoading) {
                    rvActivities.stopLoadMore()
                }
                updateLoadMoreFooter(state)
                reportPendingFilterAnalytics(state)
                updateFilterLoadingDialog(state)
                // Scrolls once, after the load started by the filter change completes, so the jump
                // happens on the new list rather than the old one.
                if (pendingScrollActivitiesToTop && !state.listLoading) {
                    pendingScrollActivitiesToTop = false
                    scrollActivitiesToTop()
                }
                if (!state.listLoading && state.activityList.isNotEmpty()) {
                    // Posted so the exposure check runs after the list has laid out the new items.
                    rvActivities.post { reportActivityExpose() }
                }
            }
        )
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onLoadMore() {
        val state = viewModel.getPageStateLiveData(statusFilter).value ?: ActivityViewPageState()
        // Stops the footer spinner right away when there is nothing more to load or a load is
        // already running, to avoid duplicate requests.
        if (state.end || state.loadMoreLoading || state.listLoading) {
            rvActivities.stopLoadMore()
            return
        }
        viewModel.loadMore(statusFilter)
    }

    /**
     * Left empty because XRecyclerView pull refresh is disabled; refreshing goes through
     * refreshLayout.
     */
    override fun onRefresh() {
    }

    private fun onRetryClick() {
        viewModel.refresh(statusFilter)
    }

    private fun updateContentState(state: ActivityViewPageState) {
        // The filter strip hides when there are no type options.
        rvTypeFilter.visibility = if (state.typeOptions.isNotEmpty()) View.VISIBLE else View.GONE
        // Case order matters: a load that keeps existing rows falls to the else branch, so the old
        // list stays visible instead of a full-screen spinner; spinner and error screens appear
        // only when the list is empty.
        when {
            state.listLoading && state.activityList.isEmpty() -> {
                tvEmpty.visibility = View.GONE
                rvActivities.visibility = View.GONE
                loadingLayout.showLoading()
            }
            state.errorCode != null && state.activityList.isEmpty() -> {
                tvEmpty.visibility = View.GONE
                // This branch does not change the list's visibility.
                loadingLayout.showError(state.errorCode)
            }
            // The empty text needs initialized as well, so it does not flash before the first load
            // has run.
            state.activityList.isEmpty() && state.initialized && !state.listLoading -> {
                loadingLayout.showContent()
                rvActivities.visibility = View.GONE
                tvEmpty.visibility = View.VISIBLE
            }
            else -> {
                loadingLayout.showContent()
                tvEmpty.visibility = View.GONE
                rvActivities.visibility = View.VISIBLE
            }
        }
    }

    private fun updateLoadMoreFooter(state: ActivityViewPageState) {
        when {
            // With an empty list there is no footer to show, so load-more stays off.
            state.activityList.isEmpty() -> {
                rvActivities.setPullLoadEnable(false)
            }
            state.end -> {
                rvActivities.setPullLoadEnable(false)
                rvActivities.setFooterHintTextAndShow(getString(StringRes.load_more_end_hint))
            }
            else -> {
                rvActivities.setPullLoadEnable(true)
            }
        }
    }

    private fun scrollTypeFilterToSelected(selectedTypeCode: String?) {
        val position = typeFilterAdapter.findPositionByTypeCode(selectedTypeCode)
        // A negative position means the selected code is not among the options, so the strip is
        // not scrolled.
        if (position >= 0) {
            ActivityTypeScrollHelper.scrollToPosition(rvTypeFilter, position)
        }
    }

    private fun scrollActivitiesToTop() {
        val recyclerView = rvActivities
        // Posted so the scroll runs after the adapter update has been laid out; stopScroll cancels
        // any fling that would override the jump.
        recyclerView.post {
            recyclerView.stopScroll()
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                // The offset form puts item 0 exactly at the top edge instead of just bringing it
                // into view.
                layoutManager.scrollToPositionWithOffset(0, 0)
            } else {
                recyclerView.scrollToPosition(0)
            }
        }
    }

    private fun updateFilterLoadingDialog(state: ActivityViewPageState) {
        // Only a dialog started by a filter change is handled here; initial loads and refreshes
        // use the loading layout or refresh header.
        if (!pendingFilterLoadingDialog) return
        if (state.listLoading) {
            ProgressDialogHelper.showDialog(requireActivity())
        } else {
            pendingFilterLoadingDialog = false
            ProgressDialogHelper.dismissDialog()
        }
    }

    override fun onDestroyView() {
        EventBusUtils.unregister(this)
        // Closes a dialog still open from a filter change so it does not stay on screen after the
        // view is gone.
        if (pendingFilterLoadingDialog) {
            ProgressDialogHelper.dismissDialog()
            pendingFilterLoadingDialog = false
        }
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScreenLayoutChanged(event: ScreenLayoutChangedEvent) {
        // Events can arrive after the fragment is detached, when requireContext would throw.
        if (!isAdded) return
        applyActivitiesGridLayout()
    }

    private fun setupActivitiesRecyclerGrid() {
        // Decorations are built once and reused, so switching modes swaps the same instances
        // instead of stacking new ones.
        if (activitiesGridDecoration == null) {
            activitiesGridDecoration = FoldGridLayoutHelper.createTwoColumnItemDecoration(
                requireContext(),
                columnGapDp = 8f,
                rowGapDp = 8f,
                listPaddingHorizontalDp = 0f
            )
        }
        if (activitiesSingleColumnTopDecoration == null) {
            activitiesSingleColumnTopDecoration =
                FoldGridLayoutHelper.createSingleColumnTopItemDecoration(requireContext(), 15f)
        }
        applyActivitiesGridLayout()
    }

    private fun applyActivitiesGridLayout() {
        // Layout changes can arrive before initView has bound the list.
        if (!this::rvActivities.isInitialized) return
        // The trailing lambda reports exposure again, posted until after the new layout has been
        // measured.
        activitiesExpandedGrid = FoldGridLayoutHelper.applyLinearOrTwoColumnGrid(
            recyclerView = rvActivities,
            expanded = FoldGridLayoutHelper.isExpandedGrid(requireContext()),
            currentExpanded = activitiesExpandedGrid,
            singleDecoration = activitiesSingleColumnTopDecoration,
            gridDecoration = activitiesGridDecoration
        ) {
            rvActivities.post { reportActivityExpose() }
        }
    }

    private fun currentSelectedFilter(): String {
        // Empty when no state exists yet or no type is selected.
        return viewModel.getPageStateLiveData(statusFilter).value?.selectedTypeCode.orEmpty()
    }

    private fun reportActivityExpose() {
        val state = viewModel.getPageStateLiveData(statusFilter).value
        MarketingCalendarAnalytics.reportVisibleActivities(
            recyclerView = rvActivities,
            items = state?.activityList.orEmpty(),
            currentDate = MarketingCalendarDateUtils.todayDt(),
            viewType = "activity"
        )
    }

    private fun reportPendingFilterAnalytics(state: ActivityViewPageState) {
        val pending = pendingFilterAnalytics ?: return
        // Waits for the load to finish and for the state to show the clicked type; a later click
        // replaces the pending entry, so only the latest choice is reported, with its result
        // count.
        if (state.listLoading || state.selectedTypeCode != pending.filterType) return
        MarketingCalendarAnalytics.trackFilterClick(
            filterType = pending.filterType,
            previousFilter = pending.previousFilter,
            resultCount = state.activityList.size,
            currentDate = MarketingCalendarDateUtils.todayDt(),
            viewType = "activity"
        )
        // Cleared after reporting so later state updates do not report the same click again.
        pendingFilterAnalytics = null
    }

    private data class PendingFilterAnalytics(
        val filterType: String,
        val previousFilter: String
    )
}
