/*
 * Shows one tab of a paged, sortable and filterable goods list. Items are fetched from a gateway
 * through MixStreamPresenter and shown in a MixStreamRecyclerView through
 * DiscoveryRecommendGoodsListAdapter. initData reads the query entity from the arguments, and
 * initListener registers the product context id that every request uses. The first requestData
 * call happens once the tab is visible and resumed. onReqGatewayResult and onDataLoaded then
 * update the shared paging state (page, actualOffset, hasMore, isLoadMore), the adapter, the
 * footer and the sort/filter bar. On scroll and load, the fragment logs exposure events for
 * visible goods, and a RealTimeCardManager monitor inserts coupon cards into the list.
 */
package com.jalsalia.vswxk.promotion.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.arch.core.util.Function
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.DisplayUtils
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.fragment.BaseFragment
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.fragment.ComponentFactory
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem
import com.jalsalia.vswxk.main.model.entity.CommonProductQueryEntity
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.FilterContent
import com.jalsalia.vswxk.main.model.entity.FilterField
import com.jalsalia.vswxk.main.model.entity.ItemInfo
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTmeCardCoupon
import com.jalsalia.vswxk.main.model.entity.MixStreamResult
import com.jalsalia.vswxk.main.model.entity.RqeuestFilteContent
import com.jalsalia.vswxk.main.model.entity.SortField
import com.jalsalia.vswxk.main.model.request.GetGoodsGatewayParam
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.presenter.MixStreamPresenter
import com.jalsalia.vswxk.main.ui.holder.AbsMixStreamViewHolder
import com.jalsalia.vswxk.main.ui.holder.MixStreamGoodsViewHolder
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider
import com.jalsalia.vswxk.main.ui.manager.ProductListParams
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.main.ui.repository.RealTimeCardModel
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.InsertByMoveItemAnimator
import com.jalsalia.vswxk.main.ui.view.SortFilterView
import com.jalsalia.vswxk.promotion.ui.adapt.DiscoveryRecommendGoodsListAdapter
import com.jalsalia.vswxk.promotion.ui.utils.ShareHelper
import com.jalsalia.vswxk.utils.MainTab
import com.jalsalia.vswxk.utils.ViewUtils2
import com.jalsalia.vswxk.widget.MixStreamRecyclerView
import coupon.CouponSourceMapper
import app.gson.GsonHolder
import kotlinx.coroutines.launch
import app.res2.AnimRes
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import res.Strings
import app.res3.SessionUtils
import java.lang.ref.WeakReference

/**
 * Serves as the list's load-more listener and as a ProductListParams source; the overridden
 * properties report the ad code, exposed item ids and item positions from the adapter's current
 * data.
 */
class DiscoveryRecommendGoodsListFragment : BaseFragment(),
    MixStreamRecyclerView.OnLoadMoreListener,
    ComponentFactory, ProductListParams {

    companion object {
        /**
         * Also used as the argument key under which initData expects a serialized
         * CommonProductQueryEntity.
         */
        @JvmField
        val TAG: String = DiscoveryRecommendGoodsListFragment::class.java.simpleName
    }

    /**
     * Gateway address from the arguments. requestData takes the failure path when it is empty, and
     * performBubbleClick dereferences it with !!, so it must be set before a bubble click is
     * handled.
     */
    private var requestUrl: String? = null
    private var mAdCode: String? = null
    /**
     * Sent as goodsListId on every page request and reused as the shareId when sharing.
     */
    private var mGoodsListId: String? = null
    /**
     * True while a next-page request is in flight; requestNextDataPage refuses to start another
     * one, and onReqGatewayResult reads it before clearing it to decide between appending and
     * replacing data.
     */
    private var isLoadMore: Boolean = false

    //区分二级频道
    private var mIsDiscoveryChannelSecondary = false
    /**
     * These lists come from the arguments and are handed to SortFilterView, so they must be set
     * before mFilterView is first touched in onDataLoaded.
     */
    private var mFilterFieldList: List<FilterField>? = null
    private var mFilterContentList: List<FilterContent>? = null
    /**
     * Set as soon as a gateway request is sent, so onResume and setUserVisibleHint start the first
     * load only once.
     */
    private var mHasLoadData: Boolean = false
    private var mIsVisibleToUser: Boolean = false
    private var needRefresh: Boolean = false
    /**
     * Reflects the outcome of the last request; onLoadMore only retries a page when this is true.
     */
    private var isRequestFailed: Boolean = false
    /**
     * True when either the filter fields or the sort fields from the arguments are non-empty.
     */
    var mHasFilter: Boolean = false
    /**
     * A single JSON object string; getRequestParam wraps it in brackets to send an array, and
     * sendSortFilterTrig parses it as RqeuestFilteContent.
     */
    internal var mRequestFilterField: String? = null

    //    adapter
    private val mMixStreamAdapter: DiscoveryRecommendGoodsListAdapter by lazy {
        // Built lazily on first access, which happens in initData through setAdCode. The data
        // observer is registered at creation, and the list type is 4 on wide screens and 3
        // otherwise.
        DiscoveryRecommendGoodsListAdapter(fragmentActivity ?: context)
            .apply {
                registerAdapterDataObserver(MixStreamDataObserver(this@DiscoveryRecommendGoodsListFragment))
                if (isBigScreen) {
                    setListType(4)
                } else {
                    setListType(3)
                }
            }
    }

    /**
     * The empty, error, content and loading overlay; lazy, so it is inflated from mRootView on
     * first use.
     */
    private val loadingLayout: LoadingLayout4Home by lazy {
        mRootView.findViewById<LoadingLayout4Home>(ResourceIds2.loading_layout).apply {
            showBackBtn(false)
            // A retry shows a progress dialog, which onReqGatewayResult dismisses once the
            // response arrives.
            setEmptyTip("正在努力备货，请稍后再试")
            setOnRetryClickListener {
                ProgressDialogHelper.showDialog(fragmentActivity)
                refreshData()
            }
            setAdCode("0lloerfb")
        }
    }
    /**
     * One-based page number; reset to 1 by refreshData and performBubbleClick, and incremented
     * only after a non-empty page that is not marked as the end.
     */
    private var page = 1
    /**
     * Once false, requestData sends nothing and only shows the end-of-list footer until a refresh
     * sets it back to true.
     */
    private var hasMore = true
    /**
     * Starts at -1 for a fresh list; after each response it holds result.actualOffset and is sent
     * back with the next page request.
     */
    private var actualOffset = -1

    private val mCategoryContainer: FrameLayout by lazy {
        mRootView.findViewById<FrameLayout>(ResourceIds2.category_container)
    }
    /**
     * Id returned by RealTimeCardManager.startMonitor in initView; every later card-manager call
     * and the presenter use it to refer to this monitor.
     */
    private var mMonitorId = ""

    private val goTopView: ImageView by lazy {
        mRootView.findViewById(ResourceIds2.go_top)
    }

    /**
     * Posted to the view's queue so it runs on the UI thread after layout. The animation only runs
     * when the visibility actually changes, so repeated calls with the same flag do nothing
     * visible.
     */
    internal fun showGoTopView(isShow: Boolean) {
        goTopView.post(Runnable {
            val showAnim: Animation =
                AnimationUtils.loadAnimation(fragmentActivity, AnimRes.go_top_show)
            val hideAnim: Animation =
                AnimationUtils.loadAnimation(fragmentActivity, AnimRes.go_top_hide)
            if (isShow) { //需要显示
                if (goTopView.visibility != View.VISIBLE) { //控件不可见
                    goTopView.visibility = View.VISIBLE
                    goTopView.clearAnimation()
                    goTopView.startAnimation(showAnim)
                }
            } else {
                if (goTopView.visibility != View.GONE) {
                    goTopView.visibility = View.GONE
                    goTopView.clearAnimation()
                    goTopView.startAnimation(hideAnim)
                }
            }
        })
    }

    private val refreshLayout: SmartRefreshLayout by lazy {
        mRootView.findViewById(ResourceIds2.refresh_layout)
    }

    /**
     * JSON string of one SortField; empty or null means no sort is sent and no sort key is logged.
     */
    internal var mRequestSortField: String?= ""
    private var mTabName: String? = ""
    internal val mScreenHeight: Int = ScreenUtils.getScreenHeight()
    private var mLandUrl: String = ""
    private var mContextId: String = ""
    /**
     * Read once when the fragment is constructed. It selects the layout manager, padding, item
     * decoration and adapter list type.
     */
    private var isBigScreen = DisplayUtils.isWideScreen(AppContext.getInstance().currentActivity)
    /**
     * Goods id to pin at the top, taken from the arguments. requestData sends it with the first
     * request and then clears it, so later pages and refreshes do not pin it again.
     */
    private var mTopShowGoodsId: String = ""

    /**
     * Created on first access with the argument lists and 6 dp spacing; it is drawn in grayscale,
     * and its selection callback goes to FilterViewListener, which holds this fragment.
     */
    private val mFilterView: SortFilterView by lazy {
        SortFilterView(
            fragmentActivity ?: context,
            mFilterFieldList,
            mFilterContentList,
            mSortFieldList,
            ScreenUtils.dpToPx(6f),
            ScreenUtils.dpToPx(6f)
        ).apply {
            ViewUtils2.grayscale(this)
            setOnFilterSelectedListener(FilterViewListener(this@DiscoveryRecommendGoodsListFragment))
        }
    }

    /**
     * Banner for the gateway's list-update description; onDataLoaded shows it on a fresh load and
     * hides it again after 3 seconds.
     */
    private val mGoodsListUpdateTips by lazy {
        mRootView.findViewById<TextView>(ResourceIds2.goods_list_update_tips)
    }

    private var mSortFieldList: List<SortField>? = null
    /**
     * Configured on first access. Pull-to-load starts disabled, and onDataLoaded enables it only
     * after a page that is not the last. Wide screens use a three-column staggered grid with gap
     * handling off and 4 dp side padding; other screens use VirtualLayoutManager. Inserted items
     * animate with a 300 ms move.
     */
    internal val mListView: MixStreamRecyclerView by lazy {
        val listView = mRootView.findViewById<MixStreamRecyclerView>(ResourceIds2.rv)
        listView.setPullLoadEnable(false)
        listView.setFooterHintText("")
        listView.onLoadMoreListener = this
        listView.addOnScrollListener(rvOnScrollListener)
        if (isBigScreen) {
            listView.setPadding(DensityUtils.dipToPx(4), 0, DensityUtils.dipToPx(4), 0)
            listView.setLayoutManager(StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL).apply {
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            })
        } else {
            listView.setLayoutManager(VirtualLayoutManager(listView.context))
        }
        listView.setDelegateAdapter(mMixStreamAdapter)
        listView.addItemDecoration(getItemDecoration())
        val insertByMoveItemAnimator = InsertByMoveItemAnimator()
        insertByMoveItemAnimator.setMoveDuration(300)
        listView.setItemAnimator(insertByMoveItemAnimator)
        listView
    }
    /**
     * Both constructor arguments are null here; the presenter is only used for gateway requests,
     * the bubble-popup id and the real-time card config id.
     */
    private val mixStreamPresenter: MixStreamPresenter by lazy {
        MixStreamPresenter(null, null)
    }

    /**
     * Lazy so that it is created when mListView's initializer registers it.
     */
    private val rvOnScrollListener by lazy {
        GoodsListScrollListener(this@DiscoveryRecommendGoodsListFragment)
    }

    /**
     * Does nothing while a page is already loading or while pull-to-load is disabled, which is the
     * case before the first page arrives and after the last one. This keeps a page from being
     * requested twice.
     */
    internal fun requestNextDataPage() {
        if (isLoadMore || !mListView.pullLoadEnable) {
            return
        }
        isLoadMore = true
        mListView.startLoadMore()
        loadDataMore()
    }

    /**
     * Logs one exposure event for the goods fully visible in the selected tab. Positions from the
     * first to the last completely visible item are walked. Goods items add their values to
     * comma-joined strings, one per field, while other item types ask their attached view holder
     * to log its own exposure. Nothing is logged when no goods item is in the range.
     */
    internal fun sendListExposeCp() {
        if (!isSelectTab()) {
            return
        }
        var firstVisibleItem = findFirstCompletelyVisibleItemPosition()
        if (firstVisibleItem == -1) {
            return
        }
        val lastVisibleItem = findLastCompletelyVisibleItemPosition()
        if (lastVisibleItem < firstVisibleItem) {
            return
        }
        val mixStreamItemList: List<AbsMixStreamItem> =
            mMixStreamAdapter.dataList ?: return
        if (CollectionUtils.isEmpty(mixStreamItemList)) {
            return
        }
        // Clamps the range to the data. For example, if positions 3..6 are visible but the list
        // holds 5 items, only positions 3 and 4 are walked.
        val endVisibleItem = minOf(lastVisibleItem, mixStreamItemList.size - 1)
        val extDataJsonArray = JsonArray()
        try {
            val childCount = mListView.childCount
            val itemInfoList = arrayListOf<ItemInfo>()
            // All builders stay null until the first goods item; a null targetIds at the end means
            // the event is skipped.
            var targetIds: StringBuilder? = null
            var offsets: StringBuilder? = null
            var matchRules: StringBuilder? = null
            var speedRules: StringBuilder? = null
            var sellingPoints: StringBuffer? = null
            var vipPrices: StringBuilder? = null
            var commissions: StringBuilder? = null
            var commissionRatios: StringBuilder? = null
            var praiseTypes: StringBuilder? = null
            var governmentSubsidies: StringBuilder? = null
            var superDisTags: StringBuilder? = null
            var giftCouponSources: StringBuilder? = null
            // Kept so a data position can be turned into an index among the list's attached
            // children.
            val startVisibleItem = firstVisibleItem
            while (firstVisibleItem <= endVisibleItem) {
                val mixStreamItem = when (val data = mixStreamItemList[firstVisibleItem]) {
                    is MixStreamGoodsItem -> {
                        data
                    }
                    else -> {
                        // Child views are indexed from the first visible position
                        val chileIndex = firstVisibleItem - startVisibleItem
                        // Stops the whole walk once the computed child index is past the attached
                        // children, so no view lookup goes out of range.
                        if (chileIndex >= childCount) {
                            break
                        }
                        val childView = mListView.getChildAt(chileIndex)
                        when (val childHolder = mListView.getChildViewHolder(childView)) {
                            is AbsMixStreamViewHolder<*> -> {
                                if (childHolder !is MixStreamGoodsViewHolder) {
                                    childHolder.doExpose()
                                }
                            }
                        }
                        firstVisibleItem++
                        continue
                    }
                }
                val goodsItem = mixStreamItem.goodsItem
                val itemInfo = ItemInfo()
                itemInfo.gid = goodsItem.targetId
                itemInfo.fet = SignedParams.getElapsedTime().toString()
                itemInfo.mr = goodsItem.__tid
                itemInfo.si = "${goodsItem._index}"
                itemInfo.ci = goodsItem.ci
                itemInfoList.add(itemInfo)
                // The first goods item seeds each builder without a separator, and later items
                // append ",value". Every field therefore lists values in the same order: goods A
                // then B gives goodslist "A,B" and index "offsetA,offsetB".
                when (targetIds) {
                    null ->{
                        targetIds = StringBuilder(goodsItem.targetId)
                        offsets = StringBuilder("${mixStreamItem.goodsOffset}")
                        matchRules = StringBuilder(goodsItem.__tid)
                        // The speed-rule value is always "0".
                        speedRules = StringBuilder("0")
                        // "1" when the goods item has creative info, "0" otherwise; the else
                        // branch below keeps the same mapping.
                        sellingPoints = StringBuffer(
                            if (!ViewUtils.hasCreativeInfo(goodsItem.creativeInfo)) {
                                "0"
                            } else {
                                "1"
                            }
                        )

                        vipPrices= StringBuilder(goodsItem.vipPrice)
                        commissions= StringBuilder(goodsItem.commission)
                        commissionRatios= StringBuilder(goodsItem.commissionRatio)
                        praiseTypes= StringBuilder(goodsItem.praiseType)
                        governmentSubsidies = StringBuilder(goodsItem.governmentSubsidiesCP)
                        superDisTags= StringBuilder(goodsItem.superdisTag)
                        giftCouponSources= StringBuilder(CouponSourceMapper.toCpValue(goodsItem.giftCouponSource))
                    }
                    else ->{
                        targetIds?.apply {
                            append(',')
                            append(goodsItem.targetId)
                        }
                        offsets?.apply {
                            append(',')
                            append(mixStreamItem.goodsOffset)
                        }
                        matchRules?.apply {
                            append(',')
                            append(goodsItem.__tid)
                        }
                        speedRules?.apply {
                            append(',')
                            append("0")
                        }
                        sellingPoints?.apply {
                            val hasCreativeInfo = ViewUtils.hasCreativeInfo(goodsItem.creativeInfo)
                            append(',')
                            append(if (hasCreativeInfo) "1" else "0")
                        }
                        vipPrices?.apply {
                            append(",")
                            append(goodsItem.vipPrice)
                        }
                        commissions?.apply {
                            append(",")
                            append(goodsItem.commission)
                        }
                        commissionRatios?.apply {
                            append(",")
                            append(goodsItem.commissionRatio)
                        }
                        praiseTypes?.apply {
                            append(",")
                            append(goodsItem.praiseType)
                        }
                        governmentSubsidies?.apply {
                            append(",")
                            append(goodsItem.governmentSubsidiesCP)
                        }
                        superDisTags?.apply {
                            append(",")
                            append(goodsItem.superdisTag)
                        }
                        giftCouponSources?.apply {
                            append(",")
                            append(CouponSourceMapper.toCpValue(goodsItem.giftCouponSource))
                        }
                    }
                }

                // extData is serialized with Gson and parsed back into a JsonElement. Items
                // without extData add nothing, so ext_data can be shorter than goodslist and is
                // not matched to it by position.
                val extData = mixStreamItem.extData
                val extDataStr = extData?.let { GsonHolder.getGson().toJson(it) } ?: ""
                if (extDataStr.isNotEmpty()) {
                    val extDataJson = JsonParser.parseString(extDataStr)
                    extDataJsonArray.add(extDataJson)
                }
                firstVisibleItem++
            }
            // Records the exposed items for this product context before the event is logged.
            ProductContextProvider.updateExposeItemInfos(mContextId, itemInfoList)
            targetIds?.let {
                val goodsExposeCp = JsonObject().apply {
                    addProperty("ad_code", mAdCode)
                    addProperty("goodslist", targetIds.toString())
                    addProperty("index", offsets.toString())
                    addProperty("mr", matchRules.toString())
                    addProperty("sr", speedRules.toString())
                    addProperty("selling_point", sellingPoints.toString())
                    addProperty("ui_style",AppGlobalConfig.getChannelType())
                    addProperty("vip_price", vipPrices.toString())
                    addProperty("commission", commissions.toString())
                    addProperty("commission_ratio", commissionRatios.toString())
                    addProperty("praise_type", praiseTypes.toString())
                    addProperty("type",governmentSubsidies.toString())
                    addProperty("tag",superDisTags.toString())
                    addProperty("lijin",giftCouponSources.toString())
                    // The ext_data key is only added when at least one item supplied extra data.
                    if(!extDataJsonArray.isEmpty){
                        add("ext_data", extDataJsonArray)
                    }
                }
                EventTracker.logActivityWithParam(
                    "active_weixiangke_discover_goods_list_goods_expose",
                    goodsExposeCp
                )
            }
        } catch (e: Exception) {
            // Any exception during the walk is logged here and the event for this pass is dropped.
            Log.e(TAG, "sendListExposeCp", e)
        }
    }

    /**
     * Returns -1 when the fragment has neither an activity nor a context; sendListExposeCp treats
     * -1 as nothing visible.
     */
    private fun findFirstCompletelyVisibleItemPosition(): Int {
        if (fragmentActivity == null && context == null) {
            return -1
        }
        return ViewUtils.getRvFirstVisibleItem(mListView)
    }
    private var lastScrollTime : Long = -1
    /**
     * Lets a call through at most once every 50 ms. The first call always passes, and the
     * timestamp only moves when a call passes: calls at 0, 30 and 60 ms return true, false and
     * true.
     */
    private fun isScrollTimeOut(): Boolean {
        if (lastScrollTime == -1L){
            lastScrollTime = System.currentTimeMillis()
            return true
        }
        val current = System.currentTimeMillis()
        if (current - lastScrollTime < 50) return false
        lastScrollTime = System.currentTimeMillis()
        return true
    }
    private fun findLastCompletelyVisibleItemPosition(): Int {
        if (fragmentActivity == null && context == null) {
            return -1
        }
        return ViewUtils.getRvLastVisibleItem(mListView)
    }

    /**
     * Logs a single filter choice; the value key here is "Value", unlike the sort event's "value".
     */
    internal fun sendFilterTrig(filterKey: String?, filterValue: String?) {
        val cpParam = JsonObject()
        cpParam.addProperty("ad_code", mAdCode)
        cpParam.addProperty("filterby", filterKey)
        cpParam.addProperty("Value", filterValue)
        CpTracker.logEventWithParams("active_weixiangke_goods_list_filter", cpParam)
    }

    /**
     * Returns without touching the filter view when the fragment is no longer active.
     */
    fun closeFilterPopWindow() {
        if (!FragmentUtils.isActive(this, fragmentActivity))
            return
        mFilterView.closeFilterPopWindow()
    }

    /**
     * Requests the next page without the loading overlay.
     */
    fun loadDataMore() {
        requestData(true, false)
    }

    fun initListView() {
    }

    /**
     * Wide screens get fixed dp margins; other screens get column spacing from an 8 dp value.
     */
    private fun getItemDecoration(): RecyclerView.ItemDecoration {
        if (isBigScreen) {
            return BigScreenItemDecoration()
        }
        val verticalSpace = AndroidUtils.dipToPxApplication(8f)
        return SmallScreenItemDecoration(verticalSpace, this@DiscoveryRecommendGoodsListFragment)
    }

    /**
     * Logs a single sort choice with the current ad code.
     */
    internal fun sendSortTrig(sortKey: String?, sortValue: String?) {
        val cpParam = JsonObject()
        cpParam.addProperty("ad_code", mAdCode)
        cpParam.addProperty("Sortby", sortKey)
        cpParam.addProperty("value",sortValue)
        CpTracker.logEventWithParams("active_weixiangke_goods_list_sort", cpParam)
    }

    /**
     * Runs on every request that reaches the gateway, including next pages. It logs the current
     * sort and filter state; fields that are missing or fail to parse are logged as empty strings,
     * and a sort of 0 leaves the sort value empty.
     */
    private fun sendSortFilterTrig() {
        val sortField: SortField?
        var sortKey = ""
        var sortValue = ""
        if (!TextUtils.isEmpty(mRequestSortField)) {
            sortField = JsonUtils.fromJson(mRequestSortField, SortField::class.java) as? SortField
            sortKey = sortField?.fieldName ?: ""
            if (sortField != null && sortField.sort != 0) {
                sortValue = "${sortField.sort}"
            }
        }
        var filterKey = ""
        var filterValue = ""
        if (!TextUtils.isEmpty(mRequestFilterField)) {
            val filterContent =
                JsonUtils.fromJson(
                    mRequestFilterField, RqeuestFilteContent::class.java
                ) as? RqeuestFilteContent
            if (filterContent != null) {
                filterKey = filterContent.filterType ?: ""
                filterValue = filterContent.fieldValue.toString()
            }
        }
        val content = JsonObject().apply {
            addProperty("ad_code", this@DiscoveryRecommendGoodsListFragment.mAdCode)
            addProperty("Sortby", sortKey)
            addProperty("value", sortValue)
            addProperty("filterby", filterKey)
            addProperty("Value", filterValue)
        }
        CpTracker.logEventWithParams("active_weixiangke_goods_list_conditions", content)
    }

    override fun getActiveGoodsRearIds(goodId: String?): String? {
        return ""
    }

    override val adCode: String
        get() = mAdCode ?: ""

    /**
     * Null when there is no real-time card config for user-life coupons.
     */
    override val couponInsetCount: Int?
        get() = RealTimeCardManager.getRealtimeCardConfig4UserLifeCoupon()?.mixFlowThreshold

    /**
     * Builds "itemType_itemId" for every item in the adapter, joined by commas. Goods items with
     * an empty itemId fall back to the goods target id; an item of type 1 with target 42 gives
     * "1_42". An empty or null list gives "".
     */
    override val exposeProductIds: String
        get() {
        val spuIdList = arrayListOf<String>()
        val dataArray: List<AbsMixStreamItem>? = mMixStreamAdapter.dataList
        if (dataArray != null && dataArray.size > 0) {
            dataArray.forEach { item ->
                var productId = item.itemId
                if (item is MixStreamGoodsItem && productId.isNullOrEmpty()) {
                    productId = item.goodsItem?.targetId ?: ""
                }
                spuIdList.add("${item.itemType}_$productId")
            }
            return spuIdList.joinToString(",")
        }
        return ""
    }

    override val goodsListId: String?
        get() = ""

    /**
     * Returns the first position whose goods target id equals productId, or -1. Non-goods items
     * compare as "", so an empty productId matches the first non-goods item or the first goods
     * item without a target.
     */
    override fun getIndexForProductList(productId: String?): Int {
        val dataArray = mMixStreamAdapter.dataList
        if (dataArray != null && dataArray.size > 0) {
            dataArray.forEachIndexed { index, mixStreamItem ->
                val itemId = if (mixStreamItem is MixStreamGoodsItem) {
                    mixStreamItem.goodsItem?.targetId ?: ""
                } else {
                    ""
                }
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

    override val searchKeyWord: String
        get() = ""

    override val listStayCouponScene: Int
        get() = 11

    /**
     * The argument must be a CommonProductQueryEntity, because the cast throws otherwise. Setting
     * the adapter's ad code and source tag here creates the adapter before any data arrives.
     */
    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        arguments?.getSerializable(TAG)?.let {
            val data = it as CommonProductQueryEntity
            requestUrl = data.atasourceUrl
            mGoodsListId = data.goodsListId
            mAdCode = data.adCode
            mIsDiscoveryChannelSecondary = data.isDiscoveryChannelSecondary
            mFilterFieldList = data.filterFieldList
            mFilterContentList = data.filterContentList
            mLandUrl = data.landUrl ?: ""
            mTabName = data.tabName
            mSortFieldList = data.sortFieldList
            mHasFilter =
                !CollectionUtils.isEmpty(mFilterFieldList) || !CollectionUtils.isEmpty(
                    mSortFieldList
                )
            mMixStreamAdapter.setAdCode(mAdCode)
            mMixStreamAdapter.setSourceTag(mTabName)
            mTopShowGoodsId = data.topShowGoodsId ?: ""

        }
    }

    /**
     * Registers the product context id; requestData, getRequestParam and onDataLoaded all use
     * mContextId, so this has to run before the first request. Pull-to-refresh reloads from page
     * 1.
     */
    override fun initListener() {
        mContextId = ProductContextProvider.registerContext()
        goTopView.setOnClickListener {
            mListView.post {
                mListView.scrollToPosition(0)
            }
        }
        refreshLayout.setOnRefreshListener {
            refreshData()
        }
    }

    /**
     * Starts the real-time card monitor tied to this lifecycle. When it fires, the insert flag is
     * set and the card is placed at the given position. The returned id is stored and shared with
     * the presenter.
     */
    override fun initView(rootView: View?) {
        mMonitorId =
            RealTimeCardManager.startMonitor(lifecycle, this) { item, pos, event ->
                RealTimeCardManager.setInsertCarding(true)
                addProductToList(item, pos)
                viewLifecycleOwner.lifecycleScope.launch {
                }
            }
        mixStreamPresenter.realCardConfigId = mMonitorId
    }

    /**
     * Only cards carrying a wxkCoupon are inserted; other cards are ignored.
     */
    private fun addProductToList(item: RealTimeCardModel, pos: Int) {
        item.wxkCoupon?.let {
            val couponItem = MixStreamRealTmeCardCoupon()
            couponItem.couponItem = it
            mMixStreamAdapter.insertItem(couponItem, pos)
        }
    }

    override val isWaterfallFlow: Boolean
        get() = false

    override val brandSns: String? = null

    override val categoryIds: String? = null

    /**
     * Drops this fragment's product context and resets the global card-insert flag, which
     * initView's callback set.
     */
    override fun onDestroy() {
        super.onDestroy()
        ProductContextProvider.clear(mContextId)
        // 插卡状态复位
        RealTimeCardManager.setInsertCarding(false)
    }

    /**
     * The list's own load-more callback only retries after a failed request; ordinary paging goes
     * through requestNextDataPage, which other code calls.
     */
    override fun onLoadMore() {
        if (isRequestFailed){
            requestNextDataPage()
        }
    }

    /**
     * Starts the first load if the tab became visible before it was resumed. The real-time card
     * check only runs when the main tab is DISCOVERY and this list is the selected tab.
     */
    override fun onResume() {
        super.onResume()
        if (mIsVisibleToUser && !mHasLoadData) {
            requestData(false,true)
        }

        val currentH = HomeViewManager.getInstance().mainTab
        if (currentH === MainTab.DISCOVERY && isSelectTab()) {
            RealTimeCardManager.checkToRealTimeCard(lifecycle,mMonitorId);
        }
    }

    /**
     * Exposure is logged only when scrolling comes to rest, while the card manager sees every
     * state change once the adapter has data.
     */
    fun onScrollStateChanged(scrollState: Int) {
        if (!isAdded) {
            return
        }
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            sendListExposeCp()
        }
        val dataList = mMixStreamAdapter.dataList
        if (!dataList.isNullOrEmpty()) {
            RealTimeCardManager.onScrollStateChanged(
                mListView,
                mMixStreamAdapter.dataList,
                scrollState,
                lifecycle,
                mMonitorId
            )
        }
    }

    /**
     * Deferred until the fragment is resumed. It scrolls to the top and uses the given goods id
     * or, when that is null, the popup id held by the presenter. Paging is then reset and page 1
     * is requested with that goods pinned. Unlike requestData, this path does not reset the
     * product context data or log the sort/filter state.
     */
    fun performBubbleClick(goodId: String?) {
        lifecycleScope.launchWhenResumed {
            if (!FragmentUtils.isActive(this@DiscoveryRecommendGoodsListFragment, fragmentActivity)) {
                return@launchWhenResumed
            }
            setSelectTop()
            val bubbleGoodsId = goodId ?: mixStreamPresenter.consumeHomeTabPopup()
            if (!bubbleGoodsId.isNullOrEmpty()) {
                page = 1
                actualOffset = -1
                hasMore = true
                // "-1" means no goods needs to be pinned to the top
                val topShowGoodsId = if (bubbleGoodsId == "-1") "" else bubbleGoodsId
                mixStreamPresenter.requestGateway(requestUrl!!, getRequestParam(), false, topShowGoodsId, true) { result, e, isSuccess ->
                    onReqGatewayResult(result, e, isSuccess)
                }
            }
        }
    }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.fragment_discovery_recommend_goods_list
    }

    override fun realTimeScene(): String {
        return "DISCOVERY_RECOMMEND"
    }

    /**
     * Resets paging so the response replaces the list; no loading overlay is shown, because
     * pull-to-refresh and retry give their own feedback.
     */
    fun refreshData() {
        if (needRefresh) {
            needRefresh = false
        }
        page = 1
        actualOffset = -1
        hasMore = true
        requestData(false, false)
    }

    /**
     * When the parent is not a DiscoveryRecommendListFragmentV2, the current tab code is taken as
     * "", so only an empty ad code would match.
     */
    private fun isSelectTab(): Boolean {
        val parentFragment = (parentFragment as? DiscoveryRecommendListFragmentV2?)
        val currentTab = parentFragment?.getCurrentTab()?.adCode ?: ""
        return currentTab == mAdCode
    }

    /**
     * A fresh load (isMore false) clears the product context data before anything else, even when
     * it then stops early. With hasMore false it only stops the footer and shows the end hint. An
     * empty URL clears the load-more flag and shows the failure state. Otherwise the request is
     * sent and any pinned goods id is used up.
     */
    fun requestData(isMore: Boolean, isNeedLoading: Boolean) {
        if (!isMore){
            ProductContextProvider.resetData(mContextId)
        }
        if (isNeedLoading) {
            loadingLayout.showLoading()
        }
        if (!hasMore) {
            setListviewRefreshStatus()
            mListView.setFooterHintText(getString(Strings.pull_empty_footer_hint), true)
            return
        }
        if (TextUtils.isEmpty(requestUrl)) {
            this.isLoadMore = false
            failedShowStyle()
            return
        }
        mHasLoadData = true
        mixStreamPresenter.requestGateway(requestUrl!!, getRequestParam(),false,mTopShowGoodsId) { result, e, isSuccess ->
            onReqGatewayResult(result, e, isSuccess)
        }
        if (!TextUtils.isEmpty(mTopShowGoodsId)){
            mTopShowGoodsId = ""
        }
        sendSortFilterTrig()
    }

    fun setListviewRefreshStatus() {
        mListView.stopLoadMore()
    }

    /**
     * Only stores the flag; refreshData clears it.
     */
    fun setNeedRefresh(needRefresh: Boolean) {
        this.needRefresh = needRefresh
    }

    /**
     * The error view is shown only when the list is empty; if items are already loaded, they stay
     * visible.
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

    /**
     * Scrolls only when the fragment is active and the adapter holds items.
     */
    private fun setSelectTop() {
        if (FragmentUtils.isActive(this, fragmentActivity) && mMixStreamAdapter.itemCount > 0) {
            mListView.scrollToPosition(0)
        }
    }

    override fun refreshPageStyle(isTop: Boolean) {

    }

    fun updateChildView(data: Any) {

    }

    /**
     * Builds one page request of 14 items at the current page and offset. Sort and filter JSON
     * objects are wrapped into one-element arrays, for example {"fieldName":"price","sort":1}
     * becomes [{"fieldName":"price","sort":1}]. glec carries the ids gathered in this product
     * context.
     */
    private fun getRequestParam(): GetGoodsGatewayParam {
        val getGoodsGatewayParam = GetGoodsGatewayParam()
        getGoodsGatewayParam.pageSize = 14
        getGoodsGatewayParam.pageNo = page
        getGoodsGatewayParam.actualOffset = actualOffset
        getGoodsGatewayParam.goodsListId = mGoodsListId
        if (mIsDiscoveryChannelSecondary) {
            getGoodsGatewayParam.discoveryChannelSecondary = "1"
        }
        if (!TextUtils.isEmpty(mRequestSortField)) {
            getGoodsGatewayParam.sortFieldList = "[" + mRequestSortField + "]"
        }

        if (!TextUtils.isEmpty(mRequestFilterField)) {
            getGoodsGatewayParam.filterFieldList = "[" + mRequestFilterField + "]"
        }
        val exposeProductIds = ProductContextProvider.getContextData(mContextId)
        getGoodsGatewayParam.glec = exposeProductIds
        return getGoodsGatewayParam
    }

    /**
     * Copies the load-more flag before clearing it so onDataLoaded can choose append or replace.
     * p13nExt is stored even if the fragment is no longer active. When inactive, the method
     * returns before the refresh animation is finished and before the retry dialog is dismissed.
     */
    internal fun onReqGatewayResult(data: MixStreamResult?, exception: Throwable?, isSuccuss: Boolean) {
        val isLoadMore = isLoadMore
        isRequestFailed = !isSuccuss
        this.isLoadMore = false
        //更新p13nExt
        ProductContextProvider.updateP13nExt(mContextId, data?.p13nExt)
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return
        }
        if (!isSuccuss) {
            isRequestFailed = true
            failedShowStyle()
            // Falls back to a fixed failure message when no exception is given.
            ToastUtils.showLongToast(if (exception == null) "申请失败，请稍后再试" else exception.message)
        } else {
            onDataLoaded(data, isLoadMore)
        }
        //下拉刷新
        refreshLayout.finishRefresh()
        ProgressDialogHelper.dismissDialog()
    }

    /**
     * A result that is not a MixStreamResult ends paging and shows the empty view if nothing is
     * loaded. Otherwise each goods item is tagged with the tab name and context id. A non-final
     * page advances page and enables pull-to-load: page 1 not at the end leads to the next request
     * asking for page 2, and a page marked end sets hasMore false. Next pages are appended; a
     * fresh load replaces the data and scrolls to the top.
     */
    private fun onDataLoaded(data: Any?, isLoadMore: Boolean) {
        if (data !is MixStreamResult) {
            hasMore = false
            setListviewRefreshStatus()
            if (mMixStreamAdapter.itemCount < 1) {
                loadingLayout.showEmpty()
            }
            return
        }
        val result = data
        actualOffset = result.actualOffset
        if (!CollectionUtils.isEmpty(result.list)) {
            result.list?.forEach {
                if (it is MixStreamGoodsItem) {
                    it.goodsItem.apply {
                        _tabName = mTabName
                        _contextId = mContextId
                    }
                }
            }
            setListviewRefreshStatus()
            loadingLayout.showContent()
            if (result.end) {
                hasMore = false
                mListView.setPullLoadEnable(false)
                mListView.setFooterHintText(
                    getString(Strings.pull_empty_footer_hint),
                    true
                )
            } else {
                hasMore = true
                page++
                mListView.setPullLoadEnable(true)
                mListView.setFooterHintText(
                    getString(Strings.pull_based_footer_hint),
                    false
                )
            }
            if (isLoadMore) {
                mMixStreamAdapter.appendData(result.list)
            } else {
                mMixStreamAdapter.setData(result.list)
                setSelectTop()
                // The update tip is only shown on a fresh load with a non-blank description, and
                // it hides itself after 3000 ms.
                if (!result.goodsListUpdateDesc.isNullOrBlank()) {
                    mGoodsListUpdateTips.text = result.goodsListUpdateDesc
                    mGoodsListUpdateTips.visibility = View.VISIBLE
                    mGoodsListUpdateTips.postDelayed(
                        { mGoodsListUpdateTips.visibility = View.GONE },
                        3000,
                    )
                } else {
                    mGoodsListUpdateTips.visibility = View.GONE
                }
            }
        } else {
            hasMore = false
            // page is still 1 here only if no earlier page loaded, so the list is cleared and the
            // empty view shown. For later pages the loaded items stay.
            if (page == 1) {
                loadingLayout.showEmpty()
                clearListData()
            } else if (mMixStreamAdapter.itemCount > 0) {
                loadingLayout.showContent()
            } else {
                failedShowStyle()
            }
            setListviewRefreshStatus()
            mListView.setPullLoadEnable(false)
            mListView.setFooterHintText(
                getString(Strings.pull_empty_footer_hint),
                true
            )
        }
        sendListExposeCp()
        if (!isLoadMore) {
            // The same mFilterView instance is added again on every fresh load, so any existing
            // children are removed first; adding a view that already has a parent throws.
            if (mCategoryContainer.childCount != 0) {
                mCategoryContainer.removeAllViews()
            }
            mFilterView.setFilterViewBackground(Color.TRANSPARENT)
            mCategoryContainer.addView(mFilterView)
        }
        // After 200 ms the card manager recalculates insert positions from the laid-out list, but
        // only if the fragment is still active.
        mListView.postDelayed({
            if (FragmentUtils.isActive(this, activity)) {
                RealTimeCardManager.updateInsetIndex(
                    mListView,
                    mMixStreamAdapter.dataList ?: emptyList(),
                    mMonitorId
                )
            }
        }, 200L)
    }

    /**
     * Clears the data, notifies and re-sets the adapter so the list drops every stale view.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun clearListData() {
        mMixStreamAdapter.clearData()
        mMixStreamAdapter.notifyDataSetChanged()
        mListView.adapter = mMixStreamAdapter
    }


    /**
     * Stores the visibility flag. A first load is started only when the tab becomes visible
     * without data, and it waits until the fragment is resumed.
     */
    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisibleToUser = isVisibleToUser
        if (isVisibleToUser && !mHasLoadData) {
            lifecycleScope.launchWhenResumed {
                requestData(false,true)
            }
        }
    }

    /**
     * 分享
     */
    fun toShare() {
        // With a remembered session the share starts at once. A BaseCommonActivity host runs the
        // share after a successful login callback; any other host only opens the login screen,
        // without continuing to the share.
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return
        }
        if (SessionUtils.isRemembered()) {
            gotoShareInternal()
            return
        }
        if (fragmentActivity is BaseCommonActivity) {
            (fragmentActivity as BaseCommonActivity).requestLoginForCallback(true) { _ -> gotoShareInternal() }
        } else {
            LoginController.getInstance().startVipLoginActivity(fragmentActivity)
        }
    }

    /**
     * Requests share info for this list with the coupon list hidden. The share-creation page opens
     * only when the result is non-null and the activity still exists. The click event is logged
     * right away, whatever the request's result.
     */
    private fun gotoShareInternal() {
        val adCode = this.mAdCode
        val shareInfoV2Param = ShareInfoV2Param().apply {
            this.adCode = adCode
            this.shareType = "discovery_channel_goods_list"
            this.landUrl = mLandUrl
            this.shareId = mGoodsListId
            this.localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString()
            this._isNeedHideCouponList = true
        }
        ShareHelper.requestCommonShare(fragmentActivity, shareInfoV2Param, true, Function<CommonShareVo?, Any?> { commonShareVo: CommonShareVo? ->
            if (commonShareVo != null && fragmentActivity != null) {
                val intent = ShareController.getInstance().getCommonNewShareCreateActivityIntent(
                    fragmentActivity, shareInfoV2Param, commonShareVo.commonShareInfo
                )
                JumpIntentController.pageJumpActor(intent, fragmentActivity)
            }
            null
        })

        JsonObject().apply {
            addProperty("ad_code", this@DiscoveryRecommendGoodsListFragment.mAdCode)
        }
            .let {
                EventTracker.logActivityWithParam(
                    "active_weixiangke_second_level_discover_share_all_click",
                    it
                )
            }
    }

    /**
     * Adds side offsets only to items whose layout params are GridLayoutManager.LayoutParams, with
     * view type 0 or 1, in a two-span grid. The left column gets the full space on the left and
     * half on the right, and the last column the reverse. With a space of 24 px, the outer edges
     * get 24 px and the gap between the columns is 12 + 12 = 24 px. Every other item gets no
     * offset.
     */
    private class SmallScreenItemDecoration(
        private val verticalSpace_small: Int,
        fragment: DiscoveryRecommendGoodsListFragment
    ) : RecyclerView.ItemDecoration() {

        private val fragmentWeakReference = WeakReference(fragment)

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val layoutManager = parent.layoutManager
            val layoutParams: ViewGroup.LayoutParams = view.layoutParams
            if (layoutParams is GridLayoutManager.LayoutParams) {
                val itemViewType = parent.getChildViewHolder(view).itemViewType
                if (itemViewType != 0 && itemViewType != 1) {
                    return
                }
                val spanCount =
                    if (layoutManager is GridLayoutManager) layoutManager.spanCount else 1
                if (spanCount != 2) {
                    return
                }
                val spanIndex = layoutParams.spanIndex
                if (spanIndex == 0) {
                    outRect.left = verticalSpace_small
                    outRect.right = verticalSpace_small / 2
                    return
                }
                if (spanIndex + layoutParams.spanSize == spanCount) {
                    outRect.right = verticalSpace_small
                    outRect.left = verticalSpace_small / 2
                    return
                }
                outRect.left = verticalSpace_small / 2
                outRect.right = verticalSpace_small / 2
                return
            }
            return
        }
    }

    /**
     * Gives every item 4 dp above and below and 2 dp on each side. Neighbouring items are
     * therefore 4 dp apart side by side and 8 dp apart vertically, and with the list's 4 dp
     * padding the outer columns sit 6 dp from the edges.
     */
    private class BigScreenItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.top = DensityUtils.dipToPx(4)
            outRect.left = DensityUtils.dipToPx(2)
            outRect.right = DensityUtils.dipToPx(2)
            outRect.bottom = DensityUtils.dipToPx(4)
        }
    }

}
