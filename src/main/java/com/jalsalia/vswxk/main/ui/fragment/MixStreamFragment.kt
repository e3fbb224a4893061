/*
 * Shows a paged list of goods and inserted cards in a RecyclerView and loads each page from a
 * gateway URL carried in the fragment arguments. initData reads the query entity. firstLoadRequest
 * then calls refreshData and requestData, and MixStreamPresenter passes the result to
 * onReqGatewayResult and onDataLoaded, which fill the adapter and set the footer state. The paging
 * state is shared by these methods: page, actualOffset, hasMore, isLoadMore and isRequestFailed.
 * Scroll callbacks use the same list to fetch the next page early, report which items were exposed
 * and prefetch goods details. RealTimeCardManager inserts live cards through addProductToList,
 * keyed by the monitor and context ids that initListener creates.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import broadcast.LocalBroadcastHelper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.api.ApiTimeHelper
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.CollectionUtils
import com.jalsalia.vswxk.base.utils.DensityUtils as DisplayUtil
import com.synerel.sdk.base.utils.JsonUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.synerel.sdk.customui.widget.ToastHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.adapter.MixStreamAdapter
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.fragment.ComponentFactory
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.XListViewNoHeader
import com.jalsalia.vswxk.base.utils.DensityUtils as DimensUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.commons.utils.VSLog
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem
import com.jalsalia.vswxk.main.model.entity.CommonProductQueryEntity
import com.jalsalia.vswxk.main.model.entity.FilterContent
import com.jalsalia.vswxk.main.model.entity.FilterField
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.ItemInfo
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTmeCardCoupon
import com.jalsalia.vswxk.main.model.entity.MixStreamResult
import com.jalsalia.vswxk.main.model.entity.RqeuestFilteContent
import com.jalsalia.vswxk.main.model.entity.SecondFieldConfig
import com.jalsalia.vswxk.main.model.entity.SecondFieldParam
import com.jalsalia.vswxk.main.model.entity.SortField
import com.jalsalia.vswxk.main.model.request.GetGoodsGatewayParam
import com.jalsalia.vswxk.main.presenter.MixStreamPresenter
import com.jalsalia.vswxk.main.ui.activity.MainActivity
import com.jalsalia.vswxk.main.ui.holder.AbsMixStreamViewHolder
import com.jalsalia.vswxk.main.ui.holder.MixStreamGoodsViewHolder
import com.jalsalia.vswxk.main.ui.manager.CardEvent
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider
import com.jalsalia.vswxk.main.ui.manager.ProductListParams
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.main.ui.presenter.GoodsDetailPresenter
import com.jalsalia.vswxk.main.ui.realTime.CardStyle
import com.jalsalia.vswxk.main.ui.repository.RealTimeCardModel
import com.jalsalia.vswxk.main.ui.repository.RealtimeCardConfig4UserLifeCoupon
import com.jalsalia.vswxk.main.ui.util.GoodsIdManager
import com.jalsalia.vswxk.main.ui.util.ListStyleHelper
import com.jalsalia.vswxk.main.ui.util.NewHomeGuideManager
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.InsertByMoveItemAnimator
import com.jalsalia.vswxk.main.ui.view.SecondFieldFilterView
import com.jalsalia.vswxk.main.ui.view.SortFilterView
import com.jalsalia.vswxk.productitem.util.DynamicTagCpHelper
import com.jalsalia.vswxk.utils.FilterViewUtils
import com.jalsalia.vswxk.utils.MainTab
import com.jalsalia.vswxk.widget.MixStreamRecyclerView
import app.gson.EventBusUtils
import app.gson.GsonHolder
import coupon.CouponSourceMapper as GiftCouponHelper
import event.GotoTopEvent
import guide.LoginGuideHelper
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import screen.ScreenLayoutChangedEvent

class MixStreamFragment : BaseCommonFragment(), MixStreamRecyclerView.OnLoadMoreListener,
    ComponentFactory, ProductListParams {
    companion object {
        /**
         * Argument key; initData reads it as a string, and only the exact value "1" marks this
         * list as the mix-flow tab.
         */
        const val IS_MIX_FLOW_TAB = "IS_MIX_FLOW_TAB"

        /**
         * Argument key read as a boolean in onAttach; when true, data is loaded at attach time,
         * before any view callback.
         */
        const val IS_SHOULD_REQUEST = "IS_SHOULD_REQUEST"

        const val PRAMS_INDEX = "PRAMS_INDEX"

        /**
         * Argument key read as an int into mTabIndex, which defaults to -1 when the key is absent.
         */
        const val TAB_INDEX = "TAB_INDEX"

        /**
         * Also serves as the argument key under which initData expects the serialized
         * CommonProductQueryEntity.
         */
        @JvmField
        val TAG: String = MixStreamFragment::class.java.simpleName
    }

    /**
     * Created on first access with whatever mAdCode holds at that moment, which may still be null;
     * initData calls setAdCode again afterwards so the adapter ends up with the loaded value.
     */
    private val mAdapter: MixStreamAdapter by lazy {
        MixStreamAdapter(fragmentActivity ?: context, mAdCode).apply {
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                }
            })
        }
    }

    /**
     * Returns the same lazily created adapter instance; it is only a second name for mAdapter.
     */
    private val mMixStreamAdapter: MixStreamAdapter
        get() = mAdapter

    /**
     * Looked up in mRootView on first use, so it must not be touched before the root view exists.
     * Retry shows the ToastHelper indicator, which onReqGatewayResult dismisses after a successful
     * result, and restarts loading from page 1 through refreshData.
     */
    private val loadingLayout: LoadingLayout4Home by lazy {
        mRootView.findViewById<LoadingLayout4Home>(R.id.rl_loading_layout).apply {
            showBackBtn(false)
            setEmptyTip("正在努力备货，请稍后再试")
            setOnRetryClickListener {
                ToastHelper.show(fragmentActivity)
                refreshData()
            }
            setAdCode("0lloerfb")
        }
    }

    /**
     * Taken from IS_SHOULD_REQUEST in onAttach; decides whether initData and the first request run
     * there.
     */
    private var isShouldRequest = false
    /**
     * 1-based page number sent as pageNo. It is raised only after a non-empty page that is not the
     * last, and refreshData resets it. onDataLoaded also uses it to tell an empty first page from
     * an empty later page.
     */
    private var page = 1
    /**
     * Gate checked at the top of requestData. It is cleared when a page is marked as the end,
     * comes back empty or is not a MixStreamResult, and only refreshData or a non-final page sets
     * it back to true.
     */
    private var hasMore = true
    /**
     * Server-side offset echoed back with the next request; -1 means no page has been received
     * since the last refresh.
     */
    private var actualOffset = -1
    /**
     * Goods list id from the query entity; goodsListId exposes it as an empty string when no
     * entity was supplied.
     */
    private var mGoodsListId: String? = null
    /**
     * Ad code from the query entity. It is attached to every tracking event here, and
     * setUserVisibleHint starts loading only when it is non-empty.
     */
    private var mAdCode: String? = null
    /**
     * Stays true until requestData gets past both its hasMore and URL checks. While it is true,
     * every firstLoadRequest calls refreshData again, so a missing URL is retried on each resume.
     */
    private var isFirstLoad = true

    private var needRefresh = false
    /**
     * The three filter lists are read only once, when mFilterView is first created; values
     * assigned later do not reach an existing view.
     */
    private var mFilterFieldList: List<FilterField>? = null
    private var mFilterContentList: List<FilterContent>? = null
    private var mSortFieldList: List<SortField>? = null

    // mixflowtab标记
    private var mIsMixFlowTab = false

    /**
     * Built lazily, normally in setupCategoryFilterContainer after the first page arrives, and it
     * captures the filter lists at that moment. The listener keeps a reference to this fragment
     * and reaches its internal members, such as the request field strings and the reporting
     * helpers, within the module.
     */
    private val mFilterView: SortFilterView by lazy {
        SortFilterView(
            fragmentActivity ?: context,
            mFilterFieldList,
            mFilterContentList,
            mSortFieldList,
            DimensUtils.dp2px(-2f),
            DimensUtils.dp2px(6f)
        ).apply {
            FilterViewUtils.setup(this)
            setOnFilterSelectedListener(MixStreamFilterListener(this@MixStreamFragment))
        }
    }
    /**
     * Header slot inside mScrollerLayout that holds the filter views;
     * scrollListToTopWhenFilterChange scrolls to it.
     */
    private val mCategoryContainer: FrameLayout by lazy {
        mRootView.findViewById<FrameLayout>(R.id.category_container)
    }
    /**
     * One-time guard so setupCategoryFilterContainer adds its views only once for the life of the
     * fragment.
     */
    private var mFilterContainerSetup = false
    /**
     * True while a load-more request is in flight; it blocks a second one in requestNextDataPage.
     * onReqGatewayResult reads and clears it to choose between appending and replacing data.
     */
    private var isLoadMore = false
    /**
     * Records whether the last gateway call failed; onLoadMore retries only when this is set.
     */
    private var isRequestFailed = false
    /**
     * Timestamp in ms of the last scroll callback that isScrollTimeOut let through; -1 means none
     * has been recorded yet.
     */
    var t1: Long = -1L
    /**
     * When true, onDataLoaded never builds the sort and filter header.
     */
    private var mIsHideFilter = false

    //第二筛选相关
    private var mSecondFieldExposeSent = false
    /**
     * Read when mSecondFieldFilterView is first accessed and again by the second-field reporting
     * methods.
     */
    private var mSecondFieldConfig: SecondFieldConfig? = null

    /**
     * Outer scroller that hosts both the header container and the list; it is used to bring the
     * filter header back into view.
     */
    private val mScrollerLayout: ConsecutiveScrollerLayout by lazy {
        mRootView.findViewById<ConsecutiveScrollerLayout>(R.id.scroller_layout)
    }

    /**
     * Tab position from TAB_INDEX, or -1 when the argument is missing.
     */
    private var mTabIndex = -1

    // 实时卡片监听id
    private var mMonitorId: String = ""

    // 商品上下文
    private var mContextId: String = ""
    /**
     * JSON text of a single SortField. requestParam wraps it in brackets, and sendSortFilterTrig
     * parses it back for tracking. While it is empty, no sort is sent.
     */
    internal var mRequestSortField: String? = ""
    /**
     * JSON text of a single RqeuestFilteContent, handled the same way as the sort field: wrapped
     * in brackets for the request and parsed for tracking.
     */
    internal var mRequestFilterField: String? = null
    /**
     * Second-filter value passed to the request unchanged whenever it is non-empty.
     */
    internal var mRequestSecondFieldStr: String? = null
    /**
     * Gateway URL taken from the entity's atasourceUrl; while it is empty, requestData refuses to
     * load and shows the failure state.
     */
    private var requestUrl: String? = null

    /**
     * Resolves to null when the config has no filter items or no context is available. Because
     * lazy caches its first result, a null here stays null for the fragment's lifetime, even if
     * mSecondFieldConfig changes later.
     */
    private val mSecondFieldFilterView: SecondFieldFilterView? by lazy {
        if (!SecondFieldFilterView.hasFilterItems(mSecondFieldConfig)) return@lazy null
        val ctx = fragmentActivity ?: context ?: return@lazy null
        SecondFieldFilterView(ctx, mSecondFieldConfig).apply {
            FilterViewUtils.setup(this)
            setOnSecondFieldSelectedListener(
                MixStreamSecondFieldListener(this@MixStreamFragment)
            )
        }
    }

    /**
     * Pull-to-load starts disabled and is switched on only by onDataLoaded when more pages exist.
     * The layout manager and decoration match the style at first access, and the 300 ms move
     * animation is applied to item insertions such as real-time cards.
     */
    internal val mListView: MixStreamRecyclerView by lazy {
        mRootView.findViewById<MixStreamRecyclerView>(R.id.rv_data_list).apply {
            setPullLoadEnable(false)
            setFooterHintText("")
            onLoadMoreListener = this@MixStreamFragment
            addOnScrollListener(rvOnScrollListener)
            layoutManager = rvLayoutManager
            setDelegateAdapter(mMixStreamAdapter)
            addItemDecoration(this@MixStreamFragment.itemDecoration)
            itemAnimator = InsertByMoveItemAnimator().apply { moveDuration = 300 }
        }
    }

    /**
     * Outside observer that receives only the raw scroll-state changes forwarded below.
     */
    var onScrollListViewListener: XListViewNoHeader.OnXScrollListener? = null

    /**
     * Only onScrolled calls the fragment's own onScrollStateChanged, passing the view's current
     * scrollState. The state-change callback below goes only to onScrollListViewListener.
     */
    private val rvOnScrollListener: RecyclerView.OnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Runs on every scroll movement, so the fragment's throttled preload check and
                // exposure logic run during scrolling too, not only when the state changes.
                onScrollStateChanged(recyclerView.scrollState)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // RecyclerView's idle/dragging/settling states share the values of AbsListView's
                // idle/touch-scroll/fling, so they pass through unchanged.
                onScrollListViewListener?.onScrollStateChanged(null, newState)
            }
        }
    }
    /**
     * Created with null arguments. It keeps the goodsIds set that refreshData clears and the
     * realCardConfigId that initListener assigns.
     */
    private val mixStreamPresenter: MixStreamPresenter by lazy { MixStreamPresenter(null, null) }

    /**
     * Returns a new instance on every read, so refreshRecyclerView can attach one that matches the
     * current screen and column setting. Large screens get 3 staggered columns, double-column mode
     * gets 2, and everything else gets a vertical linear list.
     */
    private val rvLayoutManager: RecyclerView.LayoutManager
        get() {
            return if (ScreenUtils.isLargeScreen) {
                StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL).apply {
                    // GAP_HANDLING_NONE keeps items in their spans instead of moving them around
                    // to fill gaps left by uneven heights.
                    gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                }
            } else if (ListStyleHelper.isDoubleColumn) {
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                    gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                }
            } else {
                LinearLayoutManager(BaseApplication.getAppContext())
            }
        }
    /**
     * Builds a new decoration on every read, fixing the paddings at that moment; only the
     * adapter's display style is rechecked on each layout pass. Example: in linear mode, compact
     * style gives pm = 8 dp and other styles 12 dp.
     */
    private val itemDecoration: RecyclerView.ItemDecoration
        get() {
            val leftRightPadding = DisplayUtil.dp2px(8f)
            val topPadding = DisplayUtil.dp2px(4f)
            val pm = if (ListStyleHelper.isCompactStyle) leftRightPadding else DisplayUtil.dp2px(12f)
            return if (ListStyleHelper.isWaterfall(context)) {
                object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        super.getItemOffsets(outRect, view, parent, state)
                        val childAdapterPosition = parent.getChildAdapterPosition(view)
                        if (childAdapterPosition == RecyclerView.NO_POSITION) {
                            return
                        }
                        // Display style 1 uses the same 8 dp on the sides and on top, since the
                        // first item's top also uses the 8 dp leftRightPadding.
                        if (mMixStreamAdapter.getDisplayStyle() == 1) {
                            val topPadding = DisplayUtil.dp2px(8f)
                            outRect.left = leftRightPadding
                            outRect.right = leftRightPadding
                            outRect.top = if (childAdapterPosition == 0) leftRightPadding else topPadding
                            outRect.bottom = 0
                            return
                        }

                        // Waterfall with the default style always uses 8 dp; pm applies only in
                        // the linear branch. Position 0 gets no top gap so the list starts flush
                        // under the header.
                        val margin = DisplayUtil.dp2px(8f)
                        outRect.left = margin
                        outRect.right = margin
                        outRect.top = if (childAdapterPosition == 0) 0 else margin
                        outRect.bottom = 0
                    }
                }
            } else {
                object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        super.getItemOffsets(outRect, view, parent, state)
                        val position = parent.getChildAdapterPosition(view)
                        if (position == RecyclerView.NO_POSITION) {
                            return
                        }
                        // Same 8 dp layout for display style 1 as in the waterfall branch.
                        if (mMixStreamAdapter.getDisplayStyle() == 1) {
                            val leftRightPadding = DisplayUtil.dp2px(8f)
                            val topPadding = DisplayUtil.dp2px(8f)
                            outRect.left = leftRightPadding
                            outRect.right = leftRightPadding
                            outRect.top = if (position == 0) leftRightPadding else topPadding
                            outRect.bottom = 0
                            return
                        }
                        // Linear default style: pm on the sides and between items, and 0 above the
                        // first item. For example, a non-compact list places 12 dp between cards.
                        outRect.left = pm
                        outRect.right = pm
                        outRect.top = if (position == 0) 0 else pm
                        outRect.bottom = 0
                    }

                }
            }
        }


    /**
     * Never returns null; a missing id becomes an empty string.
     */
    override val goodsListId: String get() {
        return mGoodsListId ?: ""
    }

    override val adCode: String get() = ""

    override fun refreshPageStyle(isTop: Boolean) {
    }

    /**
     * Scans the adapter list in order and returns the index of the first goods item whose targetId
     * equals productId, or -1 when the list is null, empty or has no match. Items that are not
     * goods are compared using an empty id.
     */
    override fun getIndexForProductList(productId: String?): Int {
        val data = mMixStreamAdapter.dataList
        if (data != null && data.isNotEmpty()) {
            data.forEachIndexed { index, it ->
                val itemId: String = if (it is MixStreamGoodsItem)
                    it.goodsItem?.targetId ?: "" else ""
                if (itemId == productId) {
                    return index
                }
            }
        }
        return -1
    }

    override fun getScrollableView(): View {
        return mListView
    }

    /**
     * Reports whether ListStyleHelper currently treats the list as a waterfall for this context.
     */
    override val isWaterfallFlow: Boolean get() = ListStyleHelper.isWaterfall(context)

    override fun provideLayoutResId(): Int = R.layout.cc_plugin_frament_main_tabhost_single

    /**
     * The first layout applies waterfall padding with no top gap; refreshRecyclerView later adds
     * the top gap.
     */
    override fun initView(rootView: View?) {
        setProductRvMargin(true)
    }

    /**
     * 瀑布流模式下，根据当前样式设置边距
     *
     * @param isHideTop 是否隐藏当前样式的上面区域
     */
    private fun setProductRvMargin(isHideTop: Boolean) {
        // Paddings are given in dp and converted to px when applied; the bottom is always 0. In
        // waterfall mode the sides get 4 dp and the top 4 dp unless isHideTop is set, while other
        // modes get no padding at all.
        val leftPadding: Int
        val topPadding: Int
        val rightPadding: Int
        if (ListStyleHelper.isWaterfall(context)) {
            leftPadding = 4
            rightPadding = 4
            topPadding = if (isHideTop) 0 else 4
        } else {
            rightPadding = 0
            leftPadding = 0
            topPadding = 0
        }
        mListView.setPadding(
            DimensUtils.dp2px(leftPadding.toFloat()),
            DimensUtils.dp2px(topPadding.toFloat()),
            DimensUtils.dp2px(rightPadding.toFloat()),
            0
        )
    }

    /**
     * Registers on EventBus, which onDestroy undoes, and starts a lifecycle-bound real-time card
     * monitor whose callback inserts each card at its given position. The monitor id and context
     * id set here are used by requests, exposure and cleanup, so this must run before the ids are
     * needed.
     */
    override fun initListener() {
        EventBusUtils.register(this)
        mMonitorId = RealTimeCardManager.startMonitor(
            lifecycle,
            this
        ) { model: RealTimeCardModel, pos: Int, cardEvent: CardEvent ->
            RealTimeCardManager.setInsertCarding(true)
            // Sets the insert-card flag first, then places the model at the position supplied by
            // the monitor.
            addProductToList(model, pos)
            viewLifecycleOwner.lifecycleScope.launch { }
        }
        // 设置实时卡片监听id
        mixStreamPresenter.realCardConfigId = mMonitorId

        // 注册商品上下文
        mContextId = ProductContextProvider.registerContext()
    }



    /**
     * 添加卡片数据到列表中
     */
    private fun addProductToList(mixStreamGoodsBean: RealTimeCardModel, insertPos: Int) {
        // A coupon takes priority: when wxkCoupon is present, a coupon item is inserted and the
        // card style is never read.
        if (mixStreamGoodsBean.wxkCoupon != null) {
            val item = MixStreamRealTmeCardCoupon().apply {
                couponItem = mixStreamGoodsBean.wxkCoupon
            }
            mMixStreamAdapter.addItem(item, insertPos)
            return
        }
        // A style that CardStyle.from cannot map inserts nothing.
        val style = CardStyle.from(mixStreamGoodsBean.cardStyle) ?: return
        when (style) {
            // GOODS_LIST is inserted even when its list is empty, unlike the similar-goods styles
            // below.
            CardStyle.GOODS_LIST -> {
                val item = MixStreamGoodsGroupItem().apply {
                    this.extData = mixStreamGoodsBean.extData
                    this.commonGoodsListItems = mixStreamGoodsBean.commonGoodsListItems
                    commonGoodsListItems?.apply {
                        this.cardStyle = CardStyle.from(mixStreamGoodsBean.cardStyle)
                    }
                }
                mMixStreamAdapter.addItem(item, insertPos)

            }
            CardStyle.SAME_CATE_LOW_PRICE,
            CardStyle.SAME_CATE_HIGH_COMM,
            CardStyle.MATCH_CATE,
            CardStyle.SEARCH_LIST_SIMILAR -> {
                // For these styles a null or empty list makes return@apply leave only this block.
                // Nothing follows it, so no item is added.
                mixStreamGoodsBean.commonGoodsListItems?.apply {
                    if (list.isNullOrEmpty()) {
                        return@apply
                    }
                    val item = MixStreamGoodsGroupItem().apply {
                        this.extData = mixStreamGoodsBean.extData
                        this.commonGoodsListItems = mixStreamGoodsBean.commonGoodsListItems
                        commonGoodsListItems?.apply {
                            this.cardStyle = style
                        }
                    }
                    mMixStreamAdapter.addItem(item, insertPos)

                }
            }
            CardStyle.PRICE_CUT_GOODS,
            CardStyle.STOCK_UP_GOODS -> {
                // A single goods card is stamped with its style and with this fragment's context
                // id, as onDataLoaded does for loaded goods. A null goodsItem inserts nothing.
                mixStreamGoodsBean.goodsItem?.let { goods ->
                    val item = MixStreamGoodsItem().apply {
                        this.extData = mixStreamGoodsBean.extData
                        goods._cardStyle = style
                        goods._contextId = mContextId
                        this.goodsItem = goods
                    }
                    mMixStreamAdapter.addItem(item, insertPos)
                }
            }
            else -> {
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @JvmOverloads
    fun refreshRecyclerView(onRefresh: (() -> Unit)? = null) {
        // 记录刷新前最后可见项
        val lastVisibleItemPosition = findLastCompletelyVisibleItemPosition()

        // 清除所有ItemDecoration
        val decorationCount = mListView.itemDecorationCount
        for (i in 0 until decorationCount) {
            mListView.removeItemDecorationAt(i)
        }

        // 重新设置margin和ItemDecoration
        setProductRvMargin(false)
        // Reading itemDecoration again builds offsets for the current style, not the one captured
        // at first layout.
        mListView.addItemDecoration(itemDecoration)

        // 重新设置RecyclerView
        mListView.apply {
            // 重新设置布局
            layoutManager = rvLayoutManager
            // Pull-to-load follows hasMore, so a list that has reached its end stays closed after
            // the rebuild.
            setPullLoadEnable(hasMore)
            adapter = mMixStreamAdapter
            setDelegateAdapter(mMixStreamAdapter)
            // 刷新数据
            mMixStreamAdapter.notifyDataSetChanged()

            // post waits until the new layout manager has laid out before scrolling back. A
            // position of -1 skips the scroll, but onRefresh still runs.
            post {
                if (lastVisibleItemPosition >= 0) {
                    scrollToPosition(lastVisibleItemPosition)
                }
                onRefresh?.invoke()
            }
        }
        // The background is recomputed because the style that chose it may have just changed.
        applyListBackgroundByNewListStyle()
    }

    /**
     * Style checks are applied in order: display style 1 wins, then compact waterfall, then the
     * default colour. Without a context nothing changes.
     */
    private fun applyListBackgroundByNewListStyle() {
        val ctx = context ?: fragmentActivity ?: return
        val colorRes = when {
            mMixStreamAdapter.getDisplayStyle() == 1 -> R.color.mix_stream_list_style_bg
            ListStyleHelper.isCompactStyle && ListStyleHelper.isWaterfall(ctx) -> R.color.mix_stream_waterfall_bg
            else -> R.color.mix_stream_default_bg
        }
        mListView.setBackgroundColor(ContextCompat.getColor(ctx, colorRes))
    }

    /**
     * Copies the query entity out of the arguments; without one, requestUrl stays null and loading
     * shows the failure state. onAttach may also call this with null arguments, and the method
     * only reads arguments and sets fields, so running it again rewrites the same values.
     */
    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        val b1 = arguments
        if (b1 != null) {
            val entry = b1.getSerializable(TAG) as CommonProductQueryEntity?
            if (entry != null) {
                requestUrl = entry.atasourceUrl
                mGoodsListId = entry.goodsListId
                mAdCode = entry.adCode
                mFilterFieldList = entry.filterFieldList
                mFilterContentList = entry.filterContentList
                mSortFieldList = entry.sortFieldList
                mSecondFieldConfig = entry.secondField
                mIsHideFilter = entry.isHideFilter
            }

            mIsMixFlowTab = TextUtils.equals("1", b1.getString(IS_MIX_FLOW_TAB))
            mTabIndex = b1.getInt(TAB_INDEX, -1)
        }


        // Pushes the ad code into an adapter that may have been created before mAdCode was known.
        mMixStreamAdapter.setAdCode(mAdCode)
    }

    /**
     * Does nothing once the fragment is inactive. An empty adapter shows the error page with its
     * retry button, while existing content stays visible; in every active case the footer stops
     * loading.
     */
    private fun failedShowStyle() {
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return
        }
        if (mMixStreamAdapter.itemCount < 1) {
            loadingLayout.showError()
        } else {
            loadingLayout.showContent()
        }
        setListviewRefreshStatus()
    }

    fun setListviewRefreshStatus() {
        mListView.stopLoadMore()
    }

    fun setNeedRefresh(needRefresh: Boolean) {
        this.needRefresh = needRefresh
    }

    /**
     * Acts only while the fragment is marked as showing. firstLoadRequest refreshes only until the
     * first request goes out but sends the list event every time, and the real-time card check
     * runs only on the home tab.
     */
    override fun onResume() {
        super.onResume()
        VSLog.debug("goodbrandlist onResume")
        if (isShowing) {
            firstLoadRequest()
            VSLog.debug("goodbrandlist onResume_isShowing")
            if (HomeViewManager.getInstance().getMainTab() === MainTab.HOME) {
                RealTimeCardManager.checkToRealTimeCard(
                    lifecycle,
                    mMonitorId
                )
            }
        }
    }

    /**
     * Copies the visibility into isShowing and starts the first load only when the fragment
     * becomes visible and an ad code exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isShowing = isVisibleToUser
        if (isVisibleToUser && !TextUtils.isEmpty(mAdCode)) {
            firstLoadRequest()
        }
    }

    fun updateChildView(data: Any) {}
    /**
     * Turns a gateway result into list, footer and loading state, then runs the follow-up work:
     * context stamping, exposure, the delayed real-time index update, the login tip and the
     * one-time filter header setup.
     */
    private fun onDataLoaded(result: Any?, isLoadMore: Boolean) {
        // Anything other than a MixStreamResult, including null, ends paging; the empty page
        // appears only if nothing is shown yet.
        if (result !is MixStreamResult) {
            hasMore = false
            setListviewRefreshStatus()
            if (mMixStreamAdapter.itemCount < 1) loadingLayout.showEmpty()
            return
        }
        // Updates the context registered under mContextId, which requestParam later reads into
        // glec for the next request.
        ProductContextProvider.updateP13nExt(mContextId, result.p13nExt)
        actualOffset = result.actualOffset
        if (!CollectionUtils.isEmpty(result.list)) {
            setListviewRefreshStatus()
            loadingLayout.showContent()
            // The end flag closes pull-to-load and shows the finished footer. Otherwise the page
            // number advances; for example, after page 1 the next request asks for page 2.
            if (result.end) {
                hasMore = false
                mListView.setPullLoadEnable(false)
                mListView.setFooterHintText(
                    getString(R.string.deals_finished_footer_hint_text),
                    true
                )
            } else {
                hasMore = true
                page++
                mListView.setPullLoadEnable(true)
                mListView.setFooterHintText(
                    getString(R.string.deals_more_footer_hint_text),
                    false
                )
            }
            // The display style comes only from the first page of a refresh, so later pages cannot
            // switch the style in the middle of the list.
            mMixStreamAdapter.setLoadFinished(true)
            if (!isLoadMore) {
                mMixStreamAdapter.setDisplayStyle(result.newListStyle)
            }
            applyListBackgroundByNewListStyle()

            // A load-more appends. A refresh replaces the data and scrolls back to the top through
            // setSelectTop.
            if (isLoadMore) {
                mMixStreamAdapter.appendData(result.list)
            } else {
                mMixStreamAdapter.setData(result.list)
                setSelectTop()
            }
            // Offsets depend on the display style, which may have changed above, so every
            // decoration is measured again.
            mListView.invalidateItemDecorations()
        } else {
            // An empty page ends paging. On page 1 it clears the list and shows the empty state;
            // on later pages existing items stay and failedShowStyle runs only when the adapter is
            // empty.
            hasMore = false
            if (page == 1) {
                loadingLayout.showEmpty()
                clearListData()
            } else {
                if (mMixStreamAdapter.itemCount > 0) {
                    loadingLayout.showContent()
                } else {
                    failedShowStyle()
                }
            }
            setListviewRefreshStatus()
            mListView.setPullLoadEnable(false)
            mListView.setFooterHintText(
                getString(R.string.deals_finished_footer_hint_text),
                true
            )
        }

        // Walks the whole list, including earlier pages and inserted goods, and tags every goods
        // item with this fragment's context id.
        val dataList = mMixStreamAdapter.dataList
        dataList?.forEach {
            if (it is MixStreamGoodsItem) {
                val goodsItem = it.goodsItem
                if (goodsItem != null) {
                    goodsItem._contextId = this.mContextId
                }
            }
        }
        // Reports what is visible right away, because the first page may already fill the screen
        // without any scrolling.
        sendListExposeCp()

        // After 200 ms, if the fragment is still active, the real-time insert index is updated
        // from the laid-out list and the new-user guide gets a chance to show.
        mListView.postDelayed({
            if (FragmentUtils.isActive(this, activity)) {
                RealTimeCardManager.updateInsetIndex(
                    mListView,
                    mMixStreamAdapter.dataList ?: emptyList(),
                    mMonitorId
                )
                // 数据加载完成后，检查并显示新手引导
                NewHomeGuideManager.checkShowGuide()
            }
        }, 200)
        // Runs after every handled result, including empty pages, but not after the
        // non-MixStreamResult early return.
        val tip = BaseApplication.getAppContext().getString(R.string.login_guide_content)
        LoginGuideHelper.showTip(mRootView, tip)
        // The header is built after the first handled result; mFilterContainerSetup keeps later
        // calls from adding it again.
        if (!mIsHideFilter) setupCategoryFilterContainer()
        val host = (parentFragment as? WxkHomeFragment)
        host?.setBatchShareVisible()
    }

    /**
     * Empties the adapter, forces a full redraw and hands the adapter to the list again.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun clearListData() {
        mMixStreamAdapter.clearData()
        mMixStreamAdapter.notifyDataSetChanged()
        mListView.setDelegateAdapter(mMixStreamAdapter)
    }

    fun initListView() {}

    /**
     * True only while the fragment is active and the adapter holds at least one item.
     */
    fun isHaveData(): Boolean {
        return (FragmentUtils.isActive(this, fragmentActivity)
                && mMixStreamAdapter.itemCount > 0)
    }

    /**
     * 是否需要显示 回到顶部按钮
     */
    fun isNeedShowTopView(): Boolean {
        // Shows the button once the last fully visible index is beyond 5; for example, index 6,
        // the seventh item, returns true.
        val isShowing = FragmentUtils.isActive(this, fragmentActivity)
        if (!isShowing) {
            return false
        }
        val lastVisiableIndex = findLastCompletelyVisibleItemPosition()
        return lastVisiableIndex > 5
    }

    /**
     * Returns -1 when there is neither an activity nor a context; otherwise ViewUtils reads the
     * list view.
     */
    private fun findLastCompletelyVisibleItemPosition(): Int {
        if (fragmentActivity == null && context == null) {
            return -1
        }
        return ViewUtils.getRvLastVisibleItem(mListView)
    }

    override val exposeProductIds: String get() {
        return getMixFlowRealTimeIds()
    }

    /**
     * Builds a comma-joined list of "type_id" pairs over the whole adapter list. A goods item with
     * an empty itemId falls back to its targetId; for example, item type 3 with targetId 88 gives
     * "3_88". A null or empty list gives an empty string.
     */
    private fun getMixFlowRealTimeIds(): String {
        val targetIds: MutableList<String> = mutableListOf()
        mMixStreamAdapter.dataList?.takeIf { it.isNotEmpty() }?.forEach {
            var cardType = it.itemType.toString()
            var targetId = it.itemId
            if (it is MixStreamGoodsItem) {
                if (targetId.isNullOrEmpty()) {
                    targetId = it.goodsItem?.targetId ?: ""
                }
            }
            targetIds.add(cardType + "_" + targetId)
        } ?: return ""
        return targetIds.joinToString(",")
    }

    override fun getActiveGoodsRearIds(goodId: String?): String? {
        return ""
    }

    override val categoryIds: String? get() {
        return super<ProductListParams>.categoryIds
    }

    override val brandSns: String? get() {
        return super<ProductListParams>.brandSns
    }

    /**
     * Null when RealTimeCardManager has no user-life coupon config; otherwise its mix-flow
     * threshold.
     */
    override val couponInsetCount: Int? get() {
        val config: RealtimeCardConfig4UserLifeCoupon? = RealTimeCardManager.realtimeCardConfig4UserLifeCoupon
        return config?.mixFlowThreshold
    }

    /**
     * The scene string depends only on the mix-flow tab flag taken from the arguments.
     */
    override fun realTimeScene(): String {
        return if (mIsMixFlowTab) "INDEX_RECO_MIXFLOW" else "INDEX_TAB_GOODS_LIST"
    }

    override val listStayCouponScene: Int get() {
        return 5
    }

    /**
     * Starts a page only when none is in flight and pull-to-load is enabled, which onDataLoaded
     * allows only when more data exists.
     */
    private fun requestNextDataPage() {
        if (!isLoadMore && mListView.pullLoadEnable) {
            isLoadMore = true
            mListView.startLoadMore()
            loadDataMore()
        }
    }

    /**
     * Whether the result is appended depends on isLoadMore, which requestNextDataPage sets, not on
     * these arguments.
     */
    fun loadDataMore() {
        requestData(true, false)
    }

    /**
     * Resets paging to page 1 and clears the presenter's goods ids before requesting. requestParam
     * is built inside requestData, so the glec sent with page 1 is read before
     * ProductContextProvider.resetData runs below.
     */
    fun refreshData() {
        if (needRefresh) {
            needRefresh = false
        }
        page = 1
        actualOffset = -1
        hasMore = true
        mixStreamPresenter.goodsIds.clear()
        requestData(false, false)
        RealTimeCardManager.resetData(mMonitorId)
        ProductContextProvider.resetData(mContextId)
    }

    /**
     * Refreshes only while isFirstLoad is still true, but sends the list-view event on every call.
     */
    private fun firstLoadRequest() {
        if (isFirstLoad) {
            //重置
            refreshData()
        }
        sendTrig()
    }

    /**
     * Returns early, showing the finished footer, once paging has ended; an empty URL clears the
     * load-more flag and shows the failure state. Otherwise it marks the first load as done,
     * starts the gateway call and logs the current sort and filter choice.
     */
    fun requestData(_isMore: Boolean, isNeedLoading: Boolean) {
        if (!hasMore) {
            setListviewRefreshStatus()
            mListView.setFooterHintText(getString(R.string.deals_finished_footer_hint_text), true)
            return
        }
        if (TextUtils.isEmpty(requestUrl)) {
            isLoadMore = false
            failedShowStyle()
            return
        }
        isFirstLoad = false
        mixStreamPresenter.requestGateway(requestUrl!!, requestParam, mIsMixFlowTab) { result: MixStreamResult?, e: Throwable?, success: Boolean ->
            onReqGatewayResult(result, e, success)
        }
        sendSortFilterTrig()
    }

    /**
     * Built fresh for each request from the current paging state. Example: a sort field of
     * {"fieldName":"price","sort":1} is sent as the one-element array
     * [{"fieldName":"price","sort":1}]; the page size is fixed at 14.
     */
    private val requestParam: GetGoodsGatewayParam
        get() {
            val params = GetGoodsGatewayParam()
            params.pageSize = 14
            params.pageNo = page
            params.actualOffset = actualOffset

            params.goodsListId = mGoodsListId

            params.glec = ProductContextProvider.getContextData(mContextId)

            if (!TextUtils.isEmpty(mRequestSortField)) {
                params.sortFieldList = "[$mRequestSortField]"
            }

            if (!TextUtils.isEmpty(mRequestFilterField)) {
                params.filterFieldList = "[$mRequestFilterField]"
            }

            if (!TextUtils.isEmpty(mRequestSecondFieldStr)) {
                params.secondFieldStr = mRequestSecondFieldStr
            }

            return params
        }

    /**
     * Saves isLoadMore before clearing it, because onDataLoaded needs it to choose between
     * appending and replacing. A result that arrives after the fragment became inactive is dropped
     * once the flags are cleared.
     */
    private fun onReqGatewayResult(result: MixStreamResult?, e: Throwable?, success: Boolean) {
        val isLoadMore: Boolean = this.isLoadMore
        isRequestFailed = !success
        this.isLoadMore = false
        isFirstLoad = false

        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return
        }
        if (!success) {
            isRequestFailed = true
            failedShowStyle()
            // A failure without an exception shows the fixed Chinese message; otherwise the
            // exception's own message is used.
            val msg: String? = if (e == null) "申请失败，请稍后再试" else e.message
            ToastUtils.showToast(msg)
            return
        }
        onDataLoaded(result, isLoadMore)
        // The broadcast and the toast dismissal happen only after a successful result, on both the
        // data and the empty paths.
        LocalBroadcastHelper.sendAction("top_view_icon")
        ToastHelper.dismiss()
    }

    /**
     * Pull-up is not used for normal paging, because scrolling near the end already loads the next
     * page; it only retries after a failed request.
     */
    override fun onLoadMore() {
        // 不主动上拉 只有上拉失败才会触发重试
        if (isRequestFailed) {
            requestNextDataPage()
        }
    }

    /**
     * When IS_SHOULD_REQUEST is true, arguments are read and the first request starts at attach
     * time, before onResume. This path does not depend on isShowing or the ad code.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val bundle = arguments
        bundle?.getBoolean(IS_SHOULD_REQUEST, false)?.also {
            isShouldRequest = it
            if (isShouldRequest) {
                initData(null, null)
                firstLoadRequest()
            }
        }
    }

    /**
     * Clears the insert-card flag and the product context for this fragment and unregisters from
     * EventBus, undoing the registration done in initListener.
     */
    override fun onDestroy() {
        super.onDestroy()
        RealTimeCardManager.setInsertCarding(false)
        // 清理商品上下文
        ProductContextProvider.clear(mContextId)
        EventBusUtils.unregister(this)
    }

    /**
     * Delivered on the main thread; scrolls to top only while the fragment is active and has
     * items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventGotoTop(ev: GotoTopEvent?) {
        setSelectTop()
    }

    /**
     * Rebuilds the list for the new screen layout only while the fragment is added and has a view,
     * since the rebuild touches list views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScreenLayoutChanged(event: ScreenLayoutChangedEvent) {
        if (!isAdded || view == null) {
            return
        }
        refreshRecyclerView()
    }

    /**
     * Runs from onScrolled with the current state. In the idle state it reports exposure and
     * prefetches details. At most every 50 ms it checks whether the last visible item is within 7
     * of the end; for example, with 30 items and item 22 visible, 29 - 22 = 7 triggers the next
     * page.
     */
    fun onScrollStateChanged(scrollState: Int) {
        if (!isAdded) return
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            sendListExposeCp()
            prefetchGoodsDetailOnIdle()
        }
        val totalItemCount = mMixStreamAdapter.itemCount
        // Despite its name, this holds the index of the last adapter item, not the last visible
        // one.
        val lastVisiableIndex: Int = totalItemCount - 1
        if (isScrollTimeOut()) {
            if (lastVisiableIndex - ViewUtils.getRvLastVisibleItem(mListView) <= 7) {
                lifecycle.coroutineScope.launch {
                    requestNextDataPage()
                }
            }
        }
        // The real-time manager is told about scrolling only while the list has data.
        mMixStreamAdapter.dataList?.takeIf { it.isNotEmpty() }?.apply {
            RealTimeCardManager.onScrollStateChanged(mListView, mMixStreamAdapter.dataList, scrollState, lifecycle, mMonitorId)
        }
    }

    /**
     * Lets the first call through and then at most one call per 50 ms. Example: with t1 at 1000, a
     * call at 1030 returns false and leaves t1 unchanged, while a call at 1060 returns true and
     * moves t1 to 1060.
     */
    private fun isScrollTimeOut(): Boolean {
        return if (t1 == -1L) {
            t1 = System.currentTimeMillis()
            true
        } else {
            val t2 = System.currentTimeMillis()
            if (t2 - t1 < 50) {
                false
            } else {
                t1 = System.currentTimeMillis()
                true
            }
        }
    }

    /**
     * Scrolls back only while the fragment is active and the list is not empty.
     */
    private fun setSelectTop() {
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            if (mMixStreamAdapter.itemCount > 0) {
                scrollListToTopWhenFilterChange()
            }
        }
    }

    /**
     * 筛选变化时把列表滚回顶部
     */
    internal fun scrollListToTopWhenFilterChange() {
        // Asks the home fragment to scroll first, even when this fragment is inactive. It then
        // brings the filter header into view and pins item 0 with zero offset in both layout
        // manager types.
        val mainActivity = activity as? MainActivity
        if (mainActivity != null) {
            mainActivity.homeFragment?.scrollToTopWhenFilterClick()
        }
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return
        }
        mScrollerLayout.scrollToChild(mCategoryContainer)
        mListView.scrollToPosition(0)
        val layoutManager = mListView.layoutManager
        if (layoutManager is StaggeredGridLayoutManager) {
            layoutManager.scrollToPositionWithOffset(0, 0)
        } else if (layoutManager is LinearLayoutManager) {
            layoutManager.scrollToPositionWithOffset(0, 0)
        }
    }

    /**
     * 滚动到第一个商品并提示分享按钮引导
     */
    fun scrollToMixGoodsItem() {
        // Finds the first goods item. The scroll is posted so it runs after pending layout, and
        // 200 ms later the share-button guide targets that item's view. If the view is not laid
        // out by then, no guide appears.
        var pos = -1
        mMixStreamAdapter.dataList?.forEachIndexed { i, item ->
            if (item is MixStreamGoodsItem && pos == -1) {
                pos = i
            }
        }
        if (pos != -1) {
            mListView.post {
                mListView.scrollToPosition(pos)
                if (mListView.layoutManager is StaggeredGridLayoutManager) {
                    (mListView.layoutManager as? StaggeredGridLayoutManager)?.scrollToPositionWithOffset(pos, 0)
                } else if (mListView.layoutManager is LinearLayoutManager) {
                    (mListView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(pos, 0)
                }
            }
            mListView.postDelayed({
                val itemView = mListView.layoutManager?.findViewByPosition(pos)
                if (itemView != null) {
                    val shareView = itemView.findViewById<View>(R.id.share_button)
                    NewHomeGuideManager.notifyShowShareButtonGuide(shareView)
                }
            }, 200)
        }
    }

    /**
     * 取列表中第一个商品用于分享
     */
    fun shareGoods(): GoodsListQueryEntity.GoodsListItemVo? {
        // Returns the first goods item's data, or null when the list holds no goods.
        var index = -1
        mMixStreamAdapter.dataList?.forEachIndexed { i, item ->
            if (item is MixStreamGoodsItem && index == -1) {
                index = i
            }
        }
        var vo: GoodsListQueryEntity.GoodsListItemVo? = null
        if (index != -1) {
            val item = mMixStreamAdapter.dataList?.getOrNull(index) as AbsMixStreamItem?
            val goodsItem = item as? MixStreamGoodsItem
            if (goodsItem != null) {
                vo = goodsItem.goodsItem
            }
        }
        return vo
    }

    /**
     * 发送上报-商品列表曝光
     */
    internal fun sendListExposeCp() {
        // Reports the items between the first and last fully visible positions, pairing adapter
        // index i with child view i - first. Visible goods are combined into one goods-expose
        // event and other cards expose through their view holders; one home-expose event describes
        // the last item in the range.
        val firstVisiableIndex = findFirstCompletelyVisibleItemPosition()
        if (firstVisiableIndex == -1) return
        val lastVisiableIndex = findLastCompletelyVisibleItemPosition()
        if (lastVisiableIndex < firstVisiableIndex) return
        val dataList = mMixStreamAdapter.dataList
        if (CollectionUtils.isEmpty(dataList)) return
        // Clamps the range to the data; for example, first 3, last 12 and 10 items give a loop
        // over 3..9.
        val estIndex = minOf(lastVisiableIndex, dataList!!.size - 1)
        ArrayList<Any>()
        val extDataJsonArray = JsonArray()

        try {
            var goodsListItem: AbsMixStreamItem? = null
            // Each builder collects one comma-separated field. All of them start with the first
            // visible goods item, so the k-th entry in every string belongs to the same product.
            var goodslist: StringBuilder? = null
            var index: StringBuilder? = null
            var mr: StringBuilder? = null
            var sr: StringBuilder? = null
            var type: StringBuffer? = null
            var tag: StringBuilder? = null
            var sellingPoint: StringBuffer? = null
            var vipPriceSb: StringBuilder? = null
            var commissionSb: StringBuilder? = null
            var commissionRatioSb: StringBuilder? = null
            var praiseTypeSb: StringBuilder? = null
            var lijinSb: StringBuilder? = null
            var tagCodeSb: StringBuilder? = null
            var tplIdSb: StringBuilder? = null
            var imageTagCodeSb: StringBuilder? = null
            var imageTplIdSb: StringBuilder? = null
            var ptpTagNameSb: StringBuilder? = null
            var ptpTagIdSb: StringBuilder? = null
            val childCount = mListView.childCount
            val requestList = ArrayList<AbsMixStreamItem>()
            val itemInfoList = mutableListOf<ItemInfo>()
            for (i in firstVisiableIndex..estIndex) {
                val item = dataList[i] as AbsMixStreamItem
                // Taken before the child-count break, so the home-expose item is always the last
                // index in the range.
                if (i == estIndex) {
                    goodsListItem = item
                }
                // On the mix-flow tab every item in the range is saved, before any visibility
                // check.
                if (mIsMixFlowTab) {
                    requestList.add(item)
                }
                // Stops once the range runs past the attached child views.
                if (i - firstVisiableIndex >= childCount) break

                val view = mListView.getChildAt(i - firstVisiableIndex)
                // 判断在页面中是否可见
                val result = view.getGlobalVisibleRect(Rect())
                // A child with no on-screen area is skipped for both goods and card exposure.
                if (!result) continue
                if (item is MixStreamGoodsItem) {
                    // Per-goods record for the product context, with the exposure time taken from
                    // ApiTimeHelper.
                    val itemInfo = ItemInfo().apply {
                        gid = item.goodsItem.targetId
                        fet = ApiTimeHelper.currentTime().toString()
                        this.mr = item.goodsItem.__tid
                        si = item.goodsItem._index.toString()
                        ci = item.goodsItem.ci
                    }
                    itemInfoList.add(itemInfo)
                    // The first visible goods item creates every builder; sr always carries "0"
                    // for each goods item.
                    if (goodslist == null) {
                        goodslist = StringBuilder(item.goodsItem.targetId)
                        index = StringBuilder(item.goodsOffset.toString())
                        mr = StringBuilder(item.goodsItem.__tid)
                        sr = StringBuilder("0")
                        type = StringBuffer(item.goodsItem.getGovernmentSubsidiesCP())
                        sellingPoint = StringBuffer(if (item.goodsItem.creativeInfo == null) "0" else "1")
                        vipPriceSb = StringBuilder(item.goodsItem.vipPrice)
                        commissionSb = StringBuilder(item.goodsItem.commission)
                        commissionRatioSb = StringBuilder(item.goodsItem.commissionRatio)
                        praiseTypeSb = StringBuilder(item.goodsItem.praiseType)
                        tag = StringBuilder(item.goodsItem.getSuperdisTag())
                        lijinSb = StringBuilder(GiftCouponHelper.toCpValue(item.goodsItem.giftCouponSource))
                        // 通用扩展字段上报
                        tagCodeSb = StringBuilder(DynamicTagCpHelper.tagCodeOf(item.goodsItem))
                        tplIdSb = StringBuilder(DynamicTagCpHelper.tplIdOf(item.goodsItem))
                        imageTagCodeSb = StringBuilder(DynamicTagCpHelper.imageTagCodeOf(item.goodsItem))
                        imageTplIdSb = StringBuilder(DynamicTagCpHelper.imageTplIdOf(item.goodsItem))
                        ptpTagNameSb = StringBuilder(DynamicTagCpHelper.ptpTagNameOf(item.goodsItem))
                        ptpTagIdSb = StringBuilder(DynamicTagCpHelper.ptpTagIdOf(item.goodsItem))
                    } else {
                        // Later goods append with a leading comma; the nullable builders are
                        // appended only if they were created above.
                        goodslist.append(',')
                        goodslist.append(item.goodsItem.targetId)
                        index!!.append(',')
                        index.append(item.goodsOffset)
                        mr!!.append(',')
                        mr.append(item.goodsItem.__tid)
                        sr!!.append(',')
                        sr.append("0")
                        if (type != null) {
                            type.append(",")
                            type.append(item.goodsItem.getGovernmentSubsidiesCP())
                        }
                        if (sellingPoint != null) {
                            sellingPoint.append(',')
                            sellingPoint.append(
                                if (ViewUtils.hasCreativeInfo(item.goodsItem.creativeInfo)) "1" else "0"
                            )
                        }
                        if (vipPriceSb != null) {
                            vipPriceSb.append(",")
                            vipPriceSb.append(item.goodsItem.vipPrice)
                        }
                        if (commissionSb != null) {
                            commissionSb.append(",")
                            commissionSb.append(item.goodsItem.commission)
                        }
                        if (commissionRatioSb != null) {
                            commissionRatioSb.append(",")
                            commissionRatioSb.append(item.goodsItem.commissionRatio)
                        }
                        if (praiseTypeSb != null) {
                            praiseTypeSb.append(",")
                            praiseTypeSb.append(item.goodsItem.getPraiseType())
                        }
                        if (tag != null) {
                            tag.append(",")
                            tag.append(item.goodsItem.getSuperdisTag())
                        }
                        if (lijinSb != null) {
                            lijinSb.append(",")
                            lijinSb.append(GiftCouponHelper.toCpValue(item.goodsItem.giftCouponSource))
                        }
                        // 批量追加通用标签字段
                        tagCodeSb = DynamicTagCpHelper.appendBatch(tagCodeSb, item.goodsItem)
                        // These DynamicTagCpHelper calls return the builder to keep using, so each
                        // result is assigned back.
                        tplIdSb = DynamicTagCpHelper.appendTplBatch(tplIdSb, item.goodsItem)
                        imageTagCodeSb = DynamicTagCpHelper.appendImageTagCodeBatch(imageTagCodeSb, item.goodsItem)
                        imageTplIdSb = DynamicTagCpHelper.appendImageTplIdBatch(imageTplIdSb, item.goodsItem)
                        ptpTagNameSb = DynamicTagCpHelper.appendPtpTagNameBatch(ptpTagNameSb, item.goodsItem)
                        ptpTagIdSb = DynamicTagCpHelper.appendPtpTagIdBatch(ptpTagIdSb, item.goodsItem)
                    }
                    // extData is converted to JSON text with Gson and parsed back into a JSON
                    // element; items without extData add nothing to the array.
                    val extDataStr = if (item.extData != null) GsonHolder.getGson().toJson(item.extData) else ""
                    if (extDataStr.isNotEmpty()) extDataJsonArray.add(JsonParser.parseString(extDataStr))
                } else {
                    // Non-goods cards report their own exposure, except holders of the goods type.
                    val viewHolder = mListView.getChildViewHolder(view)
                    if (viewHolder is AbsMixStreamViewHolder<*> && viewHolder !is MixStreamGoodsViewHolder) {
                        viewHolder.doExpose()
                    }
                }
            }
            // The context receives the visible goods list, even when it is empty.
            ProductContextProvider.updateExposeItemInfos(mContextId, itemInfoList)
            // The goods-expose event is sent only when at least one visible goods item was found.
            if (goodslist != null) {
                val goodsExposeParams = JsonObject()
                goodsExposeParams.addProperty("ad_code", mAdCode)
                goodsExposeParams.addProperty("goodslist", goodslist.toString())
                goodsExposeParams.addProperty("index", index.toString())
                goodsExposeParams.addProperty("mr", mr.toString())
                goodsExposeParams.addProperty("sr", sr.toString())
                goodsExposeParams.addProperty("type", type.toString())
                goodsExposeParams.addProperty("tag", tag.toString())
                goodsExposeParams.addProperty("selling_point", sellingPoint.toString())
                goodsExposeParams.addProperty("ui_style", ListStyleHelper.getUiStyle())
                goodsExposeParams.addProperty("vip_price", vipPriceSb.toString())
                goodsExposeParams.addProperty("commission", commissionSb.toString())
                goodsExposeParams.addProperty("commission_ratio", commissionRatioSb.toString())
                goodsExposeParams.addProperty("praise_type", praiseTypeSb.toString())
                goodsExposeParams.addProperty("lijin", lijinSb.toString())
                goodsExposeParams.addProperty("tag_code", tagCodeSb?.toString() ?: "")
                goodsExposeParams.addProperty("tpl_id", tplIdSb?.toString() ?: "")
                goodsExposeParams.addProperty("image_tag_code", imageTagCodeSb?.toString() ?: "")
                goodsExposeParams.addProperty("image_tpl_id", imageTplIdSb?.toString() ?: "")
                goodsExposeParams.addProperty("ptp_tag_name", ptpTagNameSb?.toString() ?: "")
                goodsExposeParams.addProperty("ptp_tag_id", ptpTagIdSb?.toString() ?: "")
                if (!extDataJsonArray.isEmpty) goodsExposeParams.add("ext_data", extDataJsonArray)
                EventTracker.logActivityWithParam("active_weixiangke_goods_list_goods_expose", goodsExposeParams)
            }
            // ads_id carries the clamped last index of the range.
            if (goodsListItem != null) {
                val homeExposeParams = JsonObject()
                homeExposeParams.addProperty("index", goodsListItem.goodsOffset)
                homeExposeParams.addProperty("ads_id", estIndex)
                homeExposeParams.addProperty("rule_id", goodsListItem.__ruleId)
                homeExposeParams.addProperty("ad_code", mAdCode)
                homeExposeParams.addProperty("ui_style", ListStyleHelper.getUiStyle())
                if (!extDataJsonArray.isEmpty) homeExposeParams.add("ext_data", extDataJsonArray)
                EventTracker.logActivityWithParam("active_weixiangke_home_expose", homeExposeParams)
            }
            if (requestList.isNotEmpty()) {
                GoodsIdManager.saveMixFlowData(requestList)
            }
        } catch (e: Exception) {
            Log.e(MixStreamFragment::class.java.simpleName, "sendListExposeCp", e)
        }
    }

    /**
     * 获取第一个完全可见的 item，如果位置无效则返回 -1
     */
    private fun findFirstCompletelyVisibleItemPosition(): Int {
        // Returns -1 when there is neither an activity nor a context; otherwise ViewUtils reads
        // the list view.
        if (fragmentActivity == null && context == null) {
            return -1
        }
        return ViewUtils.getRvFirstVisibleItem(mListView)
    }

    override val searchKeyWord: String get() {
        return ""
    }

    /**
     * 空闲时预取当前完全可见商品的详情，最多取 6 个。
     */
    private fun prefetchGoodsDetailOnIdle() {
        // Pairs adapter index i with child i - first, as sendListExposeCp does, and counts a child
        // only when its visible rect covers its full width and height. Non-blank goods ids are
        // collected until 6 are found, and they are sent in one prefetch call.
        val first = findFirstCompletelyVisibleItemPosition()
        if (first == -1) return
        val last = findLastCompletelyVisibleItemPosition()
        if (last < first) return

        val list = mMixStreamAdapter.dataList ?: return
        val estIndex = minOf(last, list.size - 1)

        val rect = Rect()
        val maxPrefetch = 6

        val ids = ArrayList<String>()
        val childCount = mListView.childCount
        for (i in first..estIndex) {
            val viewIndex = i - first
            if (viewIndex >= childCount) break
            val child = mListView.getChildAt(viewIndex) ?: continue
            val visible = child.getGlobalVisibleRect(rect)
            if (!visible) continue
            // 判断可见性
            if (rect.height() >= child.height && rect.width() >= child.width) {
                val item = list.getOrNull(i) as AbsMixStreamItem? ?: continue
                if (item is MixStreamGoodsItem) {
                    val goodsItem = item.goodsItem
                    val id = goodsItem?.targetId ?: ""
                    if (id.isBlank()) continue
                    ids.add(id)
                    if (ids.size >= maxPrefetch) break
                }
            }
        }
        if (ids.isNotEmpty()) {
            GoodsDetailPresenter.prefetchGoodsDetail(ids)
        }
    }

    /**
     * 设置筛选容器
     */
    private fun setupCategoryFilterContainer() {
        // Puts the optional second-field view above the sort and filter view inside one vertical
        // wrapper with the default background. Adding the second-field view also sends its
        // exposure event.
        if (mFilterContainerSetup) return  // 已经设置过，避免重复添加
        mFilterContainerSetup = true
        mCategoryContainer.removeAllViews()

        val wrapper = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            setBackgroundColor(ContextCompat.getColor(context, R.color.mix_stream_default_bg))
        }
        mSecondFieldFilterView?.let {
            wrapper.addView(it)
            sendSecondFieldExpose()
        }
        wrapper.addView(mFilterView)
        mCategoryContainer.addView(wrapper)
    }

    /**
     * 关闭筛选弹窗
     */
    fun closeFilterPopWindow() {
        // Accessing mFilterView here creates it if it does not exist yet.
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            mFilterView.closeFilterPopWindow()
        }
    }



    // ==================== 上报相关方法 ====================

    /**
     * 发送筛选条件CP
     */
    private fun sendSortFilterTrig() {
        // 排序
        var sortby: String = ""
        // Parses the current sort and filter JSON back into objects for the conditions event; a
        // sort of 0 is logged as an empty value. "value" and "Value" are separate keys in the
        // JsonObject, one for the sort and one for the filter.
        var sortValue: String = ""
        if (!TextUtils.isEmpty(mRequestSortField)) {
            // 将JSON字符串转换为SortField对象
            val sortField = JsonUtils.fromJson(mRequestSortField, SortField::class.java)
            if (sortField is SortField) {
                sortby = sortField.fieldName
                val sort = sortField.sort
                sortValue = if (sort != 0) sort.toString() else ""
            }
        }
        // 筛选
        var filterBy: String = ""
        var filterValue: String = ""
        if (!TextUtils.isEmpty(mRequestFilterField)) {
            // 将JSON字符串转换为RqeuestFilteContent对象
            val filterContent = JsonUtils.fromJson(mRequestFilterField, RqeuestFilteContent::class.java)
            if (filterContent is RqeuestFilteContent) {
                filterBy = filterContent.filterType
                filterValue = filterContent.fieldValue.toString()
            }
        }
        val j = JsonObject()
        j.addProperty("ad_code", mAdCode)
        j.addProperty("Sortby", sortby)
        j.addProperty("value", sortValue)
        j.addProperty("filterby", filterBy)
        j.addProperty("Value", filterValue)
        EventTracker.logActivityWithParam("active_weixiangke_goods_list_conditions", j)
    }

    /**
     * Logs a single sort choice with the fragment's ad code.
     */
    internal fun sendSortTrig(sortby: String?, sortValue: String?) {
        val j = JsonObject()
        j.addProperty("ad_code", mAdCode)
        j.addProperty("Sortby", sortby)
        j.addProperty("value", sortValue)
        EventTracker.logActivityWithParam("active_weixiangke_goods_list_sort", j)
    }

    /**
     * 发送筛选上报
     */
    internal fun sendFilterTrig(filterby: String?, filterValue: String?) {
        // Logs a single filter choice under the same keys the conditions event uses for filters.
        val j = JsonObject()
        j.addProperty("ad_code", mAdCode)
        j.addProperty("filterby", filterby)
        j.addProperty("Value", filterValue)
        EventTracker.logActivityWithParam("active_weixiangke_goods_list_filter", j)
    }

    /**
     * Sends at most once, and only when the config has filter items. The whole config is
     * serialized as the event body; the sent flag is set only after logging succeeds, and any
     * error is ignored.
     */
    private fun sendSecondFieldExpose() {
        if (mSecondFieldExposeSent) return
        if (!SecondFieldFilterView.hasFilterItems(mSecondFieldConfig)) return
        try {
            val json = JsonUtils.toJson(mSecondFieldConfig)
            val params = JsonParser.parseString(json)
            EventTracker.logActivityWithParam("active_weixiangke_goods_list_second_filter_expose", params.asJsonObject)
            mSecondFieldExposeSent = true
        } catch (e: Exception) {
        }
    }

    internal fun sendSecondFieldClick(secondFieldParam: SecondFieldParam) {
        val j = JsonObject()
        // Falls back to the config's filterType when the clicked item has none; empty values are
        // left out of the event.
        val filterType = secondFieldParam.filterType ?: mSecondFieldConfig?.filterType
        if (!TextUtils.isEmpty(filterType)) j.addProperty("filterType", filterType)
        if (!TextUtils.isEmpty(secondFieldParam.fieldValue)) j.addProperty("fieldValue", secondFieldParam.fieldValue)
        if (!TextUtils.isEmpty(secondFieldParam.fieldNameDesc)) j.addProperty("fieldNameDesc", secondFieldParam.fieldNameDesc)
        EventTracker.logActivityWithParam("active_weixiangke_goods_list_second_filter_click", j)
    }

    private fun sendTrig() {
        // Logged only while the main tab is HOME; called from firstLoadRequest, so it repeats on
        // each resume or visibility change that loads.
        if (HomeViewManager.getInstance().getMainTab() === MainTab.HOME) {
            val j = JsonObject()
            j.addProperty("ad_code", mAdCode)
            EventTracker.logActivityWithParam("active_weixiangke_goods_list", j)
        }
    }
}
