/*
 * Shows one discovery channel page built from a serialized goods-list tab: an optional gift card
 * with exactly three goods, an optional sort and filter bar, and a paged goods list, all inside a
 * consecutive scroller with pull-to-refresh. initData reads the tab from the arguments, binds the
 * titles, filter and card, then refreshAll sends two gateway requests in parallel, one per
 * presenter. The shared pendingRefreshCount lets the refresh spinner and loading layout settle
 * only after both callbacks have called finishOneRefresh. Paging state lives in the fragment and
 * is copied into listPresenter before each request. Scroll events drive throttled prefetch, the
 * go-to-top button and exposure logging, while share and detail clicks pass through login checks,
 * ShareHelper and the URL router.
 */
package com.jalsalia.vswxk.promotion.ui.fragment

import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.arch.core.util.Function
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.gson.GsonHolder
import app.image.FrescoHelper
import app.res2.ColorRes
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res2.StringRes
import app.res3.SessionUtils
import coupon.CouponSourceMapper
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.DisplayUtils
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.synerel.sdk.customui.fragment.BaseFragment
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.GoodDetailRouterAction
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.FilterContent
import com.jalsalia.vswxk.main.model.entity.FilterField
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.model.entity.MixStreamResult
import com.jalsalia.vswxk.main.model.entity.RqeuestFilteContent
import com.jalsalia.vswxk.main.model.entity.SortField
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.request.GetGoodsGatewayParam
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.presenter.MixStreamPresenter
import com.jalsalia.vswxk.main.ui.holder.AbsMixStreamViewHolder
import com.jalsalia.vswxk.main.ui.holder.MixStreamGoodsViewHolder
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.main.ui.util.ViewAnimator
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.SortFilterView
import com.jalsalia.vswxk.promotion.ui.adapt.DiscoveryRecommendGoodsListAdapter
import com.jalsalia.vswxk.promotion.ui.utils.ShareHelper
import com.jalsalia.vswxk.widget.MixStreamRecyclerView
import kotlin.math.min

/**
 * Implementing OnLoadMoreListener routes the list's load-more trigger, which tryRequestNextPage
 * fires through startLoadMore, into requestList(true).
 */
class DiscoveryLimitedPicksFragment : BaseFragment(), MixStreamRecyclerView.OnLoadMoreListener {

    // Computed once when the fragment is created.
    private val isBigScreen = DisplayUtils.isWideScreen(AppContext.getInstance().currentActivity)

    /**
     * Every view below is looked up lazily from mRootView, so none of them may be touched before
     * the base fragment has inflated the layout from provideLayoutResId.
     */
    private val refreshLayout: SmartRefreshLayout by lazy { mRootView.findViewById(ResourceIds2.refresh_layout) }
    private val scrollerLayout: ConsecutiveScrollerLayout by lazy { mRootView.findViewById(ResourceIds2.scroller_layout) }
    private val limitedHeader: View by lazy { mRootView.findViewById(ResourceIds2.limited_header) }

    private val giftCardRoot: View by lazy { mRootView.findViewById(ResourceIds2.gift_card_root) }

    private val moreTitleBar: View by lazy { mRootView.findViewById(ResourceIds2.more_title_bar) }
    private val moreTitleTv: TextView by lazy { mRootView.findViewById(ResourceIds2.more_title_tv) }
    private val moreSubtitleTv: TextView by lazy { mRootView.findViewById(ResourceIds2.more_subtitle_tv) }
    private val filterContainer: FrameLayout by lazy { mRootView.findViewById(ResourceIds2.filter_container) }

    private val listView: MixStreamRecyclerView by lazy { mRootView.findViewById(ResourceIds2.list_view) }
    private val goTopView: ImageView by lazy { mRootView.findViewById(ResourceIds2.go_top_view) }

    /**
     * Configured once, on first access: the back button is hidden, the empty tip is set, and retry
     * runs a full refresh that shows the loading state.
     */
    private val loadingLayout: LoadingLayout4Home by lazy {
        (mRootView.findViewById<LoadingLayout4Home>(ResourceIds2.loading_layout) as LoadingLayout4Home).apply {
            showBackBtn(false)
            setEmptyTip("\u6b63\u5728\u52aa\u529b\u5907\u8d27\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            setOnRetryClickListener { refreshAll(true) }
        }
    }

    /**
     * Two presenters keep the gift-card request and the paged list request apart; only
     * listPresenter has its pageNo, actualOffset and goodsIds reset and updated by this fragment.
     */
    private val listPresenter = MixStreamPresenter(null, null)
    private val giftPresenter = MixStreamPresenter(null, null)

    private val numberTypeFace: Typeface by lazy { FontManager.getInstance().typeface }

    /**
     * The list type is 4 on wide screens and 3 otherwise; the adapter receives the value
     * unchanged.
     */
    private val adapter: DiscoveryRecommendGoodsListAdapter by lazy {
        DiscoveryRecommendGoodsListAdapter(fragmentActivity ?: context).apply {
            setListType(if (isBigScreen) 4 else 3)
        }
    }

    /**
     * Built lazily, the first time setupFilter adds it, so it reads the three field lists that
     * setupFilter has just copied from the tab.
     */
    private val filterView: SortFilterView by lazy {
        val ctx = fragmentActivity ?: requireContext()
        val v = SortFilterView(
            ctx,
            mFilterFieldList, mFilterContentList, mSortFieldList,
            DensityUtils.dpToPx(8), DensityUtils.dpToPx(8)
        )
        v.setFilterViewBackground(0)
        v.setOnFilterSelectedListener(object : SortFilterView.OnSortFilterSelectedListener {
            override fun onSortChanged(sortField: SortField) {
                // A sort of 0 becomes an empty string, which makes requestList leave sortFieldList
                // unset; any other sort is serialized whole as JSON.
                val requestSortField =
                    if (sortField.sort == 0) "" else JsonUtils.toJson(sortField)

                // Refreshes only when the serialized sort differs from the last one sent, so
                // choosing the same sort again sends no request.
                if (!TextUtils.equals(
                        requestSortField,
                        mRequestSortField
                    )
                ) {
                    mRequestSortField = requestSortField
                    refreshListOnly()
                }
            }

            override fun onFilterChanged(content: RqeuestFilteContent?) {
                // Unlike sort, the filter is not compared with the previous value, so every filter
                // callback stores the new JSON and refreshes the list.
                mRequestFilterField = JsonUtils.toJson(content)
                refreshListOnly()
            }
        })
        v
    }

    /**
     * outerTab drives the main list, titles, filter and channel share; cardTab is the nested
     * gift-card tab taken from it and is null when the tab has none.
     */
    private var outerTab: AdGoodsListVoEntity? = null
    private var cardTab: AdGoodsListVoEntity? = null

    /**
     * page starts at 1 and only advances after a page that had items while more remain;
     * actualOffset of -1 means there is no server offset yet, and each successful result replaces
     * it.
     */
    private var page = 1
    private var hasMore = true
    /**
     * Blocks overlapping load-more requests; every list callback clears it, including those for
     * refreshes.
     */
    private var isLoadMore = false
    private var actualOffset = -1
    /**
     * An empty or null value means no sort or no filter; requestList wraps a non-empty value in
     * square brackets before sending it.
     */
    private var mRequestSortField: String? = ""
    private var mRequestFilterField: String? = null
    /**
     * -1 means the scroll throttle has not started yet, so the first scroll always passes.
     */
    private var scrollThrottleTs = -1L
    /**
     * Requests still outstanding in the current refresh: 2 after refreshAll (gift and list) and 1
     * after refreshListOnly.
     */
    private var pendingRefreshCount = 0
    /**
     * Holds exactly three gift goods while the card is shown and is empty otherwise; a share
     * copies it before its async request.
     */
    private var giftGoodsList: ArrayList<GoodsListQueryEntity.GoodsListItemVo> = ArrayList()
    /**
     * Each flag lets its exposure event fire at most once per fragment instance, across any number
     * of refreshes.
     */
    private var moduleExposed = false
    private var giftExposed = false

    private var mSortFieldList: List<SortField>? = null
    private var mFilterFieldList: List<FilterField>? = null
    private var mFilterContentList: List<FilterContent>? = null

    override fun onLoadMore() {
        requestList(true)
    }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.fragment_discovery_limited_picks
    }

    /**
     * Without a tab, or with an empty datasource URL, only the empty state is shown: no views are
     * bound and no request is sent.
     */
    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        outerTab = run {
            // getSerializable is called only when arguments exist; a value that is not an
            // AdGoodsListVoEntity is treated as no tab.
            val serializable = if (arguments != null) requireArguments().getSerializable(ARG_OUTER_TAB) else null
            if (serializable is AdGoodsListVoEntity) serializable else null
        }
        cardTab = outerTab?.cardAdGoodsList

        val outer = outerTab
        if (outer == null || TextUtils.isEmpty(outer.datasourceUrl)) {
            loadingLayout.showEmpty()
            return
        }

        adapter.setAdCode(outerTab?.adCode)
        adapter.setSourceTag(outerTab?.name)
        // The card section stays hidden until bindGiftGoods receives three goods.
        setLimitedCardSectionVisible(false)
        bindMoreTitle()
        // Must run before anything touches filterView, because the view captures the field lists
        // when it is constructed.
        setupFilter()
        bindGiftCardChrome()
        refreshAll(true)
    }

    override fun initView(rootView: View?) {
        // Wide screens use a three-column staggered grid with no gap handling and 4 dp side
        // padding; other screens use a single-column list.
        if (isBigScreen) {
            listView.setPadding(DensityUtils.dpToPx(4), 0, DensityUtils.dpToPx(4), 0)
            val manager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            listView.layoutManager = manager
        } else {
            listView.layoutManager = LinearLayoutManager(context)
        }

        listView.setDelegateAdapter(adapter)
        listView.onLoadMoreListener = this
        // Load more stays off until onListResult sees a result that reports more data.
        listView.setPullLoadEnable(false)
        listView.addItemDecoration(listItemDecoration)

        // Pull-to-refresh reloads both sections without the full-screen loading state; the refresh
        // layout's own load more is off because paging goes through the list view.
        refreshLayout.setOnRefreshListener { refreshAll(false) }
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initListener() {
        // Listens on the outer scroller layout; each change may prefetch and updates the go-to-top
        // button, and exposure is logged only when scrollState equals 0.
        scrollerLayout.setOnVerticalScrollChangeListener { _, _, _, scrollState ->
            onScrollerVerticalScroll(scrollState)
        }
        goTopView.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                scrollPageToTop()
            }
        })
    }

    private fun onScrollerVerticalScroll(scrollState: Int) {
        // Skips all work once the fragment is no longer added, since the views and adapter may be
        // gone.
        if (!isAdded) return
        tryRequestNextPage()
        updateGoTopVisibility()
        if (scrollState == 0) {
            sendListExposeCp()
        }
    }

    /**
     * Starts loading when the last visible item is within LOAD_MORE_ADVANCE_COUNT of the end.
     * Example: 28 items give total 27; a last visible position of 20 leaves a gap of 7, which is
     * not above 7, so loading starts, while 19 leaves 8 and nothing happens.
     */
    private fun tryRequestNextPage() {
        if (!isScrollTimeOut()) return
        // The throttle check comes first, so even a blocked call still moves the throttle window
        // forward.
        if (!hasMore || isLoadMore || !listView.pullLoadEnable) return
        val last = ViewUtils.getRvLastVisibleItem(listView)
        val total = adapter.itemCount - 1
        // An empty adapter gives total -1 and an unknown last position is negative; both cases
        // skip.
        if (total < 0 || last < 0) return
        if (total - last > LOAD_MORE_ADVANCE_COUNT) return
        listView.startLoadMore()
    }

    /**
     * Passes at most once per SCROLL_THROTTLE_MS window, and the first call only records the time.
     * Example: calls at 1000, 1030 and 1060 ms pass, fail and pass, since 30 is below 50 and 60 is
     * not.
     */
    private fun isScrollTimeOut(): Boolean {
        if (scrollThrottleTs == -1L) {
            scrollThrottleTs = System.currentTimeMillis()
            return true
        }
        val cur = System.currentTimeMillis()
        if (cur - scrollThrottleTs < SCROLL_THROTTLE_MS) return false
        scrollThrottleTs = cur
        return true
    }

    private fun updateGoTopVisibility() {
        // The button shows only when the adapter has more than 10 items and the last visible
        // position is past 10.
        val visible = adapter.itemCount > 10 && ViewUtils.getRvLastVisibleItem(listView) > 10
        ViewAnimator.setVisibleAnimated(visible, goTopView)
    }

    /**
     * Moves both the outer scroller and the list to the top, then hides the button at once instead
     * of waiting for the next scroll event.
     */
    private fun scrollPageToTop() {
        if (!FragmentUtils.isActive(this, fragmentActivity)) return
        scrollerLayout.scrollTo(0, 0)
        scrollListToTopInternal()
        ViewAnimator.setVisibleAnimated(false, goTopView)
    }

    /**
     * Resets paging both locally and in listPresenter, clears the collected goods ids and hides
     * the card section, then sends both requests. The count is set before either request starts so
     * each callback's finishOneRefresh counts down from 2.
     */
    private fun refreshAll(showLoading: Boolean) {
        if (showLoading) {
            loadingLayout.showLoading()
        }
        setLimitedCardSectionVisible(false)
        pendingRefreshCount = 2
        page = 1
        actualOffset = -1
        hasMore = true
        listPresenter.pageNo = 1
        listPresenter.actualOffset = -1
        listPresenter.goodsIds.clear()

        requestGiftGoods()
        requestList(false)
    }

    /**
     * Used by sort and filter changes: the gift card is left as it is, only one finishOneRefresh
     * is expected, and the loading state is always shown.
     */
    private fun refreshListOnly() {
        page = 1
        actualOffset = -1
        hasMore = true
        listPresenter.pageNo = 1
        listPresenter.actualOffset = -1
        listPresenter.goodsIds.clear()
        loadingLayout.showLoading()
        pendingRefreshCount = 1
        scrollListToTopAfterFilter()
        requestList(false)
    }

    private fun scrollListToTopAfterFilter() {
        if (!FragmentUtils.isActive(this, fragmentActivity)) return
        scrollListToTopInternal()
    }

    /**
     * Also asks either supported layout manager for position 0 at offset 0; any other manager gets
     * only scrollToPosition.
     */
    private fun scrollListToTopInternal() {
        listView.scrollToPosition(0)
        val lm = listView.layoutManager
        when (lm) {
            is LinearLayoutManager -> lm.scrollToPositionWithOffset(0, 0)
            is StaggeredGridLayoutManager -> lm.scrollToPositionWithOffset(0, 0)
        }
    }

    /**
     * Counts one request down; once none remain it clamps the count at 0, so extra calls cannot
     * drive it negative, stops the spinner and picks empty or content. The page is empty only when
     * the list has no items and the card title bar is hidden, so a visible gift card alone still
     * shows content.
     */
    private fun finishOneRefresh() {
        pendingRefreshCount--
        if (pendingRefreshCount <= 0) {
            pendingRefreshCount = 0
            refreshLayout.finishRefresh()
            if (adapter.getItemCount() < 1 && moreTitleBar.visibility != View.VISIBLE) {
                loadingLayout.showEmpty()
            } else {
                loadingLayout.showContent()
            }
        }
    }

    /**
     * The header, the card and the more-title bar share one visibility, so the three always appear
     * or disappear together.
     */
    private fun setLimitedCardSectionVisible(visible: Boolean) {
        val vis = if (visible) View.VISIBLE else View.GONE
        limitedHeader.visibility = vis
        giftCardRoot.visibility = vis
        moreTitleBar.visibility = vis
    }

    private fun setupFilter() {
        val t = outerTab
        mFilterFieldList = t?.filterFieldList
        mFilterContentList = t?.filterContentList
        mSortFieldList = t?.sortFieldList

        // Cleared first so that calling this again never adds filterView twice.
        filterContainer.removeAllViews()
        // The bar is hidden when there are neither sort nor filter fields; filter content alone
        // does not show it.
        val noSort = mSortFieldList == null || mSortFieldList!!.isEmpty()
        val noFilter = mFilterFieldList == null || mFilterFieldList!!.isEmpty()
        if (noSort && noFilter) {
            filterContainer.visibility = View.GONE
            return
        }
        filterContainer.addView(filterView)
        filterContainer.visibility = View.VISIBLE
    }

    private fun bindMoreTitle() {
        // A non-empty listTitle wins, then goodsListTitle, then empty text; the subtitle view is
        // hidden whenever its text is empty.
        moreTitleTv.text = outerTab?.listTitle?.takeIf { it.isNotEmpty() }
            ?: outerTab?.goodsListTitle.orEmpty()
        moreSubtitleTv.text = outerTab?.listSubTitle.orEmpty()
        moreSubtitleTv.visibility =
            if (TextUtils.isEmpty(moreSubtitleTv.text)) View.GONE else View.VISIBLE
    }

    /**
     * Binds only the card's static texts and click handlers; bindGiftGoods binds the goods later.
     * A null card hides the section, and any child view that is not found is skipped.
     */
    private fun bindGiftCardChrome() {
        val card = cardTab
        if (card == null) {
            setLimitedCardSectionVisible(false)
            return
        }

        val title = giftCardRoot.findViewById<TextView>(ResourceIds2.gift_card_title)
        title?.text = card.listTitle?.takeIf { it.isNotEmpty() } ?: card.goodsListTitle

        val subtitle = giftCardRoot.findViewById<TextView>(ResourceIds2.gift_card_subtitle)
        subtitle?.text = card.listSubTitle

        val share = giftCardRoot.findViewById<TextView>(ResourceIds2.gift_card_share_btn)
        // A null or empty shareButtonText falls back to the built-in label.
        share?.text = card.shareButtonText?.takeIf { it.isNotEmpty() } ?: "\u4e00\u952e\u5206\u4eab\u00b7\u8d85\u957f\u9501\u5ba2"
        share?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                onShareCardClick()
            }
        })

        val more = giftCardRoot.findViewById<TextView>(ResourceIds2.gift_card_more)
        more?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                onGiftMoreClick()
            }
        })
    }

    /**
     * Logs the click, then opens the card's detailUrl or, when that is null, the outer tab's. An
     * empty card URL is not replaced, so the scroller then scrolls to the filter container
     * instead.
     */
    private fun onGiftMoreClick() {
        EventTracker.logActivityWithParam(
            "active_weixiangke_discover_limited_gifts_click",
            JsonObject()
        )
        val card = cardTab
        val url = card?.detailUrl ?: outerTab?.detailUrl
        if (!TextUtils.isEmpty(url)) {
            val params = UrlRouterParams().apply { pageUrl = url!! }
            UrlRouterManager.getInstance().startRoute(fragmentActivity, params)
        } else {
            scrollerLayout.scrollToChild(filterContainer)
        }
    }

    /**
     * Logs the share click, then shares at once for a remembered session. Otherwise a
     * BaseCommonActivity host shares after login through its callback, while any other host only
     * opens login and the card must be tapped again.
     */
    private fun onShareCardClick() {
        val card = cardTab ?: return
        val `val` = JsonObject()
        `val`.addProperty("ad_code", card.adCode ?: outerTab?.adCode ?: "")
        EventTracker.logActivityWithParam("active_weixiangke_discover_limited_gifts_share_card", `val`)
        if (!SessionUtils.isRemembered()) {
            val activity = fragmentActivity
            if (activity is BaseCommonActivity) {
                activity.requestLoginForCallback(true) { gotoShareInternal(card) }
                return
            }
            LoginController.getInstance().startVipLoginActivity(fragmentActivity)
            return
        }
        gotoShareInternal(card)
    }

    private fun gotoShareInternal(card: AdGoodsListVoEntity) {
        // The ad code prefers the card's shareAdCode, then its adCode, then the outer tab's.
        val adCode = when {
            !TextUtils.isEmpty(card.shareAdCode) -> card.shareAdCode
            !TextUtils.isEmpty(card.adCode) -> card.adCode
            else -> outerTab?.adCode
        }
        val param = ShareInfoV2Param().apply {
            this.adCode = adCode
            shareType = "goods_list"
            shareId = card.id
            // landUrl is set only when the card has a non-empty share URL.
            if (!TextUtils.isEmpty(card.shareLandUrl)) {
                landUrl = card.shareLandUrl
            }
            localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString()
            _isNeedHideCouponList = true
        }
        // Copied now, so the goods attached to the share are the ones shown at click time even if
        // a refresh replaces giftGoodsList first.
        val snapshot = ArrayList(giftGoodsList)
        // The callback returns null because its result is unused; it does nothing when no share
        // model arrives or the fragment has lost its activity.
        ShareHelper.requestCommonShare(fragmentActivity, param, true, Function<CommonShareVo?, Any?> { model ->
            if (model != null && fragmentActivity != null) {
                val intent = ShareController.getInstance().getCommonNewShareCreateActivityIntent(
                    fragmentActivity, param, model.commonShareInfo
                )
                // The gift goods are attached only when the card was showing them.
                if (!snapshot.isEmpty()) {
                    intent.putExtra(
                        "BEST_SELL_GOODS_LIST",
                        ShareHelper.convertGoodsToShareResults(snapshot)
                    )
                }
                JumpIntentController.pageJumpActor(intent, fragmentActivity)
            }
            null
        })
    }

    /**
     * Public entry point for sharing the whole channel; it does nothing without a tab or when the
     * fragment is inactive, and it follows the same login flow as the card share.
     */
    fun toShare() {
        val outer = outerTab ?: return
        if (!FragmentUtils.isActive(this, fragmentActivity)) return
        if (!SessionUtils.isRemembered()) {
            val activity = fragmentActivity
            if (activity is BaseCommonActivity) {
                activity.requestLoginForCallback(true) { gotoShareOuter(outer) }
                return
            }
            LoginController.getInstance().startVipLoginActivity(fragmentActivity)
            return
        }
        gotoShareOuter(outer)
    }

    /**
     * Unlike the card share, landUrl is set even when empty and no goods list is attached to the
     * intent.
     */
    private fun gotoShareOuter(tab: AdGoodsListVoEntity) {
        val param = ShareInfoV2Param().apply {
            this.adCode = tab.adCode
            shareType = "discovery_channel_goods_list"
            landUrl = tab.shareLandUrl
            shareId = tab.id
            localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString()
            _isNeedHideCouponList = true
        }
        ShareHelper.requestCommonShare(fragmentActivity, param, true, Function<CommonShareVo?, Any?> { model ->
            if (model != null && fragmentActivity != null) {
                val intent = ShareController.getInstance().getCommonNewShareCreateActivityIntent(
                    fragmentActivity, param, model.commonShareInfo
                )
                JumpIntentController.pageJumpActor(intent, fragmentActivity)
            }
            null
        })
    }

    /**
     * Fetches only 3 goods from the card's own source. Without a card, URL or id it hides the
     * section and still counts one refresh down, so the refresh that expected two callbacks can
     * finish.
     */
    private fun requestGiftGoods() {
        val card = cardTab
        val url = card?.datasourceUrl
        if (card == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(card.id)) {
            setLimitedCardSectionVisible(false)
            finishOneRefresh()
            return
        }
        val param = GetGoodsGatewayParam().apply {
            pageNo = 1
            pageSize = 3
            actualOffset = -1
            goodsListId = card.id
        }
        // The request is forced, and an inactive fragment returns before binding or counting down.
        giftPresenter.requestGateway(url!!, param, force = true) { result, _, success ->
            if (!FragmentUtils.isActive(this, fragmentActivity)) return@requestGateway
            bindGiftGoods(result, success)
            finishOneRefresh()
        }
    }

    /**
     * Builds one page request from the local paging state and the chosen sort and filter. A
     * missing URL or id counts one refresh down and returns, on the load-more path as well.
     */
    private fun requestList(loadMore: Boolean) {
        val t = outerTab
        val url = t?.datasourceUrl
        val goodsListId = t?.id
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(goodsListId)) {
            finishOneRefresh()
            return
        }
        // A load-more call while another is running, or after the last page, returns without
        // sending anything.
        if (loadMore) {
            if (!hasMore || isLoadMore) return
            isLoadMore = true
        }
        val offset = actualOffset
        val param = GetGoodsGatewayParam().apply {
            pageNo = page
            pageSize = PAGE_SIZE
            actualOffset = offset
            this.goodsListId = goodsListId
            if (!TextUtils.isEmpty(mRequestSortField)) {
                sortFieldList = "[$mRequestSortField]"
            }
            if (!TextUtils.isEmpty(mRequestFilterField)) {
                filterFieldList = "[$mRequestFilterField]"
            }
        }
        // Copies page and offset into listPresenter before the call; force is true for refreshes
        // and false for load more.
        listPresenter.pageNo = page
        listPresenter.actualOffset = offset
        listPresenter.goodsListId = goodsListId!!
        listPresenter.requestGateway(url!!, param, force = !loadMore) { result, _, success ->
            isLoadMore = false
            if (!FragmentUtils.isActive(this, fragmentActivity)) return@requestGateway
            onListResult(result, success, loadMore)
            // Only refreshes count toward pendingRefreshCount; load-more results never touch it.
            if (!loadMore) {
                finishOneRefresh()
            }
        }
    }

    /**
     * Keeps only goods items whose goodsItem is not null. A failed request or fewer than 3 goods
     * hide the whole card section, and more than 3 are cut to the first 3. Example: 5 goods show
     * the first 3, while 2 goods plus another item type hide the card.
     */
    private fun bindGiftGoods(result: MixStreamResult?, success: Boolean) {
        val list = ArrayList<GoodsListQueryEntity.GoodsListItemVo>()
        if (result != null && result.list != null) {
            for (item in result.list!!) {
                if (item is MixStreamGoodsItem) {
                    val vo = item.goodsItem
                    if (vo != null) list.add(vo)
                }
            }
        }
        if (!success || list.size < 3) {
            giftGoodsList = ArrayList()
            setLimitedCardSectionVisible(false)
            return
        }
        giftGoodsList = ArrayList(list.subList(0, 3))
        setLimitedCardSectionVisible(true)
        // Both exposure events are sent only when the card becomes visible, once each per
        // fragment.
        exposeModuleIfNeed()
        exposeGiftIfNeed()
        // Maps indexes 0 to 2 onto the three goods slots in the card; a slot that is not found is
        // skipped.
        val ids = intArrayOf(ResourceIds2.gift_goods_first, ResourceIds2.gift_goods_second, ResourceIds2.gift_goods_third)
        for (i in 0 until 3) {
            val v = giftCardRoot.findViewById<View>(ids[i])
            if (v != null) bindOneGiftGoods(v, giftGoodsList[i])
        }
    }

    private fun bindOneGiftGoods(
        itemView: View,
        goods: GoodsListQueryEntity.GoodsListItemVo
    ) {
        val img = itemView.findViewById<VipImageView>(ResourceIds2.gift_goods_image)
        val topLeft = itemView.findViewById<TextView>(ResourceIds2.gift_goods_coupon)
        val strike = itemView.findViewById<TextView>(ResourceIds2.gift_goods_price_tag)
        val price = itemView.findViewById<TextView>(ResourceIds2.gift_goods_vip_price)

        // whiteImage is preferred, and smallImage is loaded only when whiteImage is empty.
        val smallImage = if (TextUtils.isEmpty(goods.whiteImage)) goods.smallImage else goods.whiteImage
        val radius = AndroidUtils.dipToPxContext(img.context, 10f).toFloat()
        // Only the two top corners are rounded, by 10 dp; the bottom corners stay square.
        val rp = RoundingParams.fromCornersRadii(radius, radius, 0f, 0f)
        // Without whiteImage the bitmap itself is rounded; with it, the corners are drawn by
        // overlaying the gift overlay color.
        if (TextUtils.isEmpty(goods.whiteImage)) {
            rp.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY)
        } else {
            rp.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR)
            rp.setOverlayColor(ContextCompat.getColor(img.context, ColorRes.gift_goods_image_overlay))
        }
        img.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        img.hierarchy.roundingParams = rp
        // The image is requested at 456 by 456 and shown with fit-center scaling.
        FrescoHelper.urlRequest(smallImage)
            .resizeConfig
            .setSizeWithScale(456, 456, false)
            .getImageRequestBuilder()
            .loadInto(img)

        // The coupon badge is hidden when the gift coupon amount is null or empty; otherwise
        // either leading prefix character is removed and the rest is formatted in white with sizes
        // 11 and 13.
        val giftPrice = goods.giftCouponAmount.orEmpty().ifEmpty { "" }
        if (giftPrice.isEmpty()) {
            topLeft?.visibility = View.GONE
        } else {
            topLeft?.visibility = View.VISIBLE
            topLeft?.typeface = numberTypeFace
            topLeft?.text = ViewUtils.getPriceText(
                giftPrice.removePrefix("\u00A5").removePrefix("\uFFE5"),
                11, 13, Color.WHITE
            )
        }

        // The price tag is shown only when it is not empty.
        val tag = goods.priceTag.orEmpty().ifEmpty { "" }
        strike?.typeface = numberTypeFace
        strike?.text = tag
        strike?.visibility = if (tag.isNotEmpty()) View.VISIBLE else View.GONE

        // The prefix is stripped before the emptiness check, so a price that is only the prefix
        // leaves the price text blank.
        val nowPrice = goods.vipPrice.orEmpty()
            .removePrefix("\u00A5").removePrefix("\uFFE5").ifEmpty { "" }
        if (nowPrice.isEmpty()) {
            price?.text = ""
        } else {
            price?.typeface = numberTypeFace
            price?.text = ViewUtils.getPriceText(nowPrice, 12, 20)
        }

        // Each tap opens that goods' detail page, with the card image as the shared animation
        // source.
        itemView.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                openGoodsDetail(goods, img)
            }
        })
    }

    /**
     * The outer tab's ad code wins over the goods' own. The animation is set up only when an image
     * view is given, and the route is always started.
     */
    private fun openGoodsDetail(goods: GoodsListQueryEntity.GoodsListItemVo, img: VipImageView?) {
        val entity = MainJumpEntity().apply {
            productId = goods.targetId
            adCode = outerTab?.adCode ?: goods.adCode
            isFromNative = true
        }
        val params = UrlRouterParams().apply {
            pageUrl = "wxkrouter://shopping/product_detail"
            paramMap["jump_params"] = entity
        }
        if (img != null) {
            GoodDetailRouterAction.jumpWithAnimation(params, img)
        }
        UrlRouterManager.getInstance().startRoute(fragmentActivity, params)
    }

    private fun onListResult(result: MixStreamResult?, success: Boolean, loadMore: Boolean) {
        // On failure only the load-more footer is stopped; paging state is kept, so the next load
        // more asks for the same page.
        if (!success || result == null) {
            if (loadMore) listView.stopLoadMore()
            return
        }
        // The offset and end flag are taken from every successful result, even an empty one.
        actualOffset = result.actualOffset
        listPresenter.actualOffset = actualOffset
        hasMore = !result.end

        val items = result.list
        if (loadMore) {
            if (items != null && !items.isEmpty()) {
                adapter.appendData(items)
            }
            listView.stopLoadMore()
        } else {
            if (items != null && !items.isEmpty()) {
                adapter.setData(items)
                // Posted, so the list is reset to the top after the new data has reached the
                // adapter.
                listView.post { scrollListToTopAfterFilter() }
            } else {
                // setData ignores an empty list, so the old goods are cleared here.
                adapter.clearData()
                adapter.notifyDataSetChanged()
            }
        }

        // page advances only when more data exists and this page had items. Example: page 1 with
        // 14 items and end false moves to page 2, while an empty page with end false stays at page
        // 1.
        if (hasMore && items != null && !items.isEmpty()) {
            page++
            listPresenter.pageNo = page
        }
        // When the server reports the end, load more is turned off and the footer switches to its
        // no-more text.
        if (hasMore) {
            listView.setPullLoadEnable(true)
            listView.setFooterHintText(getString(StringRes.load_more_loading), false)
        } else {
            listView.setPullLoadEnable(false)
            listView.setFooterHintText(getString(StringRes.load_more_no_more), true)
        }

        // Ids accumulate across pages and are cleared only by a refresh.
        appendGoodsIds(items)
        if (items != null && !items.isEmpty()) {
            // Posted so the exposure reads visible positions after the new items are laid out.
            listView.post { sendListExposeCp() }
        }
    }

    /**
     * Adds the non-empty targetIds of goods items to listPresenter.goodsIds; other item types and
     * a null list add nothing.
     */
    private fun appendGoodsIds(items: List<AbsMixStreamItem>?) {
        if (items == null) return
        for (item in items) {
            if (item is MixStreamGoodsItem) {
                val vo = item.goodsItem
                val id = vo?.targetId.orEmpty()
                if (!TextUtils.isEmpty(id)) {
                    listPresenter.goodsIds.add(id)
                }
            }
        }
    }

    /**
     * Logs one exposure event for the visible range of goods, with each field as a comma-joined
     * list in visible order. Rows that are not goods instead have their view holder's doExpose
     * called.
     */
    private fun sendListExposeCp() {
        if (!isAdded || !FragmentUtils.isActive(this, fragmentActivity)) return
        val first = ViewUtils.getRvFirstVisibleItem(listView)
        if (first == RecyclerView.NO_POSITION) return
        val lastVisible = ViewUtils.getRvLastVisibleItem(listView)
        if (lastVisible < first) return
        val dataList = adapter.getDataList()
        if (CollectionUtils.isEmpty(dataList)) return
        // Clamped so that a last visible position beyond the data, such as a footer, never indexes
        // out of range. Example: last visible 15 with 14 items gives last 13.
        val last = min(lastVisible, dataList!!.size - 1)
        val extJson = JsonArray()

        try {
            // All builders start null and are created together on the first goods item, so the
            // first value of every field has no leading comma.
            var targetIds: StringBuilder? = null
            var offsetSb: StringBuilder? = null
            var mrSb: StringBuilder? = null
            var srSb: StringBuilder? = null
            var sellingSb: StringBuffer? = null
            var priceSb: StringBuilder? = null
            var commissionSb: StringBuilder? = null
            var ratioSb: StringBuilder? = null
            var praiseTypeSb: StringBuilder? = null
            var govSubsSb: StringBuilder? = null
            var tagSb: StringBuilder? = null
            var giftCouponSourceSb: StringBuilder? = null

            val childCount = listView.childCount
            var position = first
            while (position <= last) {
                val item = dataList[position]
                if (item is MixStreamGoodsItem) {
                    val vo = item.goodsItem
                    if (vo != null) {
                        if (targetIds == null) {
                            targetIds = StringBuilder(vo.targetId)
                            offsetSb = StringBuilder("${item.goodsOffset}")
                            mrSb = StringBuilder(vo.__tid)
                            // sr is always 0 for every item.
                            srSb = StringBuilder("0")
                            sellingSb = StringBuffer(
                                if (ViewUtils.hasCreativeInfo(vo.creativeInfo)) "1" else "0"
                            )
                            priceSb = StringBuilder(vo.vipPrice)
                            commissionSb = StringBuilder(vo.commission)
                            ratioSb = StringBuilder(vo.commissionRatio)
                            praiseTypeSb = StringBuilder(vo.getPraiseType())
                            govSubsSb = StringBuilder(vo.getGovernmentSubsidiesCP())
                            tagSb = StringBuilder(vo.getSuperdisTag())
                            giftCouponSourceSb = StringBuilder(
                                CouponSourceMapper.map(vo.giftCouponSource)
                            )
                        } else {
                            targetIds.append(',').append(vo.targetId)
                            offsetSb?.append(',')?.append(item.goodsOffset)
                            mrSb?.append(',')?.append(vo.__tid)
                            srSb?.append(',')?.append("0")
                            sellingSb?.append(',')
                                ?.append(if (ViewUtils.hasCreativeInfo(vo.creativeInfo)) "1" else "0")
                            priceSb?.append(",")?.append(vo.vipPrice)
                            commissionSb?.append(",")?.append(vo.commission)
                            ratioSb?.append(",")?.append(vo.commissionRatio)
                            praiseTypeSb?.append(",")?.append(vo.getPraiseType())
                            govSubsSb?.append(",")?.append(vo.getGovernmentSubsidiesCP())
                            tagSb?.append(",")?.append(vo.getSuperdisTag())
                            giftCouponSourceSb?.append(",")
                                ?.append(CouponSourceMapper.map(vo.giftCouponSource))
                        }
                        // extData is serialized with Gson and parsed back into a JSON element for
                        // the ext_data array; items without extData add nothing.
                        val raw = if (item.extData != null) {
                            GsonHolder.getGson().toJson(item.extData)
                        } else {
                            ""
                        }
                        if (!raw.isNullOrEmpty()) {
                            extJson.add(JsonParser.parseString(raw))
                        }
                    }
                } else {
                    // Finds the row's child by its distance from the first visible position; once
                    // that index passes the attached child count, the loop ends.
                    val childIndex = position - first
                    if (childIndex >= childCount) break
                    val child = listView.getChildAt(childIndex)
                    if (child != null) {
                        val holder = listView.getChildViewHolder(child)
                        // Goods holders are left out because goods are reported through the
                        // combined event.
                        if (holder is AbsMixStreamViewHolder<*> && holder !is MixStreamGoodsViewHolder) {
                            holder.doExpose()
                        }
                    }
                }
                if (position == last) break
                position++
            }

            // The event is logged only when at least one goods item was in the visible range.
            if (targetIds != null) {
                val `val` = JsonObject()
                `val`.addProperty("ad_code", outerTab?.adCode ?: "")
                `val`.addProperty("goodslist", targetIds.toString())
                `val`.addProperty("index", "$offsetSb")
                `val`.addProperty("mr", "$mrSb")
                `val`.addProperty("sr", "$srSb")
                `val`.addProperty("selling_point", "$sellingSb")
                `val`.addProperty("ui_style", AppGlobalConfig.getChannelType())
                `val`.addProperty("vip_price", "$priceSb")
                `val`.addProperty("commission", "$commissionSb")
                `val`.addProperty("commission_ratio", "$ratioSb")
                `val`.addProperty("praise_type", "$praiseTypeSb")
                `val`.addProperty("type", "$govSubsSb")
                `val`.addProperty("tag", "$tagSb")
                `val`.addProperty("lijin", "$giftCouponSourceSb")
                if (extJson.size() > 0) {
                    `val`.add("ext_data", extJson)
                }
                EventTracker.logActivityWithParam(
                    "active_weixiangke_discover_goods_list_goods_expose", `val`
                )
            }
        } catch (e: Exception) {
            Log.e(DiscoveryLimitedPicksFragment::class.java.simpleName, "sendListExposeCp", e)
        }
    }

    /**
     * Only the first call per fragment logs; later refreshes stay silent.
     */
    private fun exposeModuleIfNeed() {
        if (moduleExposed) return
        moduleExposed = true
        EventTracker.logActivity("active_weixiangke_discover_limited_picks_expose")
    }

    private fun exposeGiftIfNeed() {
        if (giftExposed) return
        giftExposed = true
        EventTracker.logActivity("active_weixiangke_discover_limited_gifts_expose")
    }

    /**
     * Wide screens get 4 dp on every side, with no top offset for positions 0 to 2, the first row
     * of three columns. Narrow screens get 8 dp at the sides and top, none above position 0, and
     * no bottom offset.
     */
    private val listItemDecoration: RecyclerView.ItemDecoration by lazy {
        if (isBigScreen) {
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val position = parent.getChildAdapterPosition(view)
                    // A view with no adapter position gets no offsets.
                    if (position == -1) return
                    outRect.left = DensityUtils.dpToPx(4)
                    outRect.right = DensityUtils.dpToPx(4)
                    outRect.top = if (position <= 2) 0 else DensityUtils.dpToPx(4)
                    outRect.bottom = DensityUtils.dpToPx(4)
                }
            }
        } else {
            val margin = AndroidUtils.dipToPxApplication(8f)
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val position = parent.getChildAdapterPosition(view)
                    if (position == -1) return
                    outRect.left = margin
                    outRect.right = margin
                    outRect.top = if (position == 0) 0 else margin
                    outRect.bottom = 0
                }
            }
        }
    }

    companion object {
        const val ARG_OUTER_TAB = "ARG_OUTER_TAB"

        /**
         * Each list page asks for 14 items, scroll checks run at most once per 50 ms, and prefetch
         * starts within 7 items of the end.
         */
        private const val PAGE_SIZE = 14
        private const val SCROLL_THROTTLE_MS = 50L
        private const val LOAD_MORE_ADVANCE_COUNT = 7

        /**
         * Stores the tab as a Serializable argument under ARG_OUTER_TAB, which initData reads
         * back.
         */
        fun newInstance(outer: AdGoodsListVoEntity): DiscoveryLimitedPicksFragment {
            val fragment = DiscoveryLimitedPicksFragment()
            val bundle = Bundle()
            bundle.putSerializable(ARG_OUTER_TAB, outer)
            fragment.arguments = bundle
            return fragment
        }
    }
}
