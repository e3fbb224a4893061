/*
 * Hosts a ViewPager of sub tabs. It shows a TimelinesTaskListFragment followed by two
 * TimelinesUpdateListFragment pages, or only the two update pages when isAllActivitiesHidden is
 * true. The route values topTaskNo and activityStatus come from the fragment arguments or from
 * updateArguments. They are held in the pending fields, mirrored into arguments, and handed to the
 * first page: at creation in buildPages, or later through dispatchPendingRouteParams and
 * applyPendingRouteParams. They are then cleared so that each value is delivered once. loadData
 * builds the pages, and refresh and refreshAllActivityListFragments reach the child pages through
 * the adapter.
 */
package com.jalsalia.vswxk.timelines.team

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.main.ui.adapt.NewHomeFragViewPagerAdapter
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.TimelinesUpdateListFragment
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res2.StringRes
import app.res3.SessionUtils

class TimelinesTeamTaskFragment
    : BaseCommonFragment() {

    // These views are looked up lazily from mRootView, so they must not be read before the root
    // view exists. The callers below check mRootView first.
    private val subTabAll by lazy { mRootView.findViewById<TextView>(ResourceIds2.subTabAll) }
    private val subTabRecruit by lazy { mRootView.findViewById<TextView>(ResourceIds2.subTabRecruit) }
    private val subTabReport by lazy { mRootView.findViewById<TextView>(ResourceIds2.subTabReport) }
    private val viewPager by lazy { mRootView.findViewById<ViewPager>(ResourceIds2.viewPager) }

    // Holds each child fragment with its tab title, in tab order. Index 0 is the task list only
    // when all activities are shown.
    private val pages = ArrayList<Pair<Fragment, String>>()
    private var onPageChangeListener: ViewPager.OnPageChangeListener? = null
    // These hold non-empty route values still waiting for the first page; null means there is
    // nothing to deliver.
    private var pendingTopTaskNo: String? = null
    private var pendingActivityStatus: String? = null

    override fun provideLayoutResId() = ResourceIds3.fragmentTimelinesTeamTask
    override fun initView(rootView: View?) {
        // takeIf turns empty strings into null, so they count as absent.
        pendingTopTaskNo = arguments?.getString("topTaskNo")?.takeIf { it.isNotEmpty() }
        pendingActivityStatus = arguments?.getString("activityStatus")?.takeIf { it.isNotEmpty() }
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {}

    override fun initListener() {}

    override fun isCancelPreloadData() = true

    override fun loadData() {
        // buildPages returns early when an adapter with the expected page count already exists, so
        // repeated loads do not rebuild.
        buildPages()
    }

    // ─── 刷新 ─────────────────────────────────────────────────────────────────

    /**
     * 只刷新当前 tab 的 fragment
     */
    fun refresh(onComplete: (() -> Unit)? = null) {
        // Each exit that cannot refresh a page still calls onComplete, so a caller waiting on it
        // always gets a callback. The two list fragment types receive it and pass it on.
        if (!isAdded || mRootView == null) {
            onComplete?.invoke()
            return
        }
        val adapter = viewPager.adapter as? NewHomeFragViewPagerAdapter
        val currentFragment = adapter?.fragmentAt(viewPager.currentItem)
        if (currentFragment == null) {
            onComplete?.invoke()
            return
        }
        when (currentFragment) {
            is TimelinesTaskListFragment -> currentFragment.refresh(onComplete)
            is TimelinesUpdateListFragment -> currentFragment.onRefresh(onComplete)
            else -> onComplete?.invoke()
        }
    }

    /**
     * 刷新 ViewPager 内所有已存在的 [TimelinesTaskListFragment]
     */
    fun refreshAllActivityListFragments() {
        if (!isAdded || mRootView == null) return
        val adapter = viewPager.adapter as? NewHomeFragViewPagerAdapter ?: return
        // Only task list pages are refreshed, without a callback; update list pages are skipped.
        for (i in 0 until adapter.count) {
            (adapter.fragmentAt(i) as? TimelinesTaskListFragment)?.refresh(null)
        }
    }

    fun updateArguments(arguments: Bundle?) {
        val newTopTaskNo = arguments?.getString("topTaskNo")?.takeIf { it.isNotEmpty() }
        val newActivityStatus = arguments?.getString("activityStatus")?.takeIf { it.isNotEmpty() }
        // When both values are absent, nothing is stored and nothing is dispatched, so earlier
        // pending values stay.
        if (newTopTaskNo == null && newActivityStatus == null) return

        // Each value is stored on its own. A call that carries only activityStatus keeps the
        // topTaskNo that is already pending.
        if (newTopTaskNo != null) persistTopTaskNo(newTopTaskNo)
        if (newActivityStatus != null) persistActivityStatus(newActivityStatus)

        if (isAdded && mRootView != null) {
            // When the fragment is not attached, the values stay pending and buildPages picks them
            // up later.
            dispatchPendingRouteParams(forceRefreshIfReady = true)
        }
    }

    // ─── 子 Tab 构建 ──────────────────────────────────────────────────────────

    /**
     * 构建子 Tab 页面。
     *
     * 隐藏全部活动时 → 团队 / 团队报表
     * 否则           → 全部活动 / 团队 / 团队报表
     */
    fun buildPages() {
        if (!isAdded || mRootView == null) return

        // With this flag set, the pager has 2 pages; otherwise it has 3.
        val isSupplier = isAllActivitiesHidden()
        val pageCount = if (isSupplier) 2 else 3

        val currentAdapter = viewPager.adapter as? NewHomeFragViewPagerAdapter
        // Whether to rebuild depends only on the page count. A change from 3 pages to 2 forces a
        // rebuild, while an equal count keeps the existing fragments.
        if (currentAdapter != null && currentAdapter.count == pageCount) {
            // 已构建且页数匹配，若有待处理参数则触发分发
            if (pendingTopTaskNo != null || pendingActivityStatus != null) {
                dispatchPendingRouteParams(forceRefreshIfReady = true)
            }
            return
        }

        // Old child fragments are removed and pages is emptied before the new pages are added, so
        // entries do not pile up across rebuilds.
        clearFragmentList()

        val allTabTitle = getString(StringRes.teamTaskTabAll)
        val teamTabTitle = getString(StringRes.teamTaskTabRecruit)
        val reportTabTitle = getString(StringRes.teamTaskTabReport)

        // Pending fields win over arguments. Both are read before the task list page is created.
        val savedTopTaskNo = resolveTopTaskNoForChild()
        val savedActivityStatus = resolveActivityStatusForChild()

        // 未隐藏全部活动时：add TimelinesTaskListFragment（全部活动）
        if (!isSupplier) {
            val allFragment = TimelinesTaskListFragment().apply {
                arguments = Bundle().apply {
                    // Only non-null values are put into the bundle, so the child sees a missing
                    // key rather than a null.
                    if (savedTopTaskNo != null) putString("topTaskNo", savedTopTaskNo)
                    if (savedActivityStatus != null) putString("activityStatus", savedActivityStatus)
                }
            }
            pages.add(Pair(allFragment, allTabTitle))
            // allFragment 已消费参数，清除 pending 避免后续重复分发
            clearAllPendingRouteParams()
        }

        // 团队（groupId=1005000）
        val recruitFragment = TimelinesUpdateListFragment().apply {
            // Both update pages share sceneType and groupType and differ only in groupId.
            arguments = bundleOf(
                "sceneType" to "1",
                "groupType" to "3",
                "groupId" to "1005000"
            )
        }
        pages.add(Pair(recruitFragment, teamTabTitle))

        // 团队报表（groupId=1006000）
        val reportFragment = TimelinesUpdateListFragment().apply {
            arguments = bundleOf(
                "sceneType" to "1",
                "groupType" to "3",
                "groupId" to "1006000"
            )
        }
        pages.add(Pair(reportFragment, reportTabTitle))

        val pagerAdapter = NewHomeFragViewPagerAdapter(childFragmentManager).apply {
            setPages(this@TimelinesTeamTaskFragment.pages)
        }
        viewPager.adapter = pagerAdapter

        // Setting the limit to the page count keeps every page's fragment alive when it is off
        // screen, so the refresh and dispatch paths can still reach them.
        viewPager.offscreenPageLimit = pages.size

        if (!isSupplier) {
            // In the two-page layout the current item is not set here.
            viewPager.setCurrentItem(0, false)
        }

        // 隐藏全部活动时不展示"全部活动"子 Tab
        subTabAll.visibility = if (isSupplier) View.GONE else View.VISIBLE

        subTabAll.setOnClickListener {
            viewPager.setCurrentItem(0, false)
        }
        subTabRecruit.setOnClickListener {
            // With three pages, recruit is index 1 and report is index 2; with two pages they are
            // 0 and 1. updateSubTabSelection and subTypeForPosition use the same mapping.
            viewPager.setCurrentItem(if (isSupplier) 0 else 1, false)
        }
        subTabReport.setOnClickListener {
            val reportIndex = if (isSupplier) 1 else 2
            viewPager.setCurrentItem(reportIndex, false)
        }

        val pageListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Each page change updates the tab highlight. A tracking event is logged only for
            // positions that have a sub_tab_type.
            override fun onPageSelected(position: Int) {
                updateSubTabSelection()
                val subTabType = subTypeForPosition(position)
                if (subTabType != null) {
                    val tp = JsonObject()
                    tp.addProperty("sub_tab_type", subTabType)
                    EventTracker.logActivityWithParam(
                        "active_weixiangke_wxq_team_subtab_click",
                        tp
                    )
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        }
        onPageChangeListener = pageListener
        // The listener is kept so that clearFragmentList can remove it before the next build adds
        // its own; otherwise every rebuild would add another listener.
        viewPager.addOnPageChangeListener(pageListener)

        // The listener is added after setCurrentItem, so the first highlight is applied here
        // directly.
        updateSubTabSelection()
    }

    // ─── 参数分发 ─────────────────────────────────────────────────────────────

    private fun dispatchPendingRouteParams(forceRefreshIfReady: Boolean) {
        val topTaskNo = resolveTopTaskNoForChild()
        val activityStatus = resolveActivityStatusForChild()
        // When nothing is pending this returns first. When all activities are hidden there is no
        // task list page, so the pending values are left in place.
        if (topTaskNo == null && activityStatus == null) return

        if (isAllActivitiesHidden()) return

        if (!isAdded || mRootView == null) return

        // With no adapter yet, buildPages creates the pages and passes the values to the new task
        // list page through its arguments.
        if (viewPager.adapter == null) {
            buildPages()
            return
        }

        // Switches to the task list page before the values are delivered.
        viewPager.setCurrentItem(0, false)

        if (applyPendingRouteParams(forceRefreshIfReady, topTaskNo, activityStatus)) return

        // If the first page has no view yet, one retry is posted to the pager's queue. If the
        // retry also fails, the values remain pending. Both callers pass true.
        if (forceRefreshIfReady) {
            viewPager.post { applyPendingRouteParams(forceRefreshIfReady, topTaskNo, activityStatus) }
        }
    }

    private fun applyPendingRouteParams(
        forceRefresh: Boolean,
        topTaskNo: String?,
        activityStatus: String?
    ): Boolean {
        val adapter = viewPager.adapter as? NewHomeFragViewPagerAdapter ?: return false
        // Index 0 must be a TimelinesTaskListFragment that already has a view; otherwise this
        // returns false and nothing is cleared.
        val firstFragment = adapter.fragmentAt(0) as? TimelinesTaskListFragment ?: return false
        firstFragment.view ?: return false

        // 列表请求已开始时更新参数，否则直接应用路由参数
        if (forceRefresh && firstFragment.hasStartedListRequest()) {
            firstFragment.updateArguments(topTaskNo, activityStatus)
        } else {
            firstFragment.applyRouteParams(topTaskNo, activityStatus)
        }
        // Clearing after delivery stops a later buildPages or dispatch call from sending the same
        // values again.
        clearAllPendingRouteParams()
        return true
    }

    private fun resolveTopTaskNoForChild(): String? {
        // The pending value comes first and arguments are the fallback. The persist and clear
        // methods write and remove both together.
        return pendingTopTaskNo
            ?: arguments?.getString("topTaskNo")?.takeIf { it.isNotEmpty() }
    }

    private fun resolveActivityStatusForChild(): String? {
        return pendingActivityStatus
            ?: arguments?.getString("activityStatus")?.takeIf { it.isNotEmpty() }
    }

    // ─── ViewHelper ───────────────────────────────────────────────────────────

    private fun updateSubTabSelection() {
        if (mRootView == null) return
        val isSupplier = isAllActivitiesHidden()
        val currentIndex = viewPager.currentItem
        // Example: with three pages and currentIndex 1, only recruit is selected; with two pages
        // and currentIndex 1, only report is selected. The all tab is never selected when hidden.
        applySubTabState(subTabAll, !isSupplier && currentIndex == 0)
        applySubTabState(subTabRecruit, if (isSupplier) currentIndex == 0 else currentIndex == 1)
        applySubTabState(subTabReport, if (isSupplier) currentIndex == 1 else currentIndex == 2)
    }

    /**
     * 将页面索引映射为埋点用的 sub_tab_type。
     */
    private fun subTypeForPosition(position: Int): String? {
        val isSupplier = isAllActivitiesHidden()
        // Positions outside the current layout return null, and no event is logged for them.
        return when {
            !isSupplier && position == 0 -> "all_activity"
            !isSupplier && position == 1 -> "team_recruit"
            !isSupplier && position == 2 -> "team_report"
            isSupplier && position == 0 -> "team_recruit"
            isSupplier && position == 1 -> "team_report"
            else -> null
        }
    }

    private fun applySubTabState(view: TextView, selected: Boolean) {
        view.isSelected = selected
        val shouldBold = selected
        // The paint changes and the view redraws only when the bold state actually differs.
        if (view.paint.isFakeBoldText != shouldBold) {
            view.paint.isFakeBoldText = shouldBold
            view.invalidate()
        }
    }

    private fun persistTopTaskNo(topTaskNo: String) {
        pendingTopTaskNo = topTaskNo
        (arguments ?: Bundle().also { arguments = it }).putString("topTaskNo", topTaskNo)
    }

    private fun persistActivityStatus(activityStatus: String) {
        pendingActivityStatus = activityStatus
        (arguments ?: Bundle().also { arguments = it }).putString("activityStatus", activityStatus)
    }

    private fun clearPersistedTopTaskNo() {
        pendingTopTaskNo = null
        arguments?.remove("topTaskNo")
    }

    private fun clearPersistedActivityStatus() {
        pendingActivityStatus = null
        arguments?.remove("activityStatus")
    }

    private fun clearAllPendingRouteParams() {
        clearPersistedTopTaskNo()
        clearPersistedActivityStatus()
    }

    private fun isAllActivitiesHidden(): Boolean {
        // Returns true when userType is 2 or SessionUtils.isRemembered() is false. A missing
        // config or userInfo gives a null userType, which leaves the session check to decide.
        val userInfo = TimeLinesConfig.getDataConfig()?.userInfo
        return userInfo?.userType == 2 || !SessionUtils.isRemembered()
    }

    private fun clearFragmentList() {
        // The removal, the pending-transaction flush, clearing pages and detaching the listener
        // run in that order inside one try. An exception at any step skips the steps after it and
        // is ignored.
        try {
            val transaction = childFragmentManager.beginTransaction()
            pages.forEach { pair ->
                transaction.remove(pair.first)
            }
            transaction.commitAllowingStateLoss()
            // Flushing here completes the removals before the new adapter adds its fragments.
            childFragmentManager.executePendingTransactions()
            pages.clear()
            onPageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
        } catch (e: Exception) {
            // 忽略
        }
    }
}
