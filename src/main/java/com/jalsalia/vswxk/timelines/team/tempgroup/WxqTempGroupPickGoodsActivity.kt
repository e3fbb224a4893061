/*
 * Lets the user pick up to MAX_SELECT goods from a paged three-column grid and returns their ids,
 * together with groupNo, to the caller as an RESULT_OK Intent. initView reads the extras and,
 * inside one coroutine, decides whether tabs are shown (possibly from the group banner), builds
 * them, reports the page visit and loads the first page. Each tab keeps its own TempGroupState
 * (items, pageIndex, hasMore, refreshing), and tabState() picks it from currentTab. Loads write
 * into the state they were started for and touch the UI only while that state is still the current
 * one. The selection set is shared by both tabs, so picks survive tab switches.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.android.material.tabs.TabLayout
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.PromoteGoodsModel
import com.jalsalia.vswxk.main.ui.repository.ShareHistoryRepository
import com.jalsalia.vswxk.promotion.ui.utils.GridSpacingItemDecoration
import kotlinx.coroutines.launch
import app.netresult.BizResult

class WxqTempGroupPickGoodsActivity : BaseCommonActivity() {

    private lateinit var titleBar: TitleBarView
    private lateinit var tvFilterTip: TextView
    private lateinit var tabPick: TabLayout
    private lateinit var rvGoods: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var btnSend: TextView

    /**
     * Required extra: initView finishes the screen when it is empty, and the browse list is
     * fetched by it.
     */
    private var taskNo = ""
    /**
     * Sent back unchanged in the result and used to look up the banner when tabs were not
     * requested.
     */
    private var groupNo = ""

    /**
     * Used only as the team key for analytics calls.
     */
    private var teamNo = ""

    /**
     * True when the caller asked for tabs or the group banner reports isRank; when false, the tab
     * bar is hidden and only the browse list is reachable.
     */
    private var showRankTabs = false

    private var currentTab = TempGroupPickGoodsTab.BROWSE
    /** 浏览 Tab 独立列表；「推广记录」独立列表。 */
    private val browseState = TempGroupState()
    private val promoteState = TempGroupState()
    /**
     * A single flag shared by both tabs, so at most one load-more request runs at a time on this
     * screen.
     */
    private var loadingMore = false
    private var pageEntered = false

    private val numberTypeFace: Typeface? by lazy {
        FontManager.getInstance().typeface
    }

    /**
     * A linked set keeps insertion order, so the returned id list follows the order in which goods
     * were picked, and a goods id can only be counted once.
     */
    private val selectedIds = linkedSetOf<String>()
    /**
     * The adapter reads selection state through isSelected on each bind, so selectedIds stays the
     * only source of truth.
     */
    private val adapter = TempGroupPickGoodsListAdapter(
        onToggle = { goodsId -> toggleSelect(goodsId) },
        isSelected = { goodsId -> selectedIds.contains(goodsId) },
        onGoodsClick = { goods -> openGoodsDetail(goods) }
    )

    override fun initView(savedInstanceState: Bundle?) {
        taskNo = intent.getStringExtra(EXTRA_TASK_NO).orEmpty()
        groupNo = intent.getStringExtra(EXTRA_GROUP_NO).orEmpty()
        teamNo = intent.getStringExtra(EXTRA_TEAM_NO).orEmpty()
        showRankTabs = intent.getBooleanExtra(EXTRA_RANK_PICK_TABS, false)
        // Returning before bindViews means the lateinit views are never touched on this path.
        if (taskNo.isEmpty()) {
            ToastUtils.showLongToast("参数错误")
            finish()
            return
        }
        bindViews()
        // The order matters: the banner lookup may switch showRankTabs on, setupTabs depends on
        // that value, and loadFirst then loads the tab that is current after setup.
        lifecycleScope.launch {
            resolveRankTabsIfNeeded()
            setupTabs()
            reportPageEnterOnce()
            loadFirst(true)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun provideLayoutResId(): Int = R.layout.wxq_activity_temp_group_pick_goods

    override fun initListener() {}

    private fun bindViews() {
        titleBar = findViewById(R.id.title_bar)
        tvFilterTip = findViewById(R.id.tvFilterTip)
        tabPick = findViewById(R.id.tabPick)
        rvGoods = findViewById(R.id.rvGoods)
        tvEmpty = findViewById(R.id.tvEmpty)
        btnSend = findViewById(R.id.btnSend)

        titleBar.setTitle("分享商品")
        titleBar.setLeftBtnClickListener { finish() }

        val padding = DensityUtils.dpToPx(12)
        val spacing = DensityUtils.dpToPx(8)
        rvGoods.setPadding(padding, 0, padding, 0)
        rvGoods.clipToPadding = false
        val layoutManager = GridLayoutManager(this, 3)
        // Positions at or past the goods count (the footer row) span all 3 columns; goods cells
        // take one column each.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position >= adapter.getGoodsItemCount()) {
                    3
                } else {
                    1
                }
            }
        }
        rvGoods.layoutManager = layoutManager
        rvGoods.adapter = adapter
        rvGoods.addItemDecoration(GridSpacingItemDecoration(3, spacing, false))
        rvGoods.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can page; the check is skipped when the tab has no more
                // pages, a load is already running, or the list is empty.
                if (dy <= 0) return
                val state = tabState()
                if (!state.hasMore || loadingMore || adapter.getGoodsItemCount() == 0) return
                val lm = recyclerView.layoutManager as? GridLayoutManager ?: return
                val lastVisible = lm.findLastVisibleItemPosition()
                // Paging starts once the last visible item is within three of the end; with 30
                // goods it fires when position 27 becomes visible.
                val triggerPosition = adapter.getGoodsItemCount() - 3
                if (lastVisible >= triggerPosition) {
                    loadMore()
                }
            }
        })

        numberTypeFace?.let { btnSend.typeface = it }
        btnSend.setOnClickListener { confirmSend() }
        updateSendBtn()
        updateFilterTip()
    }

    /** 点击「发送（n）」将 selectedGoodsIds 与 groupNo 返回给调用方 */
    private fun confirmSend() {
        if (selectedIds.isEmpty()) return
        TempGroupAnalytics.trackPickSendClick(teamNo, selectedIds.size)
        val data = Intent().apply {
            putStringArrayListExtra(EXTRA_SELECTED_GOODS_IDS, ArrayList(selectedIds))
            putExtra(EXTRA_GROUP_NO, groupNo)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun setupTabs() {
        if (!showRankTabs) {
            tabPick.visibility = View.GONE
            return
        }
        tabPick.visibility = View.VISIBLE
        suppressTabCallback = true
        tabPick.removeAllTabs()
        TempGroupPickGoodsTab.entries.forEach { tab ->
            tabPick.addTab(tabPick.newTab().setText(tab.title))
        }
        tabPick.getTabAt(0)?.select()
        suppressTabCallback = false
        tabPick.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (suppressTabCallback) return
                onTabChanged(TempGroupPickGoodsTab.fromTabIndex(tab?.position ?: 0), fromUser = true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private var suppressTabCallback = false

    private fun tabState(): TempGroupState {
        return if (currentTab == TempGroupPickGoodsTab.PROMOTE) promoteState else browseState
    }

    private fun onTabChanged(tab: TempGroupPickGoodsTab, fromUser: Boolean) {
        // Reselecting the current tab after it has loaded does nothing. A tab whose state already
        // has refreshing set reuses its cached items, and any other tab loads page 1 with the
        // progress dialog.
        if (currentTab == tab && tabState().refreshing) return
        currentTab = tab
        updateFilterTip()
        if (fromUser) {
            TempGroupAnalytics.trackPickTabClick(teamNo, tab.analyticsType)
        }
        val state = tabState()
        if (state.refreshing) {
            applyTabStateToUi(state)
        } else {
            loadFirst(true)
        }
    }

    private fun applyTabStateToUi(state: TempGroupState) {
        // Results for a tab the user has left are kept in its state but not drawn.
        if (state !== tabState()) return
        adapter.submit(state.items, true)
        tvEmpty.text = emptyHint()
        tvEmpty.visibility = if (state.items.isEmpty()) View.VISIBLE else View.GONE
        updateLoadFooter(state)
    }

    private fun emptyHint(): String {
        return if (currentTab == TempGroupPickGoodsTab.PROMOTE) "暂无推广记录" else "暂无商品"
    }

    private fun updateFilterTip() {
        tvFilterTip.visibility = View.VISIBLE
        tvFilterTip.text = if (showRankTabs) {
            "已过滤失效的商品"
        } else {
            "仅可以分享符合该活动的商品"
        }
    }

    private fun loadFirst(showDialog: Boolean) {
        val state = tabState()
        // Resets paging for the current tab only; the items are kept until the response arrives,
        // so a failed reset clears them in onLoadFailed.
        state.pageIndex = 1
        state.hasMore = true
        adapter.setFooterState(TempGroupPickGoodsListAdapter.FooterState.HIDDEN)
        lifecycleScope.launch {
            if (showDialog) ProgressDialogHelper.showDialog(this@WxqTempGroupPickGoodsActivity)
            when (currentTab) {
                TempGroupPickGoodsTab.BROWSE -> loadBrowsePage(state, reset = true)
                TempGroupPickGoodsTab.PROMOTE -> loadPromotePage(state, reset = true)
            }
            if (showDialog) ProgressDialogHelper.dismissDialog()
        }
    }

    private fun loadMore() {
        val state = tabState()
        if (!state.hasMore || loadingMore) return
        loadingMore = true
        adapter.setFooterState(TempGroupPickGoodsListAdapter.FooterState.LOADING)
        // Captured before launching; pageIndex only moves forward after a successful page that
        // reports more data.
        val requestPage = state.pageIndex
        lifecycleScope.launch {
            when (currentTab) {
                TempGroupPickGoodsTab.BROWSE -> loadBrowsePage(state, reset = false, page = requestPage)
                TempGroupPickGoodsTab.PROMOTE -> loadPromotePage(state, reset = false, page = requestPage)
            }
            loadingMore = false
        }
    }

    private suspend fun loadBrowsePage(state: TempGroupState, reset: Boolean, page: Int = 1) {
        when (val result = TempGroupRepository.fetchGoodsList(taskNo, page)) {
            is BizResult.SuccessResult -> {
                val data = result.data?.data
                mergeList(state, data?.goodsList.orEmpty(), reset)
                // A missing body or hasMore counts as the end. When more pages exist, page 2 sets
                // pageIndex to 3; otherwise pageIndex stays where it was.
                state.hasMore = data?.hasMore == true
                if (state.hasMore) {
                    state.pageIndex = page + 1
                }
                // Marks the state as loaded, which onTabChanged uses to show cached items instead
                // of fetching again.
                state.refreshing = true
                applyTabStateToUi(state)
            }
            is BizResult.ErrorResult -> {
                ToastUtils.showLongToast(result.errorMsg)
                onLoadFailed(state, reset)
            }
            is BizResult.ThrowableResult -> {
                ToastUtils.showLongToast("网络异常")
                onLoadFailed(state, reset)
            }
        }
    }

    private suspend fun loadPromotePage(state: TempGroupState, reset: Boolean, page: Int = 1) {
        when (val result = ShareHistoryRepository.queryShareHistory(page, PROMOTE_PAGE_SIZE)) {
            is BizResult.SuccessResult -> {
                val data = result.data?.data
                val goodsList = data?.goodsList.orEmpty().map { it.toGoodsItem() }
                mergeList(state, goodsList, reset)
                // Paging continues only when the page is not flagged last and is non-empty. For
                // example, 15 items with isLast false give hasMore true and pageIndex page + 1; an
                // empty page ends paging even if isLast is false.
                state.hasMore = (data == null || !data.isLast) && goodsList.isNotEmpty()
                if (state.hasMore) {
                    state.pageIndex = page + 1
                }
                state.refreshing = true
                applyTabStateToUi(state)
            }
            is BizResult.ErrorResult -> {
                ToastUtils.showLongToast(result.errorMsg)
                onLoadFailed(state, reset)
            }
            is BizResult.ThrowableResult -> {
                ToastUtils.showLongToast("网络异常")
                onLoadFailed(state, reset)
            }
        }
    }

    private fun mergeList(
        state: TempGroupState,
        list: List<GoodsListQueryEntity.GoodsListItemVo>,
        reset: Boolean
    ) {
        // On reset, the old items are dropped before appending; otherwise the new page is added
        // after the existing ones.
        if (reset) state.items.clear()
        state.items.addAll(list)
        if (state === tabState()) adapter.submit(state.items, true)
    }

    private fun onLoadFailed(state: TempGroupState, reset: Boolean) {
        // A failed reset always empties the state. A failed load-more keeps the items, hasMore and
        // pageIndex, so the next scroll retries the same page. refreshing stays unchanged, so a
        // never-loaded tab fetches again when selected.
        if (reset) state.items.clear()
        if (state !== tabState()) return
        if (reset) {
            adapter.submit(emptyList(), true)
            tvEmpty.visibility = View.VISIBLE
        }
        adapter.setFooterState(TempGroupPickGoodsListAdapter.FooterState.HIDDEN)
    }

    /**
     * When more pages remain the footer stays hidden, because paging is driven by scrolling.
     * NO_MORE is shown only under a non-empty, fully loaded list.
     */
    private fun updateLoadFooter(state: TempGroupState = tabState()) {
        if (state.items.isEmpty()) {
            adapter.setFooterState(TempGroupPickGoodsListAdapter.FooterState.HIDDEN)
        } else {
            adapter.setFooterState(if (state.hasMore) {
                TempGroupPickGoodsListAdapter.FooterState.HIDDEN
            } else {
                TempGroupPickGoodsListAdapter.FooterState.NO_MORE
            })
        }
    }

    private fun toggleSelect(goodsId: String) {
        if (goodsId.isEmpty()) return
        val willSelect = !selectedIds.contains(goodsId)
        if (willSelect) {
            // At the limit, adding is refused with a toast, but deselecting still works; with 9
            // picked, a tenth tap on a new item changes nothing.
            if (selectedIds.size >= MAX_SELECT) {
                ToastUtils.showLongToast("最多选 $MAX_SELECT 件")
                return
            }
            selectedIds.add(goodsId)
        } else {
            selectedIds.remove(goodsId)
        }
        TempGroupAnalytics.trackPickGoodsClick(teamNo, goodsId, willSelect)
        // Only the changed item is refreshed, and analytics and the button run only when the set
        // actually changed.
        adapter.notifyGoodsSelectionChanged(goodsId)
        updateSendBtn()
    }

    @SuppressLint("SetTextI18n")
    private fun updateSendBtn() {
        val count = selectedIds.size
        btnSend.text = "发送（$count）"
        btnSend.isEnabled = count > 0
        // With no selection the button is disabled and drawn at 40% opacity; confirmSend also
        // ignores an empty set.
        btnSend.alpha = if (count > 0) 1f else 0.4f
    }

    private fun openGoodsDetail(goods: GoodsListQueryEntity.GoodsListItemVo) {
        // Goods without a targetId cannot be opened.
        val goodsId = goods.targetId.orEmpty()
        if (goodsId.isEmpty()) return
        val req = UrlRouterParams().apply {
            pageUrl = "wxkrouter://shopping/product_detail"
            paramMap["productId"] = goodsId
            // adCode is added to the route only when present and non-empty.
            goods.adCode?.takeIf { it.isNotEmpty() }?.let {
                paramMap["adCode"] = it
            }
        }
        UrlRouterManager.instance.startRoute(this, req)
    }

    private fun reportPageEnterOnce() {
        // Guards against repeated enter events for the life of this activity instance.
        if (pageEntered) return
        pageEntered = true
        TempGroupAnalytics.enterPickPage(teamNo)
    }

    /** 未通过参数开启 Tab 时，按团 Banner 的 isRank 决定是否展示 Tab */
    private suspend fun resolveRankTabsIfNeeded() {
        // Skipped when tabs were already requested or there is no groupNo; any non-success result
        // leaves the tabs off.
        if (showRankTabs || groupNo.isEmpty()) return
        when (val banner = TempGroupRepository.fetchBanner(groupNo)) {
            is BizResult.SuccessResult -> {
                showRankTabs = banner.data?.data?.isRank() == true
            }
            else -> Unit
        }
    }

    /**
     * A PromoteGoodsModel is itself a GoodsListItemVo, so the conversion returns the same object.
     */
    private fun PromoteGoodsModel.toGoodsItem(): GoodsListQueryEntity.GoodsListItemVo = this

    companion object {
        const val EXTRA_TASK_NO = "taskNo"
        const val EXTRA_GROUP_NO = "groupNo"
        const val EXTRA_TEAM_NO = "teamNo"
        const val EXTRA_SELECTED_GOODS_IDS = "selectedGoodsIds"
        const val EXTRA_RANK_PICK_TABS = "rankPickTabs"

        /**
         * Upper bound on selectedIds enforced in toggleSelect.
         */
        private const val MAX_SELECT = 9
        /**
         * Page size sent only with the promote-history query; the browse query passes just the
         * page number.
         */
        private const val PROMOTE_PAGE_SIZE = 15
    }
}
