/*
 * Hosts a pull-to-refresh screen with a tabbed ViewPager of timeline feeds, an influence-rank
 * entry row and a scroll award bar. Tabs come from TimeLinesConfig.buildTabs(). Kind "0" maps to
 * an official feed, "3" to a team-task fragment, and any other kind to a list fragment. buildPages
 * rebuilds the pages only when the adapter's page count differs from the expected 4 or 5. A
 * pull-to-refresh waits for two callbacks, the rank request and the current tab, before it stops
 * the refresh animation. initListener registers EventBus, a "wxq_create_team" receiver and the
 * refresh listener, and onDestroyView undoes the first two. Deep links arrive through
 * updateArguments, which selects a tab by groupType and forwards the arguments to the team or list
 * fragment.
 */
package com.jalsalia.vswxk.timelines

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.drawable.ScalingUtils
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.ui.adapt.NewHomeFragViewPagerAdapter
import com.jalsalia.vswxk.main.ui.view.HotTabRefreshEvent
import com.jalsalia.vswxk.main.ui.view.ScrollAwardView
import com.jalsalia.vswxk.timelines.influence.InfluenceRankEntryBinder
import com.jalsalia.vswxk.timelines.influence.model.InfluenceRankItemModel
import com.jalsalia.vswxk.timelines.team.TimelinesTeamTaskFragment
import app.R
import commons.R as CommonsR
import app.image.FrescoHelper
import app.gson.EventBusUtils
import app.model.ConfigChangedEvent
import app.model.ViewState2
import app.session.SessionActions
import app.netresult.BizResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TimelinesUpdateFragment : BaseCommonFragment() {

    companion object {
        /**
         * Value is 183/64 ≈ 2.86 and is passed to setAspectRatio on the tag image, whose height is
         * fixed at 16dp while its width is WRAP_CONTENT.
         */
        private const val TEAM_TASK_TAG_ASPECT_RATIO = 183f / 64f
    }

    /**
     * These views are looked up lazily from mRootView on first access and then cached, so they
     * must not be read before the root view exists.
     */
    private val tabLayout by lazy { mRootView.findViewById<TabLayout>(R.id.timelines_update_fragment_tab_layout) }
    private val refreshLayout by lazy { mRootView.findViewById<SmartRefreshLayout>(R.id.timelines_update_fragment_smartRefreshlayout) }
    private val viewPager by lazy { mRootView.findViewById<ViewPager>(R.id.timelines_update_fragment_view_pager) }

    // 当前各Tab对应的Fragment及标题
    private var pages: MutableList<Pair<Fragment, String>> = mutableListOf()
    /**
     * Created in initView. It shows the rank row or resets it to the empty state.
     */
    private var entryBinder: InfluenceRankEntryBinder? = null
    /**
     * Holds the last rank list that was shown, so onFollowChanged can patch follow flags and
     * onConfigChanged can tell whether a request is still needed.
     */
    private var entryList: List<InfluenceRankItemModel> = emptyList()
    /**
     * While this job is active, further rank requests only queue their callbacks instead of
     * starting a second load.
     */
    private var influenceRankJob: Job? = null
    /**
     * Kept so clearFragmentList can remove the previous listener before buildPages adds a new one.
     */
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    /**
     * Completion callbacks from callers that joined an in-flight rank request. The finally block
     * of that request drains them.
     */
    private val influenceRankPendingCompletes = mutableListOf<() -> Unit>()
    /**
     * Registered in initListener and unregistered and nulled in onDestroyView.
     */
    private var wxqCreateTeamReceiver: BroadcastReceiver? = null

    private val mScrollAwardView by lazy { mRootView.findViewById<ScrollAwardView>(R.id.timelines_update_fragment_award_layout) }

    /**
     * 清除所有Fragment（包括微信圈和组队活动）- 在重新设置adapter前调用
     * 增加异常保护，忽略清除过程中的异常
     */
    private fun clearFragmentList() {
        // Any exception during removal is swallowed, so pages and the old listener may stay
        // uncleared if a step throws.
        try {
            // 在viewPager卸载前清除所有Fragment
            val manager = childFragmentManager
            val transaction = manager.beginTransaction()

            // 移除所有Fragment
            pages.forEach { pageInfo ->
                transaction.remove(pageInfo.first)
            }

            // State loss is allowed so the removal can still be committed after the fragment's
            // state was saved.
            transaction.commitAllowingStateLoss()
            // Runs the removal immediately, so the old fragments are gone before buildPages
            // attaches a new adapter.
            manager.executePendingTransactions()

            // 清空记录
            pages.clear()

            // 移除旧的监听器
            tabSelectedListener?.let {
                tabLayout.removeOnTabSelectedListener(it)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Despite its name, returns only the Fragment. buildPages pairs it with the tab title.
     */
    private fun createFragmentPair(
        tabInfo: TimeLinesConfig.TabInfo,
        groupId: String?,
        contentId: String?,
        groupType: String?,
        topTaskNo: String?,
        activityStatus: String?
    ): Fragment {
        // For list tabs, sceneType receives the tab's group type and groupType receives its kind.
        // contentId goes only to the tab whose kind equals the deep-linked groupType: with
        // groupType "2", only the kind-"2" tab gets it.
        return when (tabInfo.getKind()) {
            "0" -> {
                // 微信圈官方Fragment
                TimelinesOfficialFragment()
            }
            "3" -> {
                //组队活动Fragment
                TimelinesTeamTaskFragment().apply {
                    arguments = Bundle().apply {
                        // Empty values are left out, so the team fragment sees the key as absent
                        // rather than as an empty string.
                        if (!topTaskNo.isNullOrEmpty()) {
                            putString("topTaskNo", topTaskNo)
                        }
                        if (!activityStatus.isNullOrEmpty()) {
                            putString("activityStatus", activityStatus)
                        }
                    }
                }
            }
            else -> {
                // 普通列表Fragment
                TimelinesUpdateListFragment().apply {
                    arguments = Bundle().apply {
                        putString("sceneType", tabInfo.getGroupType())
                        putString("groupType", tabInfo.getKind())
                        putString("groupId", groupId)
                        if (tabInfo.getKind() == groupType) {
                            putString("contentId", contentId)
                        }
                    }
                }
            }
        }
    }

    /**
     * 构建tab列表
     */
    fun buildPages() {
        val config = TimeLinesConfig.getDataConfig()
        val allowTask = config?.otherInfo?.allowTask == true
        // Five tabs when tasks are allowed, four otherwise. Only the page count is compared, not
        // the tab kinds.
        val targetCount = if (allowTask) 5 else 4
        // 已按当前 allowTask 建好同款 Tab，勿销毁重建
        if ((viewPager.adapter as? NewHomeFragViewPagerAdapter)?.count == targetCount) {
            return
        }

        // 在viewPager卸载前清除所有Fragment
        clearFragmentList()

        // Deep-link values are read from this fragment's own arguments, which updateArguments may
        // have merged into.
        val groupType = arguments?.getString("groupType")
        val groupId = arguments?.getString("groupId")
        val contentId = arguments?.getString("contentId")
        val topTaskNo = arguments?.getString("topTaskNo")
        val activityStatus = arguments?.getString("activityStatus")

        val tabInfos = TimeLinesConfig.buildTabs()

        // A null tab title becomes "".
        pages = tabInfos.map { tabInfo ->
            createFragmentPair(
                tabInfo,
                groupId,
                contentId,
                groupType,
                topTaskNo,
                activityStatus
            ) to (tabInfo.getTitle() ?: "")
        }.toMutableList()

        // 查找当前选中的tab索引
        val selectedIndex = tabInfos.indexOfFirst { it.getKind() == groupType }.coerceAtLeast(0)

        val pagerAdapter = NewHomeFragViewPagerAdapter(childFragmentManager)
        pagerAdapter.setPages(pages)
        viewPager.apply {
            adapter = pagerAdapter
            // Keeps every tab's page retained instead of destroyed when it is off-screen.
            offscreenPageLimit = tabInfos.size
            // If groupType is null or matches no kind, indexOfFirst gives -1, which is coerced to
            // 0, so the first tab is shown without animation.
            setCurrentItem(selectedIndex, false)
            // 页面切换时同步浏览任务条
            clearOnPageChangeListeners()
            // Old page listeners are cleared first so repeated buildPages calls do not stack
            // duplicate callbacks.
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    syncBrowseTaskBarWithTab()
                }
            })
        }
        // setupWithViewPager repopulates the tabs from the adapter titles, which drops custom
        // views, so updateTeamTaskTag has to run after it.
        tabLayout.setupWithViewPager(viewPager)
        updateTeamTaskTag()
        syncBrowseTaskBarWithTab()

        // 创建新的监听器
        val listener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val tabTitle = tabInfos.getOrNull(tab.position)?.getTitle()

                    if (!tabTitle.isNullOrEmpty()) {
                        val eventParam = JsonObject().apply {
                            addProperty("tab_name", tabTitle)
                        }
                        EventTracker.logActivityWithParam("active_weixiangke_wxq_tab_click", eventParam)
                        // Rebuilds the team tab's custom view so its text color follows the new
                        // selection.
                        updateTeamTaskTag()
                        syncBrowseTaskBarWithTab()
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        }
        tabSelectedListener = listener
        tabLayout.addOnTabSelectedListener(listener)

    }

    /**
     * The award view gets this fragment before the first bar sync, then the rank entry and team
     * tag are loaded.
     */
    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        mScrollAwardView.initData(this)
        syncBrowseTaskBarWithTab()
        requestInfluenceRankEntry()
        updateTeamTaskTag()
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun initListener() {
        EventBusUtils.register(this)
        wxqCreateTeamReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                refreshTeamListAfterWxqCreate()
            }
        }
        requireContext().registerReceiver(
            wxqCreateTeamReceiver,
            IntentFilter("wxq_create_team")
        )
        // On pull-to-refresh, the hot tab additionally gets a HotTabRefreshEvent before refreshAll
        // waits on the rank and current-tab loads.
        refreshLayout.setOnRefreshListener {
            TimeLinesConfig.requestTimelinesDataConfig()
            if (isHotTabSelected()) {
                EventBusUtils.post(HotTabRefreshEvent())
            }
            refreshAll()
        }
    }

    override fun initView(rootView: View?) {
        // The binder is built before buildPages and reset to its empty state until the first rank
        // result arrives.
        entryBinder = InfluenceRankEntryBinder(
            rootView!!.findViewById(R.id.timelines_update_fragment_influence_rank_row),
            rootView.findViewById(R.id.timelines_update_fragment_influence_rank_card),
            this
        )
        entryBinder?.reset()
        // 构建页面
        buildPages()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConfigChanged(event: ConfigChangedEvent) {
        updateTeamTaskTag()
        if (!TimeLinesConfig.isAllowInfluenceRank()) {
            entryList = emptyList()
            entryBinder?.reset()
        } else if (entryList.isEmpty() && influenceRankJob?.isActive != true) {
            requestInfluenceRankEntry()
        }
    }

    override fun onDestroyView() {
        wxqCreateTeamReceiver?.let {
            // Unregister failures are ignored, so destroying the view never throws from here.
            try {
                requireContext().unregisterReceiver(it)
            } catch (_: Exception) {
            }
        }
        wxqCreateTeamReceiver = null
        EventBusUtils.unregister(this)
        mScrollAwardView.stop()
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowChanged(event: ViewState2) {
        // 更新本地 entryList 中的关注状态
        if (entryList.isEmpty()) return
        entryList = entryList.map { item ->
            if (item.userId?.toString() == event.text) {
                item.copy(isFollowed = event.isVisible)
            } else item
        }
        entryBinder?.bind(entryList)
    }

    /**
     * Any of the three login or register actions reloads the rank entry for the new session.
     */
    override fun onReceiveBroadcast(action: String?, intent: Intent?) {
        super.onReceiveBroadcast(action, intent)
        when (action) {
            SessionActions.ACTION_OTHER_LOGIN_SUCCESS,
            SessionActions.ACTION_LOGIN_SUCCESS,
            SessionActions.ACTION_REGISTER_SUCCESS -> requestInfluenceRankEntry()
        }
    }

    override fun provideLayoutResId(): Int = R.layout.timelines_update_fragment_layout

    override fun provideBroadcastActions(): Array<String> {
        // A null array from super is treated as empty, and the three session actions are appended
        // to it.
        return (super.provideBroadcastActions().orEmpty().asList() + listOf(
            SessionActions.ACTION_OTHER_LOGIN_SUCCESS,
            SessionActions.ACTION_LOGIN_SUCCESS,
            SessionActions.ACTION_REGISTER_SUCCESS
        )).toTypedArray()
    }

    /**
     * Ignored while the fragment is detached or has no root view.
     */
    fun refresh() {
        if (!isAdded || mRootView == null) return
        refreshAll()
    }

    fun refreshTeamActivitySubType() {
        if (!isAdded || mRootView == null) return
        val adapter = viewPager.adapter as? NewHomeFragViewPagerAdapter

        // 使用viewPager.post延后执行
        viewPager.post {
            findTimelinesTeamTaskFragment(adapter)?.buildPages()
        }
    }

    /**
     * Keys from the incoming bundle are copied into this fragment's arguments as strings, creating
     * the bundle if absent. Blank topTaskNo or activityStatus counts as missing.
     */
    fun updateArguments(arguments: Bundle?) {
        if (!isAdded || mRootView == null) return
        val groupType = arguments?.getString("groupType")
        val topTaskNo = arguments?.getString("topTaskNo")?.takeIf { it.isNotEmpty() }
        val activityStatus = arguments?.getString("activityStatus")?.takeIf { it.isNotEmpty() }
        arguments?.let { targetArguments ->
            val currentArguments = this.arguments ?: Bundle().also { this.arguments = it }
            targetArguments.keySet().forEach { key ->
                currentArguments.putString(key, targetArguments.getString(key))
            }
        }

        val selectedIndex = TimeLinesConfig.buildTabs().indexOfFirst { it.getKind() == groupType }.coerceAtLeast(0)
        viewPager.setCurrentItem(selectedIndex, false)
        val adapter = viewPager.adapter as? NewHomeFragViewPagerAdapter

        // 组队任务深链：交给组队Tab处理
        if (groupType == "3" || !topTaskNo.isNullOrEmpty() || !activityStatus.isNullOrEmpty()) {
            val teamFragment = findTimelinesTeamTaskFragment(viewPager.adapter as? NewHomeFragViewPagerAdapter)
            if (teamFragment != null) {
                teamFragment.updateArguments(arguments)
            } else {
                if (topTaskNo.isNullOrEmpty() && activityStatus.isNullOrEmpty()) {
                    return
                }
                // If the adapter already holds the expected page count, this call returns early
                // and no team fragment is created.
                buildPages()
                viewPager.post {
                    findTimelinesTeamTaskFragment(viewPager.adapter as? NewHomeFragViewPagerAdapter)
                        ?.updateArguments(arguments)
                }
            }
            return
        }
        // 其他深链：交给当前列表Fragment处理
        val currentFragment = adapter?.fragmentAt(viewPager.currentItem)
        if (currentFragment is TimelinesUpdateListFragment) {
            currentFragment.updateArguments(arguments)
        }
    }

    private fun refreshAll() {
        // Shared countdown for the two loads. Rank done gives 1, the tab done gives 0, and only
        // then is finishRefresh called.
        val pending = intArrayOf(2)
        requestInfluenceRankEntry { tryFinishRefresh(pending) }
        refreshCurrentTab { tryFinishRefresh(pending) }
    }

    /**
     * The hot tab is kind "-1". The tab list index is assumed to match the pager page index.
     */
    private fun isHotTabSelected(): Boolean {
        if (!isAdded || viewPager.adapter == null) return false
        val currentIndex = viewPager.currentItem
        val currentTab = TimeLinesConfig.buildTabs().getOrNull(currentIndex)
        return currentTab?.getKind() == "-1"
    }

    private fun dpToPx(dp: Float): Float {
        return dp * resources.displayMetrics.density
    }

    /**
     * 16dp converted with the screen density, for example 48px at density 3.
     */
    private fun teamTaskTagHeightPx(): Int {
        return dpToPx(16f).toInt()
    }

    /**
     * Builds a horizontal row with the title at 15dp in the selected or normal color, plus, when
     * showTag is true, a 16dp-high tag image loaded from imageUrl.
     */
    private fun createTeamTaskTabView(title: String, selected: Boolean, showTag: Boolean, imageUrl: String): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            val textView = TextView(context).apply {
                text = title
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                includeFontPadding = false
                val textColorRes = if (selected) CommonsR.color.tab_text_selected else CommonsR.color.tab_text_normal
                setTextColor(ContextCompat.getColor(context, textColorRes))
            }
            addView(textView)

            if (showTag) {
                val imageView = VipImageView(context).apply {
                    // The image is fit centered inside the fixed-height, aspect-ratio-sized view.
                    hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        teamTaskTagHeightPx()
                    ).apply {
                        marginStart = dpToPx(2f).toInt()
                    }
                    setAspectRatio(TEAM_TASK_TAG_ASPECT_RATIO)
                }

                FrescoHelper.urlRequest(imageUrl)
                    .options()
                    .build()
                    .into(imageView)
                addView(imageView)
            }
        }
    }

    /**
     * The award bar is allowed only while the hot tab is selected, and it is called on every tab
     * or page change.
     */
    internal fun syncBrowseTaskBarWithTab() {
        mScrollAwardView.setAllowedOnHotTab(isHotTabSelected())
    }

    /**
     * Returns the first team-task page in adapter order, or null when there is no adapter or no
     * such page.
     */
    private fun findTimelinesTeamTaskFragment(adapter: NewHomeFragViewPagerAdapter?): TimelinesTeamTaskFragment? {
        if (adapter == null) return null
        for (i in 0 until adapter.count) {
            when (val fragment = adapter.fragmentAt(i)) {
                is TimelinesTeamTaskFragment -> return fragment
            }
        }
        return null
    }

    /**
     * The tag needs tasks allowed and an active task or a tag URL, and it is drawn only if the URL
     * is non-blank. No kind-"3" tab means nothing changes.
     */
    internal fun updateTeamTaskTag() {
        val otherInfo = TimeLinesConfig.getDataConfig()?.otherInfo
        val showTag = (TimeLinesConfig.isAllowTask()) && (
            otherInfo?.hasActiveTeamTask == true ||
                !otherInfo?.teamTaskTagImageUrl.isNullOrBlank()
            )
        val teamTaskTagImageUrl = otherInfo?.teamTaskTagImageUrl.orEmpty()
        val tabs = TimeLinesConfig.buildTabs()
        val tabIndex = tabs.indexOfFirst { it.getKind() == "3" }
        if (tabIndex < 0) return

        val tab = tabLayout.getTabAt(tabIndex) ?: return
        // An empty tab text falls back to the fixed team-activity title.
        val title = tab.text?.toString().orEmpty().ifBlank { "组队活动" }
        tab.customView = createTeamTaskTabView(
            title = title,
            selected = tab.isSelected,
            showTag = showTag && teamTaskTagImageUrl.isNotBlank(),
            imageUrl = teamTaskTagImageUrl
        )
    }

    /**
     * Callbacks are queued before the active-job check, so a caller that joins a running request
     * is still notified when that request ends.
     */
    private fun requestInfluenceRankEntry(onComplete: (() -> Unit)? = null) {
        if (!TimeLinesConfig.isAllowInfluenceRank()) {
            entryList = emptyList()
            entryBinder?.reset()
            onComplete?.invoke()
            return
        }
        onComplete?.let { influenceRankPendingCompletes.add(it) }
        if (influenceRankJob?.isActive == true) return
        influenceRankJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val result = TimelinesRepository.requestInfluenceRankList(3)
                if (result is BizResult.SuccessResult) {
                    val list = result.data?.data?.rankList.orEmpty()
                    entryList = list
                    if (list.isEmpty()) {
                        entryBinder?.reset()
                    } else {
                        entryBinder?.bind(list)
                    }
                } else {
                    entryList = emptyList()
                    entryBinder?.reset()
                }
            } finally {
                // The queue is copied and cleared before invoking, so a callback added during
                // invocation waits for the next request.
                val pending = influenceRankPendingCompletes.toList()
                influenceRankPendingCompletes.clear()
                pending.forEach { it.invoke() }
            }
        }
    }

    /**
     * For a missing or unknown page type the callback runs at once, so the refresh countdown still
     * reaches zero.
     */
    private fun refreshCurrentTab(onComplete: (() -> Unit)? = null) {
        val adapter = viewPager.adapter as? NewHomeFragViewPagerAdapter
        val fragment = adapter?.fragmentAt(viewPager.currentItem)
        when (fragment) {
            is TimelinesUpdateListFragment -> fragment.onRefresh(onComplete)
            is TimelinesOfficialFragment -> fragment.refresh(onComplete)
            is TimelinesTeamTaskFragment -> fragment.refresh(onComplete)
            else -> onComplete?.invoke()
        }
    }

    private fun tryFinishRefresh(pending: IntArray) {
        pending[0]--
        if (pending[0] > 0) return
        // The fragment is checked again inside the post, since it may detach before the posted
        // block runs.
        if (!isAdded || mRootView == null) return
        refreshLayout.post {
            if (!isAdded || mRootView == null) return@post
            refreshLayout.finishRefresh()
        }
    }

    /**
     * Runs on a "wxq_create_team" broadcast. It does nothing when there is no team-task page.
     */
    private fun refreshTeamListAfterWxqCreate() {
        val adapter = viewPager.adapter as? NewHomeFragViewPagerAdapter
        findTimelinesTeamTaskFragment(adapter)?.refreshAllActivityListFragments()
    }

    /**
     * Scroll offsets reach the award view only while the hot tab is selected.
     */
    fun onScrolled(dx: Int, dy: Int) {
        if(!isHotTabSelected()){
            return
        }
        mScrollAwardView.onScrolled(dx, dy)
    }

    /**
     * Scroll state changes are likewise forwarded only on the hot tab.
     */
    fun onScrollStateChanged(newState: Int) {
        if(!isHotTabSelected()){
            return
        }
        mScrollAwardView.onScrollStateChanged(newState)
    }
}
