/*
 * Shows a paged list of timeline content cards and reports which of them the user has seen.
 * TimelinesViewModel does every load and posts (result, isMore) pairs to timelinesLiveData, which
 * initData renders into the adapter, the footer and the loading layout. Loads start from
 * pull-to-refresh, the outer onRefresh(onComplete), XRecyclerView load-more, login broadcasts,
 * EventBus events and the two-tab switch. View properties are lazy over mRootView, so the first
 * use of mRecyclerView also installs decorations and the single or two-column layout.
 * viewModel.initArguments must run before any sceneType or groupType check, which is why both
 * initView and loadData call it.
 */
package com.jalsalia.vswxk.timelines

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.session.SessionActions
import app.gson.EventBusUtils
import app.model.ConfigChangedEvent
import app.model.ContentInfo
import app.model.CounterInfo
import app.model.ViewState2
import app.model.ItemList
import app.model.SettingsInfo
import app.model.TitleInfo
import app.res2.ColorRes
import res.Layouts
import res.ViewIds
import app.netresult.BizResult
import screen.ScreenLayoutChangedEvent
import app.res3.SessionUtils
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterKeys
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.net.util.NetErrorMapper
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FoldGridLayoutHelper
import com.jalsalia.vswxk.main.manager.TimelinesUnreadManager
import com.jalsalia.vswxk.main.model.reponse.TimelinesDataResult
import com.jalsalia.vswxk.main.ui.activity.MainActivity
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.TimelinesRefreshEvent
import com.jalsalia.vswxk.timelines.adapter.TimelinesListAdapter
import com.jalsalia.vswxk.timelines.item.panel.CommonParams
import com.jalsalia.vswxk.timelines.item.viewholder.TimelinesViewHolder
import com.jalsalia.vswxk.timelines.viewmodel.TimelinesViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements XRecyclerView.ListViewListener so the list's pull callbacks arrive at onRefresh() and
 * onLoadMore().
 */
class TimelinesUpdateListFragment : BaseCommonFragment(), XRecyclerView.ListViewListener {

    /**
     * Bottom-only spacing used by the single-column layout; created once together with
     * timelinesGridDecoration.
     */
    private var timelinesSingleDecoration: RecyclerView.ItemDecoration? = null
    private var timelinesGridDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Kept across layout switches so returning to single-column mode reuses one
     * VirtualLayoutManager.
     */
    private var timelinesVirtualLayoutManager: VirtualLayoutManager? = null
    /**
     * Last applied mode, compared on each switch request to skip work when nothing changed; starts
     * false, matching single-column mode.
     */
    private var timelinesListExpandedGrid: Boolean = false
    /**
     * One-shot callback from onRefresh(onComplete); the next first-page result invokes it and
     * clears it, so it fires at most once per refresh.
     */
    private var outerRefreshComplete: (() -> Unit)? = null

    /**
     * Picks the two-column staggered grid when FoldGridLayoutHelper.isExpandedGrid is true, else
     * the single-column VirtualLayoutManager. The early return needs both an unchanged mode and an
     * existing layout manager, so the first call from mRecyclerView's setup always installs one
     * even though the mode starts false.
     */
    private fun applyTimelinesListGridLayout(rv: XRecyclerView) {
        val grid = FoldGridLayoutHelper.isExpandedGrid(context)
        if (grid == timelinesListExpandedGrid && rv.layoutManager != null) {
            return
        }
        // Removes from the last index down so the remaining indices stay valid, and so the two
        // decorations never stack.
        for (i in rv.itemDecorationCount - 1 downTo 0) {
            rv.removeItemDecorationAt(i)
        }
        if (grid) {
            // A new staggered manager is created on each switch into grid mode, unlike the cached
            // virtual one.
            val manager = FoldGridLayoutHelper.createTwoColumnStaggered()
            rv.layoutManager = manager
            timelinesGridDecoration?.let { rv.addItemDecoration(it) }
        } else {
            if (timelinesVirtualLayoutManager == null) {
                timelinesVirtualLayoutManager = VirtualLayoutManager(rv.context)
            }
            rv.layoutManager = timelinesVirtualLayoutManager
            timelinesSingleDecoration?.let { rv.addItemDecoration(it) }
        }
        timelinesListExpandedGrid = grid
        (rv.layoutManager as? StaggeredGridLayoutManager)?.invalidateSpanAssignments()
        rv.adapter?.notifyDataSetChanged()
        // Posted so exposure reporting reads visible positions after the next layout under the new
        // manager.
        rv.post {
            timelinesViewReport(rv)
            sendTimelinesCp(rv)
        }
    }

    private fun disabledRefresh() {
        refreshLayout.setEnableRefresh(false)
    }

    /**
     * Both decorations are assigned together, so a non-null single decoration means this already
     * ran.
     */
    private fun ensureTimelinesItemDecorations(context: Context) {
        if (timelinesSingleDecoration != null) return
        // 8dp is converted to pixels once and captured by the decoration below.
        val spacing = DensityUtils.dp2px(8)
        timelinesSingleDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = spacing
            }
        }
        timelinesGridDecoration = FoldGridLayoutHelper.createTwoColumnItemDecoration(
            context,
            rowGapDp = 8f,
            listPaddingHorizontalDp = 8f,
            firstRowTopDp = 8f
        )
    }

    /**
     * Returns the nearest TimelinesUpdateFragment ancestor, but only when hosted in MainActivity;
     * otherwise, or when no ancestor matches, returns null.
     */
    internal fun getTimelinesUpdateFragment (): TimelinesUpdateFragment? {
        if (activity !is MainActivity){
            return null
        }
        var parent:Fragment? = parentFragment
        while (parent!=null){
            if (parent is TimelinesUpdateFragment){
                return parent
            }
            parent = parent.parentFragment
        }
        return null
    }

    /**
     * Builds the tracking params read by sendTimelinesCp. A page_type argument wins; if it is null
     * or empty it is mapped from sceneType, so with no argument and sceneType "2" it becomes
     * "follow", and any other sceneType leaves it as it was.
     */
    private fun initCpData() {
        listAdapter.params = CommonParams().apply {
            pageType = arguments?.getString("page_type")
            if (pageType.isNullOrEmpty()){
                when (viewModel.sceneType) {
                    "1" -> pageType = "timelines"
                    "2" -> pageType = "follow"
                    "3" -> pageType = "my_timelines"
                }
            }
            // Group values are copied at call time; updateArguments calls this again to pick up
            // new values.
            groupType = viewModel.groupType
            groupId = viewModel.groupId
        }
    }

    private fun initExchangeView() {
        // The two-tab switch only appears when sceneType and groupType are both "1". groupId
        // "1002000" selects the second tab and any other value the first.
        if (TextUtils.equals("1", viewModel.sceneType) && TextUtils.equals("1", viewModel.groupType)){
            rootView?.run {
                findViewById<View>(ViewIds.exchangeLayout).visibility = View.VISIBLE
                val tv1 = findViewById<TextView>(ViewIds.exchangeTabFirst)
                val tv2 = findViewById<TextView>(ViewIds.exchangeTabSecond)
                when (viewModel.groupId){
                    "1002000"->{
                        tv2.isSelected = true
                        tv1.isSelected = false
                    }
                    else->{
                        tv1.isSelected = true
                        tv2.isSelected = false
                    }
                }
                tv1.setOnClickListener{
                    // Tapping the already selected tab does nothing. Setting isNeedRefresh to
                    // false makes the next result log the timelines expose event in initData,
                    // which then sets it back.
                    if (viewModel.groupId != "1001000"){
                        viewModel.groupId = "1001000"
                        setSelectedState(tv1, tv2)
                        viewModel.isNeedRefresh = false
                        requestTimelinesListData(false)
                    }
                }
                tv2.setOnClickListener{
                    if (viewModel.groupId != "1002000"){
                        viewModel.groupId = "1002000"
                        setSelectedState(tv2, tv1)
                        viewModel.isNeedRefresh = false
                        requestTimelinesListData(false)
                    }
                }
            }
        }

    }

    private fun initLotteryReminder() {
        rootView?.run {
            val config = TimeLinesConfig.getDataConfig()
            // The reminder is handled only with a loaded config, sceneType "1" and groupType "-1"
            // or "2"; otherwise the layout's visibility is left untouched.
            if (config != null && TextUtils.equals("1", viewModel.sceneType) && (TextUtils.equals("-1", viewModel.groupType) || TextUtils.equals("2", viewModel.groupType))){
                val bg = findViewById<View>(ViewIds.lotteryReminderLayout)
                // Hidden when the reminder text is null or empty, and in that case its text and
                // button are never set.
                bg.visibility = if (config.lotteryReminder?.reminderText.isNullOrEmpty()) View.GONE else View.VISIBLE
                if (!config.lotteryReminder?.reminderText.isNullOrEmpty()){
                    config.lotteryReminder?.let{ reminder ->
                        findViewById<TextView>(ViewIds.lotteryReminderText).run {
                            text = ViewUtils.getFormatColorText(reminder.reminderText, reminder.placeholders, ContextCompat.getColor(context, ColorRes.highlight))
                        }
                        findViewById<TextView>(ViewIds.lotteryReminderButton).run {
                            text = "立即抽奖"
                            if (!reminder.destUrl.isNullOrEmpty()){
                                setOnClickListener {
                                    // Routing waits for login; the callback starts the route to
                                    // destUrl.
                                    requestLoginForCallback(true) { _ ->
                                        UrlRouterManager.getInstance().startRoute(context, reminder.destUrl)
                                    }
                                }
                            }
                            // The button is hidden without a destUrl, which is also the only case
                            // where no click listener is set.
                            visibility = if (reminder.destUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                        }
                    }

                }

            }
        }
    }

    private fun initUnreadCountView() {
        // Same scene and group gate as the lottery reminder; the unread LiveData observer reruns
        // this on each change.
        if (!TextUtils.equals("1", viewModel.sceneType) || (!TextUtils.equals("-1", viewModel.groupType) && !TextUtils.equals("2", viewModel.groupType))){
            return
        }
        val unreadCount: Int = TimelinesUnreadManager.getUnreadCount()
        rootView?.run {
            val layout = findViewById<View>(ViewIds.unreadCountLayout)
            layout.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
            if (unreadCount > 0) {
                findViewById<TextView>(ViewIds.unreadCountText).run {
                    // Counts above 99 are capped in the text, so 150 shows "99+" while 5 shows
                    // "5".
                    text = ViewUtils.getFormatColorText("您有{0}条未读的新动态，超多干货不要错过", listOf(if (unreadCount > 99) "99+" else unreadCount.toString()), ContextCompat.getColor(context, ColorRes.highlight))
                }
                findViewById<TextView>(ViewIds.unreadCountButton).run {
                    text = "去看看"
                    setOnClickListener {
                        val param = UrlRouterParams()
                        param.paramMap[UrlRouterKeys.QUERY_UNREAD_KEY] = "1"
                        param.paramMap[UrlRouterKeys.TITLE_KEY] = "未读动态"
                        param.pageUrl = "wxkrouter://main/v_share_circle_timelines"
                        UrlRouterManager.getInstance().startRoute(context, param)
                        // Resets the stored count to "0" after starting the unread list route.
                        TimelinesUnreadManager.setUnreadCount("0")
                    }
                }


            }

        }


    }

    /**
     * Same ancestor walk as getTimelinesUpdateFragment but without the MainActivity check.
     */
    private fun isUnderTimelinesUpdate (): Boolean{
        var parent:Fragment? = parentFragment
        while (parent!=null){
            if (parent is TimelinesUpdateFragment){
                return true
            }
            parent = parent.parentFragment
        }
        return false
    }

    private fun refreshTimelinesListWidget(data: TimelinesDataResult?, isMore: Boolean) {
        // A null payload leaves the list, footer and loading layout as they were.
        if (data == null) return
        // A missing isLast counts as the last page, which turns load-more off.
        val isLast = data.isLast ?: true
        if (isMore) {
            listAdapter.addData(data.shareContentInfoList)
        } else {
            listAdapter.setData(data.shareContentInfoList)
            // A first page replaces the data and scrolls to the top after the replacement is
            // applied.
            mRecyclerView.post {
                mRecyclerView.scrollToPosition(0)
            }
        }
        // Waits 500 ms so the new items are bound before visible positions are read; items are
        // marked viewed only in unread mode, while exposure is always logged.
        mRecyclerView.postDelayed(
            {
                if (viewModel.queryUnread == "1"){
                    timelinesViewReport(mRecyclerView)
                }
                sendTimelinesCp(mRecyclerView)
            },
            500
        )
        if (isLast) {
            mRecyclerView.setPullLoadEnable(false)
            mRecyclerView.setFooterHintTextAndShow("已经到底了")
        } else {
            mRecyclerView.setPullLoadEnable(true)
            mRecyclerView.setFooterHintTextAndShow("上拉显示更多")
        }
        // Decided from the adapter's total after the update, so an empty appended page still shows
        // the content.
        if (listAdapter.itemCount > 0) {
            loadingLayout.showContent()
        } else {
            loadingLayout.showEmpty()
        }
    }

    private fun requestTimelinesListData(isMore: Boolean) {
        // Results return through timelinesLiveData, not as a return value.
        viewModel.loadTimelines(lifecycleScope, isMore)
    }

    private fun setSelectedState(selectedView: TextView, unselectedView: TextView) {
        selectedView.isSelected = true
        unselectedView.isSelected = false
    }

    protected override fun initListener() {
        // Clears contentId and reloads the data config and the first page, then posts
        // TimelinesRefreshEvent for other subscribers.
        refreshLayout.setOnRefreshListener {
            viewModel.contentId = null
            TimeLinesConfig.requestTimelinesDataConfig()
            requestTimelinesListData(false)
            EventBusUtils.post(TimelinesRefreshEvent())
        }
        goTopView.setOnClickListener {
            mRecyclerView.post {
                mRecyclerView.scrollToPosition(0)
            }
        }
        // Lifecycle-bound, so the banner only updates while this fragment's lifecycle is active.
        TimelinesUnreadManager.getUnreadLiveData().observe(this) {
            initUnreadCountView()
        }
    }

    protected override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        // A first-page result ends the refresh indicator and fires the one-shot outer callback; an
        // appended page only stops the footer spinner.
        viewModel.timelinesLiveData.observe(this) { (result, isMore) ->
            if (!isMore) {
                refreshLayout.finishRefresh()
                outerRefreshComplete?.invoke()
                outerRefreshComplete = null
            } else {
                mRecyclerView.stopLoadMore()
            }
            when (result) {
                is BizResult.SuccessResult -> {
                    refreshTimelinesListWidget(result.data?.data, isMore)
                }
                is BizResult.ErrorResult -> {
                    loadingLayout.showError(result.errorCode)
                }
                is BizResult.ThrowableResult -> {
                    // Thrown errors are mapped to an error code so both failure kinds use the same
                    // error view.
                    loadingLayout.showError(NetErrorMapper.toErrorCode(result.throwable).toInt())
                }
            }
            // Closes the progress dialog that the retry button opens.
            ProgressDialogHelper.dismissDialog()
            // Runs once after a tab switch. Here page_type comes from sceneType, "1" giving
            // "timelines" and anything else "follow", rather than from the adapter params.
            if (!(viewModel.isNeedRefresh)){
                if (listAdapter.params?.pageType == "timelines" || listAdapter.params?.pageType == "follow"){
                    val json = JsonObject()
                    json.addProperty("page_type", if(viewModel.sceneType == "1") "timelines" else "follow")
                    json.addProperty("group_type", viewModel.groupType)
                    json.addProperty("group_id", viewModel.groupId)
                    EventTracker.logActivityWithParam("active_weixiangke_wxq_timelines_expose", json)
                }
                viewModel.isNeedRefresh = true
            }
        }

    }

    protected override fun provideLayoutResId(): Int {
        return Layouts.timelinesUpdateList
    }

    override fun loadData() {
        // Arguments are read before initCpData, which depends on sceneType and the group values.
        viewModel.initArguments(arguments)
        initCpData()
        // No request is made here for sceneType "2".
        if (viewModel.sceneType == "2"){
            return
        }
        // loadingLayout lazily reads mRootView, so it is only touched once a root view exists.
        if (mRootView != null) {
            loadingLayout.showLoading()
        }
        requestTimelinesListData(false)
    }

    protected override fun initView(rootView: View?) {
        // Refresh is turned off for unread mode, the SEARCH list type, sceneType "2" or "3", or
        // when nested under a TimelinesUpdateFragment.
        viewModel.initArguments(arguments)
        initLotteryReminder()
        // Registered here and unregistered in onDestroy.
        EventBusUtils.register(this)
        initExchangeView()
        // A null sceneType is passed to the adapter as an empty string.
        listAdapter.mSceneType = viewModel.sceneType ?: ""
        if (viewModel.queryUnread == "1"){
            refreshLayout.setEnableRefresh(false)
        }
        if (viewModel.listType == "SEARCH"){
            refreshLayout.setEnableRefresh(false)
        }
        if (viewModel.sceneType == "2" || viewModel.sceneType == "3"){
            disabledRefresh()
        }
        if (isUnderTimelinesUpdate()){
            disabledRefresh()
        }
    }

    /**
     * Lazy lookups run on first access, which must come after mRootView is set.
     */
    private val refreshLayout by lazy { mRootView.findViewById<SmartRefreshLayout>(ViewIds.refreshLayout) }
    internal val goTopView by lazy { mRootView.findViewById<ImageView>(ViewIds.goTop) }
    /**
     * Configured once on first access; retry shows a progress dialog that initData's observer
     * dismisses.
     */
    private val loadingLayout by lazy {
        mRootView.findViewById<LoadingLayout4Home>(ViewIds.loadingLayout).apply {
            showBackBtn(false)
            showEmptyRetryLoadBtn(false)
            setEmptyTip("暂无动态~")
            setNeedRecommendData(false)
            setOnRetryClickListener {
                ProgressDialogHelper.showDialog(fragmentActivity)
                requestTimelinesListData(false)
            }

        }

    }
    internal val mRecyclerView by lazy {
        mRootView.findViewById<XRecyclerView>(ViewIds.recyclerView).apply {
            setPullLoadEnable(true)
            // Decorations are created before the layout is applied so applyTimelinesListGridLayout
            // has them to attach.
            ensureTimelinesItemDecorations(context)
            applyTimelinesListGridLayout(this)
            // The list adapter is wrapped in a HeaderWrapAdapter, which is what the RecyclerView
            // actually binds.
            delegateAdapter = HeaderWrapAdapter(listAdapter)
            adapter = delegateAdapter
            // Pull-to-refresh is left to the SmartRefreshLayout; this list only does load-more.
            setPullRefreshEnable(false)
            setPullLoadEnable(true)
            setXListViewListener(this@TimelinesUpdateListFragment)
            setFooterHintTextAndShow("已经到底了")
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Report exposure once scrolling has settled
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        timelinesViewReport(recyclerView)
                        sendTimelinesCp(recyclerView)
                    }
                }
            })
            // With no animator, updates such as deletions or status changes apply without item
            // animations.
            itemAnimator = null
        }
    }

    private var delegateAdapter: HeaderWrapAdapter? = null
    private val listAdapter = TimelinesListAdapter()
    /**
     * Created directly rather than through a ViewModelProvider, so it lives and dies with this
     * fragment instance.
     */
    private val viewModel = TimelinesViewModel()


    /**
     * 动态详情刷新点赞状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTimelinesLikeStatus(info: SettingsInfo) {
        // Items are matched by label; events without a label are ignored.
        info.label?.let {
            listAdapter.updateLikeStatus(it, info.isEnabled, info.priority)
        }
    }


    /*
     * 更新关注状态
     * */
    @Subscribe  ( threadMode = ThreadMode.MAIN)
    fun refreshUserFollowing(followed : ViewState2) {
        followed.text?.let {
            listAdapter.updateUserStatus(it,followed.isVisible)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTimelines(info: ContentInfo) {
        // Reloads only when the event's content equals the current groupId.
        if (info.content == viewModel.groupId){
            requestTimelinesListData(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTimelinesCommentStatus(info: CounterInfo) {
        info.name?.let {
            listAdapter.updateCommentCountStatus(it, info.count)
        }
    }


    /**
     * 动态刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTimelinesConfig(info: ConfigChangedEvent) {
        initLotteryReminder()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun viewTimelines(info: ItemList) {
        // Null item lists are ignored; the list is cast to List<String> before being passed on.
        info.items?.let {
            listAdapter.updateViewStatus(it as List<String>)
        }
    }

    /**
     * 删除动态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteTimelines(info: TitleInfo) {
        info.title?.let {
            listAdapter.deleteData(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScreenLayoutChanged(event: ScreenLayoutChangedEvent) {
        // The event can arrive before the view exists or after detaching; touching mRecyclerView
        // then would read a missing root view.
        if (!isAdded || view == null) {
            return
        }
        applyTimelinesListGridLayout(mRecyclerView)
    }

    fun onScrollChanged() {
        // Logs exposure only, without marking items viewed.
        sendTimelinesCp(mRecyclerView)
    }

    fun onRefresh(onComplete: (() -> Unit)?) {
        // Stores the one-shot callback that initData fires when this first-page load returns.
        outerRefreshComplete = onComplete
        mRecyclerView.scrollToPosition(0)
        viewModel.contentId = null
        // Config reload and the refresh event are skipped when nested under a
        // TimelinesUpdateFragment.
        if (!isUnderTimelinesUpdate()){
            TimeLinesConfig.requestTimelinesDataConfig()
            EventBusUtils.post(TimelinesRefreshEvent())
        }
        requestTimelinesListData(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    override fun onRefresh() {
        // XRecyclerView's own refresh callback passes no completion callback.
        onRefresh(null)
    }

    override fun onLoadMore() {
        requestTimelinesListData(true)
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
           // launchWhenResumed waits until the fragment is resumed, so exposure is read from
           // laid-out views.
           lifecycleScope.launchWhenResumed {
               sendTimelinesCp(mRecyclerView)
           }
        }
    }

    /**
     * Marks visible, not yet viewed items as viewed, only when SessionUtils.isRemembered. Items
     * are skipped if their position is past the data, their holder is not a TimelinesViewHolder,
     * they have no item or id, or they are not on screen. Any exception is caught and ignored, so
     * reporting never interrupts the UI.
     */
    internal fun timelinesViewReport(recyclerView: RecyclerView) {
        if (!SessionUtils.isRemembered()) {
            return
        }
        try {
            // A first position of -1 means nothing is visible, so nothing is reported.
            val first = ViewUtils.getRvFirstVisibleItem(recyclerView).let { if (it == -1) null else it } ?: return
            // Raises a last position below first to first, so first 3 and last -1 scan only
            // position 3.
            val last = ViewUtils.getRvLastVisibleItem(recyclerView).coerceAtLeast(first)
            val adapter = listAdapter
            val data = adapter.mDataList
            if (data.isEmpty()) return
            val ids = mutableListOf<String>()
            for (index in first..last) {
                if (index >= data.size) break
                val holder = recyclerView.findViewHolderForAdapterPosition(index)
                if (holder !is TimelinesViewHolder) continue
                val model = holder.item ?: continue
                // getGlobalVisibleRect returns false when no part of the card is on screen.
                if (!holder.itemView.getGlobalVisibleRect(Rect())) continue
                if (model.shareContentStats?.isViewed == true) {
                    continue
                }
                val id = model.shareContentInfo?.id ?: continue
                ids.add(id)
            }
            if (ids.isNotEmpty()) {
                viewModel.markContentViewed(lifecycleScope, ids)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Logs the content expose event for visible cards, viewed or not, with the same session check,
     * skip rules and ignored exceptions as timelinesViewReport. A card with no content type
     * contributes an empty string, so ids a and b with types t1 and none give content_id "a, b"
     * and content_type "t1, ".
     */
    internal fun sendTimelinesCp(recyclerView: RecyclerView) {
        if (!SessionUtils.isRemembered()) {
            return
        }
        try {
            val first = ViewUtils.getRvFirstVisibleItem(recyclerView).let { if (it == -1) null else it } ?: return
            val last = ViewUtils.getRvLastVisibleItem(recyclerView).coerceAtLeast(first)
            val adapter = listAdapter
            val data = adapter.mDataList
            if (data.isEmpty()) return
            val pairs = mutableListOf<Pair<String, String>>()
            for (index in first..last) {
                if (index >= data.size) break
                val holder = recyclerView.findViewHolderForAdapterPosition(index)
                if (holder !is TimelinesViewHolder) continue
                val model = holder.item ?: continue
                if (!holder.itemView.getGlobalVisibleRect(Rect())) continue
                val id = model.shareContentInfo?.id ?: continue
                val type = TimeLinesConfig.getContentType(model) ?: ""
                pairs.add(id to type)
            }
            if (pairs.isNotEmpty()) {
                // unzip keeps the pair order, so ids and types stay aligned position by position.
                val (ids, types) = pairs.unzip()
                val json = JsonObject()
                json.addProperty("page_type", adapter.params?.pageType)
                json.addProperty("group_type", adapter.params?.groupType)
                json.addProperty("group_id", adapter.params?.groupId)
                json.addProperty("content_type", types.joinToString())
                json.addProperty("content_id", ids.joinToString())
                EventTracker.logActivityWithParam("active_weixiangke_wxq_content_expose", json)
            }
        } catch (_: Exception) {
        }
    }


    fun updateArguments(arguments: Bundle?) {
        // Merges the new bundle, then rebuilds the tracking params and tab state before reloading
        // the first page.
        viewModel.updateFromBundle(arguments)
        initCpData()
        initExchangeView()
        requestTimelinesListData(false)
    }

    fun refreshList(ucode: String?, type: Int?) {
        // Sets the target user in the view model, then reloads the first page for that user.
        viewModel.targetUcode = ucode
        viewModel.userType = type
        requestTimelinesListData(false)
    }

    fun updateLoadingResource(emptyTips: String, imageSource: Int) {
        loadingLayout.apply {
            setEmptyTip(emptyTips)
            setEmptyImage(imageSource)
        }
    }

    protected override fun provideBroadcastActions(): Array<String> {
        // Appends the three login actions to the base actions; orEmpty covers a null base array.
        return super.provideBroadcastActions().orEmpty().toList().plus(listOf(SessionActions.ACTION_OTHER_LOGIN_SUCCESS, SessionActions.ACTION_LOGIN_SUCCESS, SessionActions.ACTION_REGISTER_SUCCESS)).toTypedArray()
    }

    protected override fun onReceiveBroadcast(action: String?, intent: Intent?) {
        super.onReceiveBroadcast(action, intent)
        when (action) {
            // Any of the three login actions reloads the first page.
            SessionActions.ACTION_OTHER_LOGIN_SUCCESS, SessionActions.ACTION_LOGIN_SUCCESS, SessionActions.ACTION_REGISTER_SUCCESS -> {
                requestTimelinesListData(false)
            }
        }
    }

    override fun isCancelPreloadData(): Boolean {
        return true
    }

}
