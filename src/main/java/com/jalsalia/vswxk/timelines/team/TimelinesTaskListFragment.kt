/*
 * Shows a paged list of team tasks filtered by four tabs: enrolling, on the way, ended and my.
 * Route parameters, tab taps, pull-to-refresh, login broadcasts and card countdowns all ask for a
 * refresh through requestListData, which waits 64 ms and runs only the last call.
 * executeListRequest builds the page request and tags each response with a sequence number, so a
 * response is applied only while no newer refresh has started. A successful response replaces or
 * appends adapter data, turns load-more on or off, clears the used topTaskNo and reports newly
 * visible cards for exposure. EventBus layout events switch the list between one column and a
 * two-column grid.
 */
package com.jalsalia.vswxk.timelines.team

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.res3.SessionUtils
import screen.ScreenLayoutChangedEvent
import app.gson.EventBusUtils
import app.netresult.BizResult
import app.session.SessionActions

import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FoldGridLayoutHelper
import com.jalsalia.vswxk.timelines.TeamTaskListResult
import com.jalsalia.vswxk.timelines.TimelinesRepository
import com.jalsalia.vswxk.timelines.TimelinesUpdateFragment
import com.jalsalia.vswxk.timelines.team.data.TeamTaskListRequest
import com.jalsalia.vswxk.timelines.team.data.WxqTaskListType
import com.jalsalia.vswxk.timelines.team.data.WxqTasksListDetail
import com.jalsalia.vswxk.timelines.team.data.WxqTasksListResp

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 团队任务列表 Fragment
 *
 * 包含筛选 tabs + 任务列表
 */
class TimelinesTaskListFragment : BaseCommonFragment(), XRecyclerView.ListViewListener {

    /**
     * The tab views are looked up from mRootView on first access, so updateFilterSelection checks
     * mRootView before it touches them.
     */
    private val filterEnrolling by lazy { mRootView.findViewById<TextView>(R.id.filter_enrolling) }
    private val filterOnWay by lazy { mRootView.findViewById<TextView>(R.id.filter_on_way) }
    private val filterEnded by lazy { mRootView.findViewById<TextView>(R.id.filter_ended) }
    private val filterMy by lazy { mRootView.findViewById<TextView>(R.id.filter_my) }
    private val refreshLayout by lazy { mRootView.findViewById<SmartRefreshLayout>(R.id.refresh_layout) }
    /**
     * XRecyclerView's own pull-refresh and load-more start off. SmartRefreshLayout handles
     * pull-refresh, and executeListRequest turns load-more on only when a page reports isLast
     * false. A null itemAnimator makes setData and appendData changes appear without animation.
     */
    private val mRecyclerView by lazy {
        mRootView.findViewById<XRecyclerView>(R.id.team_task_list).apply {
            setPullLoadEnable(false)
            setPullRefreshEnable(false)
            setXListViewListener(this@TimelinesTaskListFragment)
            setFooterHintTextAndShow("已经到底了")
            itemAnimator = null
        }
    }

    /**
     * Retry shows a progress dialog and then asks for a refresh. executeListRequest dismisses the
     * dialog only when a response with the current sequence number arrives.
     */
    private val loadingLayout by lazy {
        mRootView.findViewById<LoadingLayout4Home>(R.id.loading_layout_home).apply {
            showBackBtn(false)
            showEmptyRetryLoadBtn(false)
            setEmptyTip("暂无活动~")
            setNeedRecommendData(false)
            setOnRetryClickListener {
                ProgressDialogHelper.showDialog(fragmentActivity)
                requestListData(false)
            }
        }
    }

    /**
     * Card and button callbacks log a tracking event and then route. A countdown finishing
     * triggers a throttled refresh.
     */
    private val listAdapter by lazy {
        TimelinesTaskListAdapter(
            onCardClick = { detail -> handleCardClick(detail) },
            onPrimaryBtnClick = { detail -> handlePrimaryBtnClick(detail) },
            onSecondaryBtnClick = { detail -> handleSecondaryBtnClick(detail) },
            onCountdownFinish = { onCardCountdownFinish() },
        )
    }
    /**
     * Wraps listAdapter with headers. reportTeamCardExpose subtracts its headerCount from layout
     * positions to get adapter positions.
     */
    private var delegateAdapter: HeaderWrapAdapter? = null

    /** 列表请求在途 job，发起新的刷新请求时取消旧请求 */
    private var listRequestJob: Job? = null
    /** 每次发起新的下拉/tab 刷新请求 +1，用于丢弃被更新请求取代的旧响应 */
    private var listRequestSeq = 0

    /**
     * Created once in ensureTaskListGridDecoration and handed to FoldGridLayoutHelper each time
     * the layout is applied.
     */
    private var taskGridDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Holds the value returned by applyLinearOrTwoColumnGrid, which is passed back as
     * currentExpanded on the next call.
     */
    private var taskListExpandedGrid = false

    /** 刷新防抖 job，短时间内多次刷新只执行最后一次 */
    private var refreshDebounceJob: Job? = null

    /** 上次因倒计时结束触发刷新的时间戳，单位毫秒。 */
    private var lastCountdownRefreshAt: Long = 0

    /** 待置顶的任务编号，来自入参 topTaskNo。 */
    private var pendingTopTaskNo: String? = null
    /** [refresh] 传入的完成回调，在请求返回后触发。 */
    private var outerRefreshComplete: (() -> Unit)? = null

    /** 已上报过曝光的团单 taskNo，刷新列表时清空。 */
    private val exposedTeamCardIds = linkedSetOf<String>()

    /**
     * The filter sent with every request; it changes through tab taps, route status or a reset to
     * the default type.
     */
    private var currentType: WxqTaskListType = WxqTaskListType.defaultType()
    /**
     * A 1-based page number. A refresh resets it to 1, and a load-more increments it before the
     * request and decrements it again on failure.
     */
    private var currentPage = 1
    /**
     * Taken from the last successful response; onLoadMore stops early while it is true.
     */
    private var isLast = false
    /** 是否已发起过列表刷新请求 */
    private var listRequestStarted = false

    /** 更新入参，滚动到顶部并显示加载态后刷新列表。 */
    fun updateArguments(topTaskNo: String?, activityStatus: String? = null) {
        // Unlike refresh(), this keeps a non-default filter when no status is given and does not
        // set outerRefreshComplete.
        if (!isAdded || mRootView == null) return
        applyRouteParams(topTaskNo, activityStatus)
        mRecyclerView.scrollToPosition(0)
        loadingLayout.showLoading()
        requestListData(isLoadMore = false)
    }

    /** 应用入参 topTaskNo / activityStatus 并写入 arguments，不触发请求。 */
    fun applyRouteParams(topTaskNo: String?, activityStatus: String? = null) {
        if (!isAdded) return
        // An empty topTaskNo counts as absent, and a null value never clears a topTaskNo that is
        // already pending.
        val normalizedTopTaskNo = topTaskNo?.takeIf { it.isNotEmpty() }
        if (normalizedTopTaskNo != null) {
            pendingTopTaskNo = normalizedTopTaskNo
            (arguments ?: Bundle().also { arguments = it }).putString("topTaskNo", normalizedTopTaskNo)
        }
        // With no status passed in, the status stored in arguments is used again, so an earlier
        // route status stays in effect.
        val resolvedStatus = activityStatus?.takeIf { it.isNotEmpty() }
            ?: resolveActivityStatusFromArgs()
        if (resolvedStatus != null) {
            (arguments ?: Bundle().also { arguments = it }).putString("activityStatus", resolvedStatus)
            // Without a view, only the argument is stored; initData and loadData read it back
            // through resolveActivityStatusFromArgs.
            if (mRootView != null) applyActivityStatusFilter(resolvedStatus)
        } else if (pendingTopTaskNo != null && mRootView != null) {
            if (currentType != WxqTaskListType.defaultType()) {
                currentType = WxqTaskListType.defaultType()
                updateFilterSelection()
            }
        }
    }

    /**
     * Becomes true as soon as the first refresh is scheduled, before the debounce delay ends, and
     * is never reset.
     */
    fun hasStartedListRequest(): Boolean = listRequestStarted

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        // Seeds the pending top task from arguments, treating an empty string as absent.
        pendingTopTaskNo = arguments?.getString("topTaskNo")?.takeIf { it.isNotEmpty() }
        applyActivityStatusFilter(resolveActivityStatusFromArgs())
    }

    /**
     * 解析 activityStatus 并切换筛选，不触发网络请求。
     * @return 是否有效；无效时 currentType 不变
     */
    private fun applyActivityStatusFilter(activityStatus: String?): Boolean {
        // An unrecognised or missing status yields false and leaves currentType unchanged.
        val status = WxqTaskListType.fromRouteParam(activityStatus) ?: return false
        // The login callback is empty, so logging in later does not switch to MY. The login
        // broadcasts only call onRefresh.
        if (status == WxqTaskListType.MY && !SessionUtils.isRemembered()) {
            requestLoginForCallback(false) { }
            return false
        }
        // An unchanged type returns true without touching the tabs.
        if (status == currentType) return true
        currentType = status
        if (mRootView != null) updateFilterSelection()
        return true
    }

    override fun provideLayoutResId(): Int = R.layout.activity_timelines_task_list

    private fun resolveActivityStatusFromArgs(): String? =
        arguments?.getString("activityStatus")?.takeIf { it.isNotEmpty() }

    override fun initView(rootView: View?) {
        delegateAdapter = HeaderWrapAdapter(listAdapter)
        mRecyclerView.setAdapter(delegateAdapter)
        // The decoration must exist before applyTaskListGridLayout passes it to the grid helper.
        ensureTaskListGridDecoration()
        applyTaskListGridLayout()
        // Paired with the unregister call in onDestroyView.
        EventBusUtils.register(this)
        updateFilterSelection()
        if (isUnderTimelinesUpdate()) {
            refreshLayout.setEnableRefresh(false)
        }
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Exposure is checked only once scrolling settles, not on every frame of a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportTeamCardExpose()
                }
            }
        })
    }

    override fun initListener() {
        filterEnrolling.setOnClickListener { onFilterClick(WxqTaskListType.ENROLLING) }
        filterOnWay.setOnClickListener { onFilterClick(WxqTaskListType.ON_WAY) }
        filterEnded.setOnClickListener { onFilterClick(WxqTaskListType.ENDED) }
        filterMy.setOnClickListener { onFilterClick(WxqTaskListType.MY) }
        // Pull-to-refresh goes through the debounce; finishRefresh is called when the matching
        // response arrives.
        refreshLayout.setOnRefreshListener {
            requestListData(isLoadMore = false)
        }
    }

    override fun loadData() {
        // The first load waits until the fragment is resumed. It reads topTaskNo from arguments
        // again only if none is already pending, so a value set by applyRouteParams is kept.
        lifecycleScope.launchWhenResumed {
            if (!isAdded || mRootView == null) return@launchWhenResumed
            if (pendingTopTaskNo.isNullOrEmpty()) {
                pendingTopTaskNo = arguments?.getString("topTaskNo")?.takeIf { it.isNotEmpty() }
            }
            applyActivityStatusFilter(resolveActivityStatusFromArgs())
            loadingLayout.showLoading()
            requestListData(isLoadMore = false)
        }
    }

    /**
     * 刷新列表。
     * @param onComplete 接口返回后回调；无法刷新时立即回调。
     */
    fun refresh(onComplete: (() -> Unit)? = null) {
        // With no attached view, the callback runs at once so the caller is not left waiting.
        if (!isAdded || mRootView == null) {
            onComplete?.invoke()
            return
        }
        // Without a pending top task, a refresh drops back to the default filter; with one, it
        // keeps the current filter.
        if (pendingTopTaskNo.isNullOrEmpty() &&
            currentType != WxqTaskListType.defaultType()
        ) {
            currentType = WxqTaskListType.defaultType()
            updateFilterSelection()
        }
        // Replaces any callback still waiting from an earlier refresh; only this one runs when the
        // matching response arrives.
        outerRefreshComplete = onComplete
        mRecyclerView.scrollToPosition(0)
        requestListData(isLoadMore = false)
    }

    override fun onRefresh() {
        refresh()
    }

    /**
     * 防抖：短时间内的多次刷新合并为一次 [executeListRequest]；加载更多直接请求。
     */
    private fun requestListData(isLoadMore: Boolean) {
        // Load-more skips both the debounce and the listRequestStarted flag.
        if (isLoadMore) {
            executeListRequest(isLoadMore = true)
            return
        }
        listRequestStarted = true
        // Cancelling the earlier delay merges bursts. For example, a tab tap at 0 ms and a
        // countdown refresh at 30 ms produce one request at about 94 ms.
        refreshDebounceJob?.cancel()
        refreshDebounceJob = lifecycleScope.launch {
            delay(REFRESH_DEBOUNCE_MS)
            executeListRequest(isLoadMore = false)
        }
    }

    private fun executeListRequest(isLoadMore: Boolean) {
        if (!isLoadMore) {
            // Page rollback on failure makes the next load-more ask for the same page again. For
            // example, page 2 fails, currentPage returns to 1, and the next load-more requests 2.
            currentPage = 1
            isLast = false
        } else {
            currentPage++
        }
        // Only refresh requests carry topTaskNo; later pages never do.
        val topTaskNoForRequest = if (!isLoadMore) {
            pendingTopTaskNo?.takeIf { it.isNotEmpty() }
        } else {
            null
        }
        val request = TeamTaskListRequest(
            page = currentPage,
            pageSize = PAGE_SIZE,
            type = currentType,
            topTaskNo = topTaskNoForRequest,
        )
        if (!isLoadMore) {
            // Only refreshes cancel the previous job and bump the sequence. A load-more keeps the
            // current number, so any later refresh invalidates it.
            listRequestJob?.cancel()
            listRequestSeq += 1
        }
        val requestSeq = listRequestSeq
        val job = lifecycleScope.launch {
            val result = TimelinesRepository.requestTaskList(request)
            // A newer refresh bumps listRequestSeq, so a refresh or load-more response whose
            // sequence no longer matches is dropped before it touches the dialog, callbacks or
            // list.
            if (requestSeq != listRequestSeq) return@launch
            // Dismisses the dialog shown by the retry button.
            ProgressDialogHelper.dismissDialog()
            // Once the view is gone, the refresh callback still runs, but nothing in the UI is
            // touched.
            if (!isAdded || mRootView == null) {
                if (!isLoadMore) {
                    outerRefreshComplete?.invoke()
                    outerRefreshComplete = null
                }
                return@launch
            }
            if (!isLoadMore) {
                refreshLayout.finishRefresh()
                outerRefreshComplete?.invoke()
                outerRefreshComplete = null
            } else {
                mRecyclerView.stopLoadMore()
            }
            when (result) {
                is BizResult.SuccessResult -> {
                    if (!isLoadMore) {
                        // topTaskNo is cleared only after a successful refresh; after an error it
                        // is sent again on the next refresh.
                        consumePendingTopTaskNo(topTaskNoForRequest)
                    }
                    val body = result.data as? TeamTaskListResult
                    val resp: WxqTasksListResp? = body?.data
                    // A missing body or response counts as not last with an empty list, which
                    // shows the empty state on a refresh.
                    isLast = resp?.isLast == true
                    val list: List<WxqTasksListDetail> = resp?.detailList ?: emptyList()
                    if (!isLoadMore) {
                        // A refresh forgets earlier exposures, so cards that are still visible are
                        // reported again.
                        exposedTeamCardIds.clear()
                        listAdapter.setData(list)
                        if (list.isEmpty()) {
                            loadingLayout.showEmpty()
                        } else {
                            loadingLayout.showContent()
                            // Posting waits until the new rows are laid out before visibility is
                            // measured.
                            mRecyclerView.post { reportTeamCardExpose() }
                        }
                    } else {
                        // The content state is shown even when the appended page is empty.
                        listAdapter.appendData(list)
                        loadingLayout.showContent()
                        mRecyclerView.post { reportTeamCardExpose() }
                    }
                    if (isLast) {
                        mRecyclerView.setPullLoadEnable(false)
                        mRecyclerView.setFooterHintTextAndShow("已经到底了")
                    } else {
                        mRecyclerView.setPullLoadEnable(true)
                    }
                }
                is BizResult.ErrorResult -> {
                    // A failed refresh shows the error state with the server error code; the
                    // throwable branch below passes 0.
                    if (isLoadMore) currentPage-- else loadingLayout.showError(result.errorCode)
                }
                is BizResult.ThrowableResult -> {
                    if (isLoadMore) currentPage-- else loadingLayout.showError(0)
                }
            }
        }
        // Only refresh jobs are kept for cancellation; a load-more job is dropped later by the
        // sequence check instead.
        if (!isLoadMore) {
            listRequestJob = job
        }
    }

    /**
     * 请求成功后清除已被本次请求使用的 topTaskNo。
     */
    private fun consumePendingTopTaskNo(usedTopTaskNo: String?) {
        // If a different topTaskNo was applied while the request was in flight, it stays pending.
        if (usedTopTaskNo.isNullOrEmpty() || pendingTopTaskNo != usedTopTaskNo) return
        pendingTopTaskNo = null
        arguments?.remove("topTaskNo")
    }

    /**
     * 当前可见的 XRecyclerView layout position 范围（含 header）。
     */
    private fun findVisibleLayoutPositionRange(): Pair<Int, Int>? {
        // Positions are layout positions and still include header rows.
        return when (
            val lm = mRecyclerView.layoutManager
        ) {
            is LinearLayoutManager -> {
                val start = lm.findFirstVisibleItemPosition()
                val end = lm.findLastVisibleItemPosition()
                if (start == RecyclerView.NO_POSITION || end == RecyclerView.NO_POSITION) null else start to end
            }
            is StaggeredGridLayoutManager -> {
                // A staggered grid reports one position per span, so the range spans from the
                // smallest first position to the largest last position.
                val first = lm.findFirstVisibleItemPositions(IntArray(lm.spanCount))
                    .minOrNull()
                    ?: RecyclerView.NO_POSITION
                val last = lm.findLastVisibleItemPositions(IntArray(lm.spanCount))
                    .maxOrNull()
                    ?: RecyclerView.NO_POSITION
                if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) null else first to last
            }
            else -> null
        }
    }

    /**
     * 曝光当前列表页已可见的团单卡片（按 taskNo 去重，刷新列表后重置），
     * 埋点 active_weixiangke_wxq_team_card_expose。
     */
    private fun reportTeamCardExpose() {
        // Before the wrapper adapter exists, the header count is taken as 0.
        val headerCount = delegateAdapter?.headerCount ?: 0
        val (first, last) = findVisibleLayoutPositionRange() ?: return
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return

        val activityIds = mutableListOf<String>()
        val itemPositions = mutableListOf<String>()
        val cardStatuses = mutableListOf<String>()
        val tempRect = Rect()

        // For example, with one header and layout positions 0..3 visible, position 0 is skipped as
        // adapter -1 and positions 1..3 map to adapter 0..2.
        for (pos in first..last) {
            val adapterPos = pos - headerCount
            if (adapterPos < 0 || adapterPos >= listAdapter.itemCount) continue
            val viewHolder = mRecyclerView.findViewHolderForAdapterPosition(pos)
            if (viewHolder !is TimelinesTaskViewHolder) continue
            // Any card with some part on screen counts as visible; off-screen holders are skipped.
            if (!viewHolder.itemView.getGlobalVisibleRect(tempRect)) continue
            val detail = listAdapter.getDetailAt(adapterPos)
            val taskNo = detail.taskNo.takeUnless { it.isNullOrEmpty() } ?: continue
            // add returns false for a taskNo already reported since the last refresh, so each card
            // is reported at most once per list load.
            if (!exposedTeamCardIds.add(taskNo)) continue
            activityIds.add(taskNo)
            itemPositions.add((adapterPos + 1).toString())
            cardStatuses.add(TaskCardTracker.getCardStatus(detail))
        }

        if (activityIds.isEmpty()) return

        // One event carries three comma-joined lists in the same order. For example, tasks A and B
        // at adapter positions 0 and 1 give activity_id "A,B" and item_position "1,2".
        val params = JsonObject()
        params.addProperty("activity_id", activityIds.joinToString(","))
        params.addProperty("item_position", itemPositions.joinToString(","))
        params.addProperty("card_status", cardStatuses.joinToString(","))
        EventTracker.logActivityWithParam("active_weixiangke_wxq_team_card_expose", params)
    }

    override fun onLoadMore() {
        if (isLast) {
            mRecyclerView.stopLoadMore()
            return
        }
        requestListData(isLoadMore = true)
    }

    private fun handleCardClick(detail: WxqTasksListDetail) {
        // The adapter index becomes 1-based, falling back to 1 when the detail is not found.
        val index = itemPositionOneBased(detail)
        val params = JsonObject()
        TaskCardTracker.fillTrackParams(params, detail, index)
        EventTracker.logActivityWithParam("active_weixiangke_wxq_team_card_click", params)
        TaskCardRouter.routeDetail(context, detail)
    }

    private fun handlePrimaryBtnClick(detail: WxqTasksListDetail) {
        val index = itemPositionOneBased(detail)
        // The button type comes from the card's state, while the secondary button always logs a
        // fixed constant.
        val btnType = TaskCardTracker.getButtonAction(detail)
        val params = JsonObject()
        TaskCardTracker.fillTrackParams(params, detail, index)
        params.addProperty("btn_type", btnType)
        EventTracker.logActivityWithParam("active_weixiangke_wxq_team_card_btn_click", params)
        TaskCardRouter.routePrimaryAction(context, detail)
    }

    private fun handleSecondaryBtnClick(detail: WxqTasksListDetail) {
        val index = itemPositionOneBased(detail)
        val params = JsonObject()
        TaskCardTracker.fillTrackParams(params, detail, index)
        params.addProperty("btn_type", TaskCardTracker.SECONDARY_BTN_ACTION)
        EventTracker.logActivityWithParam("active_weixiangke_wxq_team_card_btn_click", params)
        TaskCardRouter.routeSecondaryAction(context, detail)
    }

    /** 判断当前 Fragment 是否嵌套在 TimelinesUpdateFragment 下，此时不支持下拉刷新。 */
    private fun isUnderTimelinesUpdate(): Boolean {
        // Walks every ancestor, so nesting at any depth under TimelinesUpdateFragment counts.
        var parent = parentFragment
        while (parent != null) {
            if (parent is TimelinesUpdateFragment) return true
            parent = parent.parentFragment
        }
        return false
    }

    /** 上报用的列表位置（1-based，即用户看到的第 N 条；找不到时为 1）。 */
    private fun itemPositionOneBased(detail: WxqTasksListDetail): Int =
        listAdapter.indexForAnalytics(detail).let { if (it >= 0) it + 1 else 1 }

    override fun isCancelPreloadData(): Boolean = true

    /**
     * 倒计时结束时的回调：重新请求列表。
     * 短时间内多次回调只触发一次请求。
     */
    private fun onCardCountdownFinish() {
        // Countdown callbacks within 3000 ms of the last accepted one are ignored; for example,
        // after one accepted at 10000, a call at 12500 is ignored and one at 13000 is accepted.
        // The timestamp is updated before the attach check, so a callback while detached still
        // starts the window.
        val now = System.currentTimeMillis()
        if (now - lastCountdownRefreshAt < COUNTDOWN_REFRESH_DEBOUNCE_MS) return
        lastCountdownRefreshAt = now
        if (!isAdded || mRootView == null) return
        requestListData(isLoadMore = false)
    }

    override fun onDestroyView() {
        EventBusUtils.unregister(this)
        super.onDestroyView()
    }

    override fun onReceiveBroadcast(action: String?, intent: Intent?) {
        super.onReceiveBroadcast(action, intent)
        // These broadcasts call refresh(), which resets the filter to the default type unless a
        // top task is pending.
        when (action) {
            SessionActions.ACTION_OTHER_LOGIN_SUCCESS,
            SessionActions.ACTION_LOGIN_SUCCESS,
            SessionActions.ACTION_REGISTER_SUCCESS -> onRefresh()
            else -> {}
        }
    }

    override fun provideBroadcastActions(): Array<String> {
        // Keeps the base class actions, treating null as an empty list.
        val actions = super.provideBroadcastActions()?.toMutableList() ?: mutableListOf()
        actions.add(SessionActions.ACTION_OTHER_LOGIN_SUCCESS)
        actions.add(SessionActions.ACTION_LOGIN_SUCCESS)
        actions.add(SessionActions.ACTION_REGISTER_SUCCESS)
        return actions.toTypedArray()
    }

    private fun applyTaskListGridLayout() {
        if (!isAdded || mRootView == null) return
        // The expanded grid drops the horizontal padding; the single column uses 12 dp on each
        // side.
        val expanded = FoldGridLayoutHelper.isExpandedGrid(context)
        val contentHorizontalPadding = DensityUtils.dpToPx(12)
        mRecyclerView.setPadding(
            if (expanded) 0 else contentHorizontalPadding,
            mRecyclerView.paddingTop,
            if (expanded) 0 else contentHorizontalPadding,
            mRecyclerView.paddingBottom
        )
        taskListExpandedGrid = FoldGridLayoutHelper.applyLinearOrTwoColumnGrid(
            recyclerView = mRecyclerView,
            expanded = expanded,
            currentExpanded = taskListExpandedGrid,
            singleDecoration = null,
            gridDecoration = taskGridDecoration
        )
    }

    private fun ensureTaskListGridDecoration() {
        // Created once per fragment instance and reused when the view is created again.
        if (taskGridDecoration != null) return
        val context = requireContext()
        taskGridDecoration = FoldGridLayoutHelper.createTwoColumnItemDecoration(
            context = context,
            columnGapDp = 8f,
            rowGapDp = 8f,
            firstRowTopDp = 12f
        )
    }

    /**
     * Delivered on the main thread because it changes RecyclerView padding and layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScreenLayoutChanged(event: ScreenLayoutChangedEvent) {
        applyTaskListGridLayout()
    }

    private fun onFilterClick(type: WxqTaskListType) {
        // Same login gate as applyActivityStatusFilter: a logged-out user stays on the current
        // tab.
        if (type == WxqTaskListType.MY && !SessionUtils.isRemembered()) {
            requestLoginForCallback(false) { }
            return
        }
        // Tapping the tab that is already selected neither logs nor reloads.
        if (type == currentType) return
        currentType = type
        val params = JsonObject()
        params.addProperty("filter_type", type.toString())
        EventTracker.logActivityWithParam("active_weixiangke_wxq_team_time_filter_click", params)
        updateFilterSelection()
        if (mRootView != null) loadingLayout.showLoading()
        requestListData(isLoadMore = false)
    }

    /**
     * Each tab is marked selected only when currentType equals its type.
     */
    private fun updateFilterSelection() {
        if (mRootView == null) return
        applyFilterState(filterEnrolling, currentType == WxqTaskListType.ENROLLING)
        applyFilterState(filterOnWay, currentType == WxqTaskListType.ON_WAY)
        applyFilterState(filterEnded, currentType == WxqTaskListType.ENDED)
        applyFilterState(filterMy, currentType == WxqTaskListType.MY)
    }

    private fun applyFilterState(textView: TextView, selected: Boolean) {
        textView.isSelected = selected
        // Bold and invalidate change only when the state flips, which avoids redrawing tabs that
        // stay the same.
        if (textView.paint.isFakeBoldText != selected) {
            textView.paint.isFakeBoldText = selected
            textView.invalidate()
        }
    }

    /**
     * PAGE_SIZE is sent with each request; the end of the list comes from the response's isLast,
     * not from how many items arrived.
     */
    companion object {
        /** 每页条数 */
        private const val PAGE_SIZE = 10
        /** 倒计时结束触发的列表刷新最小间隔（ms） */
        private const val COUNTDOWN_REFRESH_DEBOUNCE_MS = 3_000L
        /** 刷新防抖延迟（ms） */
        private const val REFRESH_DEBOUNCE_MS = 64L
    }
}
