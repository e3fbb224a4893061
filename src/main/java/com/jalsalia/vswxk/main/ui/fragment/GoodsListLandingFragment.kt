/*
 * Shows one goods list landing page: it reads its arguments into a
 * CommonGoodsListFragmentPresenter, asks it for the first page, and turns the presenter's success,
 * empty and failure callbacks into adapter data, loading states and footer text. The goods adapter
 * is wrapped in a HeaderWrapAdapter inside an XRecyclerView, which sits in an outer
 * ConsecutiveScrollerLayout above a filter bar. The SortFilterView is built once, from the first
 * successful first-page response, and each sort, filter or custom-tab pick resets the presenter's
 * paging and reloads. RealTimeCardManager runs a monitor whose callback inserts extra cards into
 * the adapter. Exposure tracking flags each item with _hasExposed and clears the flag on detach or
 * unhide. initData and initListener use lateinit views that initAllView assigns, so initView must
 * run before them.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonObject
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.DisplayUtils
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.synerel.sdk.customui.fragment.BaseFragment
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DebugLog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CustomTabConfigHelper
import com.jalsalia.vswxk.main.model.entity.FilterContent
import com.jalsalia.vswxk.main.model.entity.FilterField
import com.jalsalia.vswxk.main.model.entity.GoodsListPageInfo
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.model.entity.RqeuestFilteContent
import com.jalsalia.vswxk.main.model.entity.SortField
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel
import com.jalsalia.vswxk.main.ui.activity.GoodsListLandingActivity
import com.jalsalia.vswxk.main.ui.adapt.BestSellerProductAdapter
import com.jalsalia.vswxk.main.ui.adapt.CommonGoodsListAdapter
import com.jalsalia.vswxk.main.ui.manager.CardEvent
import com.jalsalia.vswxk.main.ui.manager.ProductListParams
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListFragmentPresenter
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListPresenter
import com.jalsalia.vswxk.main.ui.realTime.CardStyle
import com.jalsalia.vswxk.main.ui.repository.RealTimeCardModel
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.InsertByMoveItemAnimator
import com.jalsalia.vswxk.main.ui.view.SortFilterView
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.productitem.model.WrapItemData
import com.jalsalia.vswxk.promotion.ui.utils.ShareHelper
import app.res3.SessionUtils
import app.res2.AnimRes
import res.ViewIds
import res.Layouts
import org.json.JSONObject

/**
 * 商品列表落地页：使用MVP架构
 */
class GoodsListLandingFragment : BaseFragment(),
    CommonGoodsListFragmentPresenter.GoodsListView,
    ProductListParams,
    XRecyclerView.ListViewListener {

    /**
     * Holds the goods items plus any real-time cards inserted by addRealCardData, so its data can
     * mix GoodsListItemVo with other types. It stays null until initAllView runs, and every reader
     * falls back to an empty list or a hidden share button in that case.
     */
    private var commonGoodsListAdapter: CommonGoodsListAdapter? = null
    /**
     * Wraps the goods adapter and is the adapter the RecyclerView actually shows. Its headerCount
     * is the offset between RecyclerView positions and goods-adapter positions, which the
     * real-time monitor callback subtracts for LIST_STAY events.
     */
    private var delegateAdapter: HeaderWrapAdapter? = null

    /**
     * Shown once the first visible item index passes 1, and hidden again otherwise; a click
     * scrolls both scrollers to the top.
     */
    private var goTopView: ImageView? = null

    /**
     * Filled from the first response that carries a non-empty title; later responses never
     * overwrite it.
     */
    private var goodsListTitle: String? = null

    /** 这里大部分逻辑委托给该类处理. */
    private val mCommonListPresenter: CommonGoodsListFragmentPresenter = CommonGoodsListFragmentPresenter(this)

    /** 搜索词. */
    override val searchKeyWord: String = ""

    /** 商品列表页id. */
    override val goodsListId: String = ""

    /**
     * Outer scroller. Its vertical scroll listener, not the RecyclerView's, drives the go-top
     * button, exposure tracking and real-time card scroll events.
     */
    private lateinit var mScrollerLayout: ConsecutiveScrollerLayout
    /**
     * Hosts the SortFilterView. It is emptied and hidden when a first-page response has no filter,
     * sort or displayable custom-tab config.
     */
    private lateinit var mFilterLayout: FrameLayout
    /**
     * Null until the first successful first-page response builds it. Once it is non-null, later
     * first-page responses only update the presenter's customTabConfig and do not rebuild the bar.
     */
    private var mFilterView: SortFilterView? = null
    /**
     * Switched among loading, empty, error and content states; showEmptyView and the error path
     * guard it with FragmentUtils.isActive.
     */
    private lateinit var mLoadingView: LoadingLayout4Home

    private lateinit var mGoodsRV: XRecyclerView

    /** RT 商品列表条件. */
    override val listStayCouponScene: Int = 11

    /**
     * Returns an empty string for any goodId.
     */
    override fun getActiveGoodsRearIds(goodId: String?): String = ""

    /**
     * Linear scan over the adapter data. Inserted cards are not GoodsListItemVo and never match,
     * but they still advance the index, so the result is a position in the mixed adapter data. For
     * example, with data [goods A, card, goods B], "B" gives 2. Returns -1 when nothing matches,
     * when productId is null, or when the adapter is not created yet.
     */
    override fun getIndexForProductList(productId: String?): Int {
        val firstMetas = commonGoodsListAdapter?.getData() ?: emptyList()
        for ((index, meta) in (firstMetas as List<Any>).withIndex()) {
            if ((meta as? GoodsListQueryEntity.GoodsListItemVo)?.targetId.orEmpty() == productId)
                return index
        }
        return -1
    }

    /**
     * Collects the targetId of every goods item in the adapter, not only the visible ones, in data
     * order. Cards are skipped. For example, goods a and b around one card give "a,b"; no goods
     * gives "".
     */
    override val exposeProductIds: String get() {
        val firstMetas = commonGoodsListAdapter?.getData() ?: emptyList()
        val productIds = ArrayList<String>()
        for (meta in firstMetas as List<Any>) {
            if (meta is GoodsListQueryEntity.GoodsListItemVo) {
                productIds.add(meta.targetId)
            }
        }
        return productIds.joinToString(",")
    }

    /**
     * Null when RealTimeCardManager has no user-life-coupon config.
     */
    override val couponInsetCount: Int? get() {
        return RealTimeCardManager.getRealtimeCardConfig4UserLifeCoupon()?.categoryGoodsListThreshold
    }

    /**
     * Prefers the host activity and falls back to requireContext(), which throws when the fragment
     * is not attached.
     */
    override fun getViewContext(): Context
        = activity ?: requireContext()

    /**
     * The "adCode" argument wins unless it is null or empty, in which case the page info's adCode
     * is used. For example, an argument of "" and a page adCode of "X" give "X"; if both are
     * missing the result is "".
     */
    override val adCode: String
        get() {
            var code = arguments?.getString("adCode")
            if (code.isNullOrEmpty()) {
                code = mGoodsListPageInfo?.adCode
            }
            return code ?: ""
        }

    /**
     * Always reports false.
     */
    override val isWaterfallFlow: Boolean get() = false

    /** 商品列表页信息. */
    private var mGoodsListPageInfo: GoodsListPageInfo? = null

    /**
     * Id returned by RealTimeCardManager.startMonitor in initListener. It is empty before then and
     * is passed back to onScrollStateChanged and checkToRealTimeCard.
     */
    private var mMonitorId: String = ""

    /**
     * Creates a separate fragment that carries the given bundle as its arguments; the receiver
     * itself is left unchanged.
     */
    fun newInstance(bundle: Bundle?): GoodsListLandingFragment {
        val fragment = GoodsListLandingFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun realTimeScene(): String = "DISCOVERY_RECOMMEND"

    /**
     * Clearing the flags here does not send anything by itself. It only lets the currently visible
     * items be reported again on the next sendGoodsExposeCp pass.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) { // 每次显示时重置商品曝光状态
            resetGoodsExposeStatus()
        }
    }

    /**
     * On becoming visible, asks a GoodsListLandingActivity host to re-check its share button and
     * reports the visible goods at once. Other hosts get only the exposure report.
     */
    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            (activity as? GoodsListLandingActivity)?.checkShareViewStatus()
            sendGoodsExposeCp()
        }
    }

    override fun provideLayoutResId(): Int = Layouts.fragmentGoodsListLanding

    /**
     * A null rootView skips all view setup, which leaves the lateinit views unassigned for
     * initData and initListener.
     */
    override fun initView(rootView: View?) {
        if (rootView != null) {
            initAllView(rootView)
        }
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        // Restoring arguments comes first, because the entry and adCode checks below read the
        // values it sets.
        mCommonListPresenter.restoreArguments(getArguments())
        // itemType is consulted only when the restored entry is 0 or less. For example,
        // "flashSaleGoods" with a restored entry of 0 sets 5, and an unknown itemType leaves the
        // entry unchanged.
        if (mCommonListPresenter.entry <= 0) { // 根据itemType设置列表样式
            val itemType = arguments?.getString("itemType")
            if (TextUtils.equals("priceGoodsInfo", itemType)) {
                mCommonListPresenter.entry = 4
            } else if (TextUtils.equals("flashSaleGoods", itemType)) {
                mCommonListPresenter.entry = 5
            } else if (TextUtils.equals("salesTopNum", itemType)) {
                mCommonListPresenter.entry = 1
            }
        }
        // Runs after the itemType mapping, so on a wide screen the entry is always 0, whatever the
        // arguments said.
        if (DisplayUtils.isWideScreen(context)) {
            mCommonListPresenter.entry = 0
        }
        mGoodsListPageInfo = arguments?.getSerializable("goodsListPageInfo") as? GoodsListPageInfo
        // The page info's adCode is used only when the page info has a goodsListId and the
        // presenter's adCode is still empty; the goodsListId itself is always copied in this
        // branch.
        if (!TextUtils.isEmpty(mGoodsListPageInfo?.goodsListId)) {
            if (TextUtils.isEmpty(mCommonListPresenter.adCode)) { // 活动打底
                mCommonListPresenter.adCode = mGoodsListPageInfo?.adCode
            }
            mCommonListPresenter.goodsListId = mGoodsListPageInfo?.goodsListId
        }
        // Must follow the fallback above so the adapter receives the final adCode, or "" when
        // there is none.
        commonGoodsListAdapter?.mAdCode = mCommonListPresenter.adCode ?: ""

        mLoadingView.showLoading()
        // Requests the first page with load-more off; the result arrives in onGetGoodsListSuccess,
        // onGetGoodsListEmpty or onGetGoodsListFailed.
        requestCommonProductList(false)
    }

    override fun initListener() {
        goTopView?.setOnClickListener { scrollTop() }
        
        // Fires on every vertical scroll change of the outer scroller. Exposure is sent only when
        // scrollState is 0, and real-time cards are told about the state only once goods data
        // exists.
        mScrollerLayout.setOnVerticalScrollChangeListener { _, _, _, scrollState ->
            showGoTopView(ViewUtils.getRvFirstVisibleItem(mGoodsRV)>1)

            if (scrollState == 0) {
                sendGoodsExposeCp()
            }

            val goodsItems: List<Any> = commonGoodsListAdapter?.getData() ?: emptyList()
            if (goodsItems.isNotEmpty()) {
                RealTimeCardManager.onScrollStateChanged(mGoodsRV, goodsItems, scrollState, lifecycle, mMonitorId)
            }
        }
        
        // 点击重试
        mLoadingView.setOnRetryClickListener {
            // The dialog shown here is dismissed by whichever of the success, empty or failure
            // callbacks runs next.
            ProgressDialogHelper.showDialog(fragmentActivity)
            requestCommonProductList(false)
        }
        // For LIST_STAY events the header count is subtracted before insertion, so position 5 with
        // 1 header inserts at 4. Other event types use the position unchanged. A negative result
        // is dropped.
        mMonitorId = RealTimeCardManager.startMonitor(lifecycle, this) { data, position, type ->
            var index = position
            if (type == CardEvent.LIST_STAY) {
                index -= delegateAdapter?.headerCount ?: 0
            }
            if (index >= 0) {
                addRealCardData(data, index)
            }
        }

    }

    /**
     * Left empty because pull-to-refresh is disabled in initAllView.
     */
    override fun onRefresh() { // 不需要下拉刷新
    }

    /**
     * Called by XRecyclerView through setXListViewListener; unlike the no-arg request, it keeps
     * the presenter's paging state.
     */
    override fun onLoadMore() {
        requestCommonProductList(true)
    }

    private fun initAllView(rootView: View) {
        mScrollerLayout = rootView.findViewById(ViewIds.scrollerLayout)
        mFilterLayout = rootView.findViewById(ViewIds.filterLayout)
        mGoodsRV = rootView.findViewById(ViewIds.goodsRecyclerView)

        commonGoodsListAdapter =
            CommonGoodsListAdapter(rootView.context)

        // Each callback tracks with the presenter's adCode when it is non-null and otherwise with
        // the item's own adCode. onItemAction only tracks. onItemClick also opens the detail page
        // and flags the click for real-time cards. A null vo is ignored in both.
        commonGoodsListAdapter?.setCallback(object : BestSellerProductAdapter.OnItemActionListener {
            override fun onItemAction(vo: GoodsListQueryEntity.GoodsListItemVo?, type: Int) {
                if (vo != null) {
                    cpGoodsClick(vo, mCommonListPresenter.adCode ?: vo.adCode)
                }
            }

            override fun onItemClick(
                vo: GoodsListQueryEntity.GoodsListItemVo?,
                type: Int,
                imageView: VipImageView?
            ) {
                if (vo != null) {
                    mCommonListPresenter.jumpToDetail(vo, type, imageView)
                    RealTimeCardManager.setClickProductDetailFlag(true, vo, type)
                    cpGoodsClick(vo, mCommonListPresenter.adCode ?: vo.adCode)
                }
            }

            // Starts the presenter's share flow, then logs the share and flags it for real-time
            // cards.
            override fun onShareClick(vo: GoodsListQueryEntity.GoodsListItemVo?, type: Int) {
                mCommonListPresenter.onShareClick(vo!!, type)
                cpShareClick(vo.targetId, mCommonListPresenter.adCode ?: vo.adCode)
                RealTimeCardManager.setClickShareFlag(true, vo, type)
            }
        })

        // Wide screens get list item style 2 and a three-column staggered grid with
        // GAP_HANDLING_NONE; other screens use a VirtualLayoutManager.
        val isBigScreen = DisplayUtils.isWideScreen(rootView.context)
        if (isBigScreen) {
            commonGoodsListAdapter?.listItemStyle = 2
        }

        goTopView = rootView.findViewById<View>(ViewIds.goTop) as ImageView?
        if (isBigScreen) {
            val manager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            mGoodsRV.layoutManager = manager
        } else {
            mGoodsRV.layoutManager = VirtualLayoutManager(rootView.context)
        }
        // The RecyclerView shows the header wrapper, so inserted cards are announced through it,
        // not through the goods adapter.
        delegateAdapter = HeaderWrapAdapter(commonGoodsListAdapter)
        mGoodsRV.adapter = delegateAdapter
        // Pull-refresh stays off and load-more is on; the footer text is replaced when paging ends
        // or a load-more request fails.
        mGoodsRV.setPullRefreshEnable(false)
        mGoodsRV.setPullLoadEnable(true)
        mGoodsRV.setXListViewListener(this)
        mGoodsRV.setFooterHintTextAndShow("已经到底了")
        // Animates moved items over 300 ms.
        mGoodsRV.itemAnimator = InsertByMoveItemAnimator().apply {
            moveDuration = 300L
        }

        // Forwards idle states and the vertical scroll deltas to a GoodsListLandingActivity host;
        // other hosts get nothing.
        mGoodsRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    (fragmentActivity as? GoodsListLandingActivity)?.onSignTaskBrowseScrollIdle()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager
                // With GAP_HANDLING_NONE the grid does not rebalance its columns by itself, so
                // span assignments are invalidated whenever the first visible item is 0.
                if (layoutManager is StaggeredGridLayoutManager) {
                    if (ViewUtils.getRvFirstVisibleItem(recyclerView) == 0) {
                        // 回到顶部时重新分配瀑布流各列
                        layoutManager.invalidateSpanAssignments()
                    }
                }
                (fragmentActivity as? GoodsListLandingActivity)?.onSignTaskBrowseScrolled(dy)
            }
        })

        // Clearing _hasExposed when a goods row leaves the window lets it be reported again after
        // it scrolls back into view.
        mGoodsRV.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                val vh = mGoodsRV.getChildViewHolder(view)
                if (vh is VipProductItemHolder) {
                    val target = vh.wrapItemData?.data
                    (target as? GoodsListQueryEntity.GoodsListItemVo)?.apply {
                        _hasExposed = false
                    }
                }
            }
        })

        // 间距处理
        if (isBigScreen) {
            // On wide screens there are 4dp of side padding plus 4dp on every side of each item,
            // so neighbours sit 8dp apart and edge items are 8dp from the edge.
            mGoodsRV.setPadding(DensityUtils.dipToPx(4), 0, DensityUtils.dipToPx(4), 0)
            mGoodsRV.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val space = DensityUtils.dipToPx(4)
                    outRect.set(space, space, space, space)
                }
            })
        } else {
            // Narrow screens get only an 8dp bottom gap per item, computed once when the
            // decoration is created.
            mGoodsRV.addItemDecoration(getItemDecoration())
        }

        // 使用统一 Loading/Empty 视图
        mLoadingView = rootView.findViewById(ViewIds.loadingView)


    }

    /**
     * 商品数不少于3个时显示分享按钮
     */
    fun checkShareViewStatus(shareView: View) {
        // itemCount includes inserted real-time cards, so two goods plus one card already show the
        // button. For example, an itemCount of 2 hides it.
        if (commonGoodsListAdapter == null || commonGoodsListAdapter!!.itemCount < 3) {
            shareView.visibility = View.GONE
        } else {
            shareView.visibility = View.VISIBLE
        }
    }

    /**
     * 显示空视图
     */
    private fun showEmptyView(isEmpty: Boolean) {
        // Skips the state change when the fragment is no longer active, so late callbacks do not
        // touch a dead view.
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            if (isEmpty) {
                mLoadingView.showEmpty()
            } else {
                mLoadingView.showContent()
            }
        }
    }

    /**
     * Posted to the view and called on every scroll event. It animates only when the visibility
     * actually flips, so repeated calls with the same flag do nothing visible.
     */
    private fun showGoTopView(isShow: Boolean) {
        goTopView?.let {
            it.post {
                val animShow = AnimationUtils.loadAnimation(
                    BaseApplication.getAppContext(),
                    AnimRes.goTopShow
                )
                val animHide = AnimationUtils.loadAnimation(
                    BaseApplication.getAppContext(),
                    AnimRes.goTopHide
                )
                if (isShow) {
                    if (it.visibility != View.VISIBLE) {
                        it.visibility = View.VISIBLE
                        it.clearAnimation()
                        it.startAnimation(animShow)
                    }
                } else {
                    if (it.visibility != View.GONE) {
                        it.visibility = View.GONE
                        it.clearAnimation()
                        it.startAnimation(animHide)
                    }
                }
            }
        }
    }


    /**
     * Converts 8dp to pixels once; the value is captured by the returned decoration.
     */
    private fun getItemDecoration(): RecyclerView.ItemDecoration {
        val margin = AndroidUtils.dipToPxApplication(8f)
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.bottom = margin
            }
        }
    }

    fun scrollTop() {
        // Posted so the jump runs after pending layout: the outer scroller goes to 0 first, then
        // the list smooth-scrolls to position 0.
        mScrollerLayout.post {
            mScrollerLayout.scrollTo(0, 0)
            mGoodsRV.smoothScrollToPosition(0)
        }
        (activity as? GoodsListLandingActivity)?.goToTop()
    }


    fun closeFilterPopWindow() {
        // Does nothing before the filter bar exists.
        mFilterView?.closeFilterPopWindow()
    }
    /** 分享. */
    fun gotoShare() {
        // When the session is not remembered, a BaseCommonActivity host runs the share after login
        // through its callback. Other hosts only open the login screen, and the share is not
        // resumed afterwards.
        if (!SessionUtils.isRemembered()) {
            if (fragmentActivity is BaseCommonActivity) {
                (fragmentActivity as BaseCommonActivity).requestLoginForCallback(true) {
                    gotoShareInternal()
                }
            } else {
                LoginController.getInstance().startVipLoginActivity(fragmentActivity)
            }
        } else {
            gotoShareInternal()
        }
    }

    private fun gotoShareInternal() {
        // A landing URL is built only when the page info has a shareUrl. Each argument is copied
        // into the query map only when non-blank; for example, a rankRuleId of " " is dropped.
        val fShareUrl: String? = if (!TextUtils.isEmpty(mGoodsListPageInfo?.shareUrl)) {
            val params = HashMap<String, String>()
            // 榜单
            var s = arguments?.getString("rankRuleId")
            if (!s.isNullOrBlank()) {
                params["rankRuleId"] = s
            }
            s = arguments?.getString("rankRuleType")
            if (!s.isNullOrBlank()) {
                params["rankRuleType"] = s
            }
            // 来源
            s = arguments?.getString("scene")
            if (!s.isNullOrBlank()) {
                params["scene"] = s
            }
            // 商品列表页id
            s = arguments?.getString("goodsListPageId")
            if (!s.isNullOrBlank()) {
                params["goodsListPageId"] = s
            }
            // 品牌id
            s = arguments?.getString("brandId")
            if (!s.isNullOrBlank()) {
                params["brandId"] = s
            }
            // 置顶商品id
            s = arguments?.getString("topShowGoodsIds")
            if (!s.isNullOrBlank()) {
                params["topShowGoodsIds"] = s
            }
            // The page info's goodsListId wins; the argument is read only when that is null or
            // empty, and either value is still dropped if blank.
            s = mGoodsListPageInfo?.goodsListId
            if (s.isNullOrEmpty()) {
                s = arguments?.getString("goodsListId")
            }
            if (! s.isNullOrBlank()) {
                params["goodsListId"] = s 
            }
            // 标签id
            s = arguments?.getString("tagId")
            if (!s.isNullOrBlank()) {
                params["tagId"] = s
            }
            // 标题
            s = arguments?.getString("title")
            if (!s.isNullOrBlank()) {
                params["title"] = s
            }
            // This line is reached only when shareUrl was non-empty.
            CommonGoodsListPresenter.buildUrl(mGoodsListPageInfo?.shareUrl!!, params)
        } else {
            null
        }

        // Uses the same precedence as the adCode property: the argument first, then the page info.
        var adCode = arguments?.getString("adCode")
        if (adCode.isNullOrEmpty()) {
            adCode = mGoodsListPageInfo?.adCode
        }
        // The shareType argument defaults to "goods_list" when it is absent.
        var pubShareType = arguments?.getString("shareType") ?: "goods_list"
        val param = ShareInfoV2Param().apply {
            this.adCode = adCode
            this.shareType = pubShareType
            this.taskNo = arguments?.getString("taskNo")
            // The presenter's goodsListId wins, and the page info's id is used only when that is
            // null or empty.
            shareId = if (mCommonListPresenter.goodsListId.isNullOrEmpty()) {
                mGoodsListPageInfo?.goodsListId
            } else {
                mCommonListPresenter.goodsListId
            }
            // landUrl is left untouched when no URL was built.
            if (!TextUtils.isEmpty(fShareUrl)) {
                this.landUrl = fShareUrl
            }
            localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString()
            _isNeedHideCouponList = true

        }

        // 取列表前3个商品
        val products = commonGoodsListAdapter?.getAheadData(3)

        // The jump happens only when a share result arrived and the fragment still has an
        // activity; the first three items go along as the BEST_SELL_GOODS_LIST extra.
        ShareHelper.requestCommonShare(fragmentActivity, param, true) { shareVo ->
            if (shareVo != null && fragmentActivity != null) {
                val intent = ShareController.getInstance().getCommonNewShareCreateActivityIntent(fragmentActivity, param, shareVo.commonShareInfo)
                    intent.putExtra("BEST_SELL_GOODS_LIST", ShareHelper.convertGoodsToShareResults(products))
                JumpIntentController.pageJumpActor(intent, fragmentActivity)
            }
            null
        }
    }

    override fun onResume() {
        super.onResume()
        // Lets the real-time manager re-check its card conditions every time the page resumes,
        // using the monitor id from initListener.
        RealTimeCardManager.checkToRealTimeCard(lifecycle, mMonitorId)
    }

    /**
     * Empty covers only the page the presenter reports as empty; any retry dialog is closed first.
     */
    override fun onGetGoodsListEmpty() {
        ProgressDialogHelper.dismissDialog()
        showEmptyView(true)
  
    }

    /**
     * A failed load-more ends paging for good and shows the end footer. A failed first page shows
     * the error state with the status code, or -101 when there is no status.
     */
    override fun onGetGoodsListFailed(isLoadMore: Boolean, status: VipAPIStatus?) {
        ProgressDialogHelper.dismissDialog()
        mGoodsRV.stopLoadMore()
        if (isLoadMore) {
            mGoodsRV.setPullLoadEnable(false)
            mGoodsRV.setFooterHintTextAndShow("已经到底了")
        } else {
            if (FragmentUtils.isActive(this, fragmentActivity)) {
                mLoadingView.showError(if (status != null) status.code else -101)
            }
        }
    }

    /** 获取商品列表成功. */
    override fun onGetGoodsListSuccess(
        isLoadMore: Boolean,
        isEnd: Boolean,
        sortFieldName: String?,
        sort: String?,
        entry: Int,
        commonPageGoodsListEntity: CommonPageGoodsListModel.Entity
    ) {
        // Makes the list visible and stops the load-more spinner before deciding between the
        // first-page and load-more paths below.
        mGoodsRV.visibility = View.VISIBLE
        mGoodsRV.stopLoadMore()

        // Keeps the first non-empty title seen.
        if (TextUtils.isEmpty(goodsListTitle)) {
            goodsListTitle = commonPageGoodsListEntity.goodsListTitle
        }
        // First page: show content, re-enable load-more (an earlier end or failure may have turned
        // it off), build or update the filter bar, replace the data, scroll to the filter bar and
        // report exposure.
        if (!isLoadMore) {
            showEmptyView(false)

            mGoodsRV.setPullLoadEnable(true)

            // 筛选排序
            if (mFilterView == null) {
                setSortFilterView(
                    commonPageGoodsListEntity.filterFieldList,
                    commonPageGoodsListEntity.filterContentList,
                    commonPageGoodsListEntity.sortFieldList,
                    commonPageGoodsListEntity.customTabConfig
                )
            } else {
                // An empty customTabConfig in a later response leaves the presenter's current
                // config as it was.
                if(!commonPageGoodsListEntity.customTabConfig.isNullOrEmpty()){
                    mCommonListPresenter.customTabConfig = commonPageGoodsListEntity.customTabConfig
                }
            }
            // Runs after setSortFilterView, so a bar just built from an all-empty response is
            // removed again here.
            if (CollectionUtils.isEmpty(commonPageGoodsListEntity.filterContentList) &&
                CollectionUtils.isEmpty(commonPageGoodsListEntity.filterFieldList) &&
                CollectionUtils.isEmpty(commonPageGoodsListEntity.sortFieldList) &&
                !CustomTabConfigHelper.isValidForDisplay(commonPageGoodsListEntity.customTabConfig)
            ) {
                mFilterLayout.removeAllViews()
                mFilterLayout.visibility = View.GONE
            }

            commonGoodsListAdapter?.entry = mCommonListPresenter.entry
            commonGoodsListAdapter?.setData(commonPageGoodsListEntity.list)

            // Posted so the scroll happens after the new data has been laid out.
            mScrollerLayout.post {
                mScrollerLayout.smoothScrollToChild(mFilterLayout)
            }

            // Counts only this page's goods; for example, 2 items skip the share-button re-check.
            if (!commonPageGoodsListEntity.list.isNullOrEmpty() && commonPageGoodsListEntity.list!!.size >= 3) {
                (activity as? GoodsListLandingActivity)?.checkShareViewStatus()
            }
            // Reports exposure right away, without waiting for the user to scroll.
            sendGoodsExposeCp()
        } else {
            // 加载更多数据
            val list = commonPageGoodsListEntity.list
            // A null list adds nothing, but the isEnd check below still runs.
            if (list != null) {
                commonGoodsListAdapter?.entry = mCommonListPresenter.entry
                commonGoodsListAdapter?.addData(list)
            }
        }
        // Applies to both paths: once the presenter says the list has ended, load-more stays off
        // until a new first page re-enables it.
        if (isEnd) {
            mGoodsRV.setPullLoadEnable(false)
            mGoodsRV.setFooterHintTextAndShow("已经到底了")
        }

        ProgressDialogHelper.dismissDialog()

    }

    /**填充RT数据 */
    private fun addRealCardData(data : RealTimeCardModel,position: Int){
        // A style that CardStyle.from cannot map is ignored. Price-cut and stock-up cards insert
        // their single goods item, GOODS_LIST wraps its items in a MixStreamGoodsGroupItem, and
        // every other style inserts the items directly. A missing payload inserts nothing.
        val style = CardStyle.from(data.cardStyle!!) ?: return
        when (style){
            CardStyle.PRICE_CUT_GOODS , CardStyle.STOCK_UP_GOODS ->{
                data.goodsItem?.let {
                    it._cardStyle = style
                    it._exData = data.extData
                    commonGoodsListAdapter?.addWrapData(position, WrapItemData(2, it))
                    // Announces one inserted row through the wrapper so the move animator shows it
                    // at that position.
                    delegateAdapter?.notifyHeaderRangeInserted(position, 1)
                }
            }
            CardStyle.GOODS_LIST -> {
                data.commonGoodsListItems?.let {
                    it.cardStyle = style
                    it._exData = data.extData
                    val mixStreamGoodsGroupItem = MixStreamGoodsGroupItem()
                    mixStreamGoodsGroupItem.commonGoodsListItems = it
                    commonGoodsListAdapter?.addWrapData(position, WrapItemData(4, mixStreamGoodsGroupItem))
                    delegateAdapter?.notifyHeaderRangeInserted(position, 1)
                }
            }
            else -> {
                data.commonGoodsListItems?.let {
                    it.cardStyle = style
                    it._exData = data.extData
                    commonGoodsListAdapter?.addWrapData(position, WrapItemData(3, it))
                    delegateAdapter?.notifyHeaderRangeInserted(position, 1)
                }
            }
        }

    }
    /** 组装-请求商品列表. */
    private fun requestCommonProductList() {
        // Used for sort, filter and tab changes. It clears isEnd, pageOffset, pageNo and
        // realtimeIds before asking for the first page, so a new query starts from page 1.
        mCommonListPresenter.isEnd = false
        mCommonListPresenter.pageOffset = -1
        mCommonListPresenter.pageNo = 1
        mCommonListPresenter.realtimeIds.clear()
        mCommonListPresenter.requestListData(false, true)
    }

    private fun requestCommonProductList(isLoadMore: Boolean) {
        // Leaves the paging state as it is; load-more advances from it.
        mCommonListPresenter.requestListData(isLoadMore, false)
    }

    /** 商品点击 */
    private fun cpGoodsClick(vo: GoodsListQueryEntity.GoodsListItemVo, adCode: String?) {
        // org.json drops a key whose value is put as null, so a null adCode or item field is
        // simply left out of the event.
        val param = JSONObject()
            .put("ad_code", adCode)
            .put("goodsid", vo.targetId)
            .put("vip_price", vo.vipPrice)
            .put("commission", vo.commission)
            .put("commission_ratio", vo.commissionRatio)
            .put("praise_type", vo.praiseType)
            .put("type", vo.governmentSubsidiesCP)
            .put("tag", vo.superdisTag)

        //自定义品牌id
        if (!mCommonListPresenter.brandId.isNullOrEmpty()) param.put(
            "brand_id",
            mCommonListPresenter.brandId
        )
        //商品列表页id
        var propertyVal = arguments?.getString("goodsListPageId") ?: ""
        // goodsListPageId is added only when the argument is non-blank.
        if (!propertyVal.isBlank()) param.put("goodsListPageId", propertyVal)

        EventTracker.logActivityWithParam("active_weixiangke_new_package_goods_click", param)
    }

    /** 商品分享行为统计 */
    private fun cpShareClick(goodsId: String, adCode: String?) {
        // The brand id is added below only when the presenter has a non-empty one.
        val param = JSONObject()
            .put("ad_code", adCode)
            .put("goodsId", goodsId)
        //自定义品牌id
        if (!mCommonListPresenter.brandId.isNullOrEmpty()) param.put(
            "brand_id",
            mCommonListPresenter.brandId
        )

        EventTracker.logActivityWithParam("active_weixiangke_new_package_share_click", param)
    }

    /** 商品列表曝光行为统计 */
    private fun sendGoodsExposeCp() {
        // Builds parallel lists in the same order, one entry per newly exposed goods row, and
        // joins each with commas, so the i-th entry of every field belongs to the same item. Each
        // reported item is flagged so it is not sent again until a detach or unhide clears the
        // flag.
        try {
            if (!this::mGoodsRV.isInitialized) return
            if (mGoodsRV.childCount <= 0) return
            val firstCompletelyVisibleItemPosition =
                ViewUtils.getRvFirstVisibleItem(mGoodsRV)
            if (firstCompletelyVisibleItemPosition == -1) return
            val lastCompletelyVisibleItemPosition =
                ViewUtils.getRvLastVisibleItem(mGoodsRV)
            if (lastCompletelyVisibleItemPosition < firstCompletelyVisibleItemPosition) return
            // Gives up when the visible range spans more positions than there are attached
            // children.
            if (lastCompletelyVisibleItemPosition - firstCompletelyVisibleItemPosition > mGoodsRV.childCount) { // 超出界限
                return
            }
            val goodsIds: MutableList<String> = ArrayList()
            val positions: MutableList<String> = ArrayList()
            val tids: MutableList<String> = ArrayList()
            val zones: MutableList<String> = ArrayList()
            val badges: MutableList<String> = ArrayList()
            val prices: MutableList<String> = ArrayList()
            val commissions: MutableList<String> = ArrayList()
            val commissionRatios = ArrayList<String>()
            val praiseTypes = ArrayList<String>()
            val types = ArrayList<String>()
            val tags = ArrayList<String>()
            for (i in firstCompletelyVisibleItemPosition..lastCompletelyVisibleItemPosition) {
                val vh = mGoodsRV.findViewHolderForAdapterPosition(i)
                if (vh is VipProductItemHolder) {
                    val target = vh.wrapItemData?.data
                    if (target is GoodsListQueryEntity.GoodsListItemVo) {
                        val rect = Rect()
                        // getGlobalVisibleRect returns false when no part of the row is on screen,
                        // so such rows are neither reported nor flagged.
                        val isValidExpose = vh.itemView.getGlobalVisibleRect(rect)
                        if (!target._hasExposed && isValidExpose) {
                            goodsIds.add(target.targetId)
                            // The index sent is the adapter position minus 2; for example,
                            // position 4 is sent as "2".
                            positions.add((i - 2).toString())
                            tids.add(target.__tid)
                            zones.add("0")
                            badges.add(if (ViewUtils.hasCreativeInfo(target.creativeInfo)) "1" else "0")
                            prices.add(target.vipPrice)
                            commissions.add(target.commission)
                            commissionRatios.add(target.commissionRatio)
                            praiseTypes.add(target.praiseType)
                            types.add(target.governmentSubsidiesCP)
                            tags.add(target.superdisTag)
                            target._hasExposed = true
                        }
                    }
                }
            }
            // Nothing is logged when no row was newly exposed.
            if (positions.size > 0 && goodsIds.size > 0) {
                val param = JsonObject().also {
                    it.addProperty("ad_code", mCommonListPresenter.adCode)
                    it.addProperty("goodslist", TextUtils.join(",", goodsIds))
                    it.addProperty("index", TextUtils.join(",", positions))
                    it.addProperty("mr", TextUtils.join(",", tids))
                    it.addProperty("sr", TextUtils.join(",", zones))
                    it.addProperty("selling_point", TextUtils.join(",", badges))
                    it.addProperty("vip_price", TextUtils.join(",", prices))
                    it.addProperty("commission", TextUtils.join(",", commissions))
                    it.addProperty("commission_ratio", TextUtils.join(",", commissionRatios))
                    it.addProperty("praise_type", TextUtils.join(",", praiseTypes))
                    it.addProperty("type", TextUtils.join(",", types))
                    it.addProperty("tag", TextUtils.join(",", tags))
                }
                EventTracker.logActivityWithParam("active_weixiangke_new_package_expose", param.toString())
            }
        } catch (e: Exception) {
            // Any failure is logged and swallowed, so tracking never breaks scrolling.
            DebugLog.logException(e)
        }
    }

    /** 重置可见商品的曝光状态 */
    private fun resetGoodsExposeStatus() {
        // Uses the same range guards as sendGoodsExposeCp but only clears the flags, without
        // logging anything.
        try {
            if (!this::mGoodsRV.isInitialized) return
            if (mGoodsRV.childCount <= 0) return
            val firstCompletelyVisibleItemPosition =
                ViewUtils.getRvFirstVisibleItem(mGoodsRV)
            if (firstCompletelyVisibleItemPosition == -1) return
            val lastCompletelyVisibleItemPosition =
                ViewUtils.getRvLastVisibleItem(mGoodsRV)
            if (lastCompletelyVisibleItemPosition < firstCompletelyVisibleItemPosition) return
            if (lastCompletelyVisibleItemPosition - firstCompletelyVisibleItemPosition > mGoodsRV.childCount) { // 超出界限
                return
            }
            for (i in firstCompletelyVisibleItemPosition..lastCompletelyVisibleItemPosition) {
                // Maps an adapter position to a child index by its offset from the first visible
                // position; for example, with first 3, position 5 reads child 2.
                val child = mGoodsRV.getChildAt(i - firstCompletelyVisibleItemPosition)
                val vh = mGoodsRV.getChildViewHolder(child)
                val data = (vh as? VipProductItemHolder)?.wrapItemData?.data
                (data as? GoodsListQueryEntity.GoodsListItemVo)?.apply {
                    _hasExposed = false
                }
            }
        } catch (e: Exception) {
            DebugLog.logException(e)
        }
    }
    

    /** 更新筛选项. */
    private fun setSortFilterView(
        filterFieldList: List<out FilterField?>?,
        filterContentList: List<out FilterContent?>?,
        sortFieldList: List<out SortField?>?,
        customTabConfig: String?
    ) {
        // The bar is built only while the activity is alive; otherwise mFilterView stays null and
        // the next first page tries again.
        if (activity != null && !activity!!.isFinishing && !activity!!.isDestroyed) {
            mCommonListPresenter.customTabConfig = customTabConfig
            val filter = SortFilterView(activity!!,
                filterFieldList,
                filterContentList,
                sortFieldList,customTabConfig
            )
            mFilterView = filter
            filter.setOnFilterSelectedListener(object :
                SortFilterView.OnSortFilterSelectedListener {
                override fun onSortChanged(sortField: SortField) {
                    // A sort of 0 is encoded as an empty string, any other sort as JSON. The
                    // reload happens only when the value differs from the presenter's current
                    // sort, but the tracking below is sent either way.
                    val sort =
                        if (sortField.sort == 0) "" else JsonUtils.toJson(sortField)
                    if (!TextUtils.equals(mCommonListPresenter.sort, sort)) {
                        mCommonListPresenter.sortFieldList = sort

                        // 重新加载
                        requestCommonProductList()
                    }

                    // CP
                    val jo = JsonObject()
                    jo.addProperty("ad_code", mCommonListPresenter.adCode)
                    jo.addProperty("sortby", sortField.fieldName)
                    jo.addProperty("value", sortField.sortValue)
                    EventTracker.logActivityWithParam("active_weixiangke_new_package_sort", jo.toString())
                }

                override fun onFilterChanged(requestFilterContent: RqeuestFilteContent?) {
                    // 重置选中的自定义头部状态
                    mCommonListPresenter.customTabConfig = null
                    val filterValue = JsonUtils.toJson(requestFilterContent)
                    mCommonListPresenter.filterFieldList = filterValue
                    requestCommonProductList()

                    // CP
                    if (requestFilterContent != null) {
                        val jo = JsonObject()
                        jo.addProperty("ad_code", mCommonListPresenter.adCode)
                        jo.addProperty("filterby", requestFilterContent.filterType)
                        jo.addProperty("value", requestFilterContent.fieldValue)
                        EventTracker.logActivityWithParam("active_weixiangke_new_package_filter", jo.toString())
                    }
                }

                override fun onFilterTriggered() {
                }

                override fun onCustomTabSelected(field: String) { // 自定义HomeTab
                    // Picking a custom tab clears the filter value before the reload, so the tab
                    // and the filter are not sent together from these callbacks.
                    mCommonListPresenter.customTabConfig = field
                    mCommonListPresenter.filterFieldList = ""
                    requestCommonProductList()
                }
            })

            // Replaces any earlier bar and shows the container, which an all-empty response may
            // have hidden.
            mFilterLayout.removeAllViews()
            mFilterLayout.visibility = View.VISIBLE
            mFilterLayout.addView(filter)
        }
    }
    
}
