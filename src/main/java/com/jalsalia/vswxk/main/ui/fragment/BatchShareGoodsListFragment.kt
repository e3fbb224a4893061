/*
 * Shows a selectable goods list for batch sharing, fed by one of several list sources chosen by
 * the "batch_share_type" argument. initData reads the arguments, wires the matching presenter
 * inside mPresenter to a callback, and calls requestData(false). Each source's results are turned
 * into GoodsListItemVo lists and passed to convertGoodsList, which fills the adapter, switches
 * load-more on or off and clears the shared loading flag. That AtomicBoolean gates every request,
 * so a path that never clears it blocks all later requests. Selection is held by the adapter, and
 * the bottom bar reads it to share, to create a list through QDUtil, or to ask before leaving.
 */
package com.jalsalia.vswxk.main.ui.fragment

import app.res2.ColorRes
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res2.StringRes
import app.res2.AnimRes
import app.res3.DimenRes
import app.res3.SessionUtils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonObject
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.fragment.BaseFragment
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DebugLog
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.controller.QDController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CommonProductQueryEntity
import com.jalsalia.vswxk.main.model.entity.FilterContent
import com.jalsalia.vswxk.main.model.entity.FilterField
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.model.entity.MixStreamResult
import com.jalsalia.vswxk.main.model.entity.ProductListEntity
import com.jalsalia.vswxk.main.model.entity.ProductListEntityV2
import com.jalsalia.vswxk.main.model.entity.RqeuestFilteContent
import com.jalsalia.vswxk.main.model.entity.SortField
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel
import com.jalsalia.vswxk.main.presenter.MixStreamResultCallback
import com.jalsalia.vswxk.main.ui.adapt.BatchShareGoodsListAdapter
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListFragmentPresenter
import com.jalsalia.vswxk.main.ui.repository.BatchBestSellerPresenter
import com.jalsalia.vswxk.main.ui.repository.BatchSharePresenter
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.SortFilterView
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.promotion.ui.presenter.ProductListPresenter2
import com.jalsalia.vswxk.promotion.ui.utils.SearchHistoryUtils
import com.jalsalia.vswxk.promotion.ui.utils.ShareHelper
import com.jalsalia.vswxk.utils.QDUtil

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements XRecyclerView.ListViewListener so the list can call onLoadMore once convertGoodsList
 * has enabled load-more; onRefresh stays empty because pull refresh is switched off in
 * initAllView.
 */
class BatchShareGoodsListFragment :
    BaseFragment(),
    XRecyclerView.ListViewListener {
    /**
     * Nullable because it is only bound in initAllView; showGoTopView toggles it from the scroll
     * listener and it scrolls the list back to the first row when clicked.
     */
    private var goTopView: ImageView? = null
    private lateinit var mFilterLayout: FrameLayout
    private lateinit var mGoodsRV: XRecyclerView
    private var mAdapter: BatchShareGoodsListAdapter? = null
    private lateinit var mShareTitle: TextView
    private lateinit var mCheckBox: ImageView
    private lateinit var mCancelView: TextView
    private lateinit var mShareButton: TextView
    private var delegateAdapter: HeaderWrapAdapter? = null
    /**
     * Single-flight request flag: requestData sets it with compareAndSet(false, true), and
     * convertGoodsList and the failure and empty callbacks reset it with getAndSet(false).
     */
    private val loading = AtomicBoolean()
    private lateinit var mLoadingView: LoadingLayout4Home
    /**
     * Holds one presenter per list source plus shared state: title is sent as ad_code in every
     * event, products/brandGoods/goodsGroups hold the filter and sort options, subtitle holds the
     * sort JSON and shareId the filter JSON.
     */
    private val mPresenter = BatchSharePresenter()
    /**
     * Read once from the arguments in initData and compared again in requestData to pick the same
     * source; a value that matches no branch issues no request.
     */
    private var shareType: String? = null
    /**
     * Created at most once in setSortFilterView, which returns early when this is set, so filter
     * options that arrive with later pages do not rebuild the bar.
     */
    private var mFilterView: SortFilterView? = null
    /**
     * Shared by the RecyclerView and the onScrolled position maths, which reads the last visible
     * position from it.
     */
    private var layoutManager: VirtualLayoutManager? = null
    private lateinit var mShareContent: View
    private lateinit var mCreateQDBtn: View

    /**
     * Shared callback for the recommend, discovery_favourite and landing_goods_list presenters, so
     * all three go through the same success, empty and failure handling.
     */
    private val goodsListView = object : CommonGoodsListFragmentPresenter.GoodsListView {
        override fun getViewContext(): Context {
            return requireContext()
        }

        override fun onGetGoodsListFailed(
            isLoadMore: Boolean,
            vipAPIStatus: VipAPIStatus?
        ) {
            // Only a failed first load replaces the page with the error view; a failed load-more
            // keeps the rows already shown and just dismisses the dialog and clears the flag.
            if (!isLoadMore) {
                // A null status shows the error view with code 0.
                mLoadingView.showError(vipAPIStatus?.code ?: 0)
            }
            ProgressDialogHelper.dismissDialog()
            loading.getAndSet(false)
        }

        override fun onGetGoodsListEmpty() {
            mLoadingView.showEmpty()
            loading.getAndSet(false)
        }

        override fun onGetGoodsListSuccess(
            isLoadMore: Boolean,
            end: Boolean,
            pageMorePage: String?,
            pageMoreRemain: String?,
            pageMorePiece: Int,
            data: CommonPageGoodsListModel.Entity
        ) {
            // The option lists are stored before convertGoodsList runs because, on a non-empty
            // first load, convertGoodsList builds the filter bar from exactly these mPresenter
            // fields.
            mPresenter.products = data.filterFieldList
            mPresenter.brandGoods = data.filterContentList
            mPresenter.goodsGroups = data.sortFieldList
            val goodsItemVoList = data.list
            convertGoodsList(isLoadMore, end, goodsItemVoList)
        }
    }

    /**
     * Layout inflated by BaseFragment for this screen.
     */
    override fun provideLayoutResId(): Int {
        return ResourceIds3.fragment_batch_share_goods_list
    }

    /**
     * Declared as an instance method rather than in a companion object, so a caller needs an
     * existing fragment to create one; it only attaches the given bundle as arguments.
     */
    fun newInstance(bundle: Bundle?): BatchShareGoodsListFragment {
        return BatchShareGoodsListFragment().apply {
            arguments = bundle
        }
    }

    /**
     * Binds the views and sets up the list. Pull refresh and load-more both start off, and
     * convertGoodsList turns load-more on only after a page that is not the last. The create
     * button is shown only when AppGlobalConfig reports V2 mode.
     */
    private fun initAllView(view: View) {
        mFilterLayout = view.findViewById(ResourceIds2.filter_layout)
        mGoodsRV = view.findViewById(ResourceIds2.goods_list)
        mAdapter = BatchShareGoodsListAdapter(view.context)
        goTopView = view.findViewById(ResourceIds2.go_top)
        mShareTitle = view.findViewById(ResourceIds2.share_title)
        mCheckBox = view.findViewById(ResourceIds2.check_box)
        mShareButton = view.findViewById(ResourceIds2.share_button)
        mCancelView = view.findViewById(ResourceIds2.cancel_button)
        mCreateQDBtn = view.findViewById(ResourceIds2.create_qd_button)
        mShareContent = view.findViewById(ResourceIds2.share_content)
        val isV2Mode = AppGlobalConfig.isV2Mode()
        if (isV2Mode) {
            mCreateQDBtn.visibility = View.VISIBLE
        } else {
            mCreateQDBtn.visibility = View.GONE
        }
        layoutManager = VirtualLayoutManager(view.context)
        // The RecyclerView gets the wrapper, while setData, appendData, selection and item counts
        // all go through mAdapter directly.
        delegateAdapter = HeaderWrapAdapter(mAdapter)
        mGoodsRV.setLayoutManager(layoutManager)
        mGoodsRV.setAdapter(delegateAdapter)
        mGoodsRV.setPullRefreshEnable(false)
        mGoodsRV.setPullLoadEnable(false)
        mGoodsRV.setXListViewListener(this)
        // The list starts in the same footer state that convertGoodsList sets when no more pages
        // remain.
        mGoodsRV.setFooterHintTextAndShow("已经到底了")
        // With no item animator, setData and appendData redraw rows without change animations.
        mGoodsRV.setItemAnimator(null)
        mGoodsRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                // Exposure is logged only when scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    sendGoodsExposeCp()
                }
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                // Estimates how far down the list is as (last visible position + 1) × that row's
                // height + the list's y offset. For example, position 9, row height 300px and y
                // 100 give 3100; on a 1500px screen that reaches the 3000 threshold, so the go-top
                // button shows.
                val linearLayoutManager = layoutManager
                val lastVisibleItemPosition = linearLayoutManager?.findLastVisibleItemPosition()
                if (lastVisibleItemPosition != null && lastVisibleItemPosition != -1) {
                    val lastView = layoutManager?.findViewByPosition(lastVisibleItemPosition)
                    lastView?.let {
                        val height = it.height
                        val maxY = (lastVisibleItemPosition + 1) * height + recyclerView.y
                        // 全屏高度
                        val screenHeight =
                            ScreenUtils.getScreenHeight()
                        // The threshold is two full screen heights; below it the button is hidden
                        // again.
                        val isGoReace = maxY >= 2 * screenHeight
                        showGoTopView(isGoReace)
                    }
                }
            }
        })
        // 10dp is converted to pixels once and reused as the bottom gap under every row.
        val DP_BET = AndroidUtils.dipToPxApplication(10f)
        // 列表项间距
        mGoodsRV.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.bottom = DP_BET
            }
        })
        mGoodsRV.setItemAnimator(null)
        // Bound after the list setup; initData calls showLoading on it first, so initView must run
        // before initData.
        mLoadingView = view.findViewById(ResourceIds2.loading_view)
        mLoadingView.setNeedRecommendData(false)
    }

    /**
     * Smooth scroll to the first adapter position, used by the go-top button.
     */
    fun scrollTop() {
        mGoodsRV.smoothScrollToPosition(0)
    }

    /**
     * Does nothing until setSortFilterView has created the filter view.
     */
    fun closeFilterPopWindow() {
        mFilterView?.closeFilterPopWindow()
    }

    /**
     * Single sink for every list source. It returns without touching the UI when the fragment is
     * no longer active. A first load either shows the empty view and hides the share bar, or
     * replaces the data and shows the share bar. A load-more appends only non-empty pages.
     * Example: a first page of 20 items with end=false sets the data and enables load-more; a
     * later empty page appends nothing and disables it.
     */
    private fun convertGoodsList(
        isLoadMore: Boolean,
        end: Boolean,
        data: List<GoodsListQueryEntity.GoodsListItemVo>?
    ) {
        // fragment是否处于活跃状态
        if (!FragmentUtils.isActive(
                this,
                fragmentActivity
            )
        ) {
            return
        }
        // Done for both first loads and load-more, so any load-more footer spinner stops whatever
        // the result.
        mGoodsRV.visibility = View.VISIBLE
        mGoodsRV.stopLoadMore()
        ProgressDialogHelper.dismissDialog()
        // 首次加载【包括刷新】
        if (!isLoadMore) {
            // 没有数据
            if (CollectionUtils.isEmpty(
                    data
                )
            ) {
                // With nothing to select, the share bar is hidden as well as the list content.
                mLoadingView.showEmpty()
                mShareContent.visibility = View.GONE
            } else {
                // The filter bar is built only on a non-empty first load, from the options stored
                // in mPresenter by the success callbacks or by initData.
                setSortFilterView(
                    mPresenter.products,
                    mPresenter.brandGoods,
                    mPresenter.goodsGroups
                )
                mAdapter?.setData(data)
                mShareContent.visibility = View.VISIBLE
                updateShareStatus()
                mLoadingView.showContent()
                // New data replaces the old, for example after a sort change, so the list jumps
                // back to the top.
                mGoodsRV.scrollToPosition(0)
                // The 200ms delay lets the new rows lay out before sendGoodsExposeCp reads the
                // visible positions.
                mGoodsRV.postDelayed({ sendGoodsExposeCp() }, 200)
            }
        } else { // 加载更多
            if (!CollectionUtils.isEmpty(data)) {
                mAdapter?.appendData(data)
            }
        }
        // Either the source's end flag or an empty page stops paging.
        if (end || CollectionUtils.isEmpty(
                data
            )
        ) { // 没有更多数据了
            mGoodsRV.setPullLoadEnable(false)
            mGoodsRV.setFooterHintTextAndShow("已经到底了")
        } else {
            mGoodsRV.setPullLoadEnable(true)
        }
        loading.getAndSet(false)
    }

    /**
     * Left empty because pull refresh is disabled in initAllView.
     */
    override fun onRefresh() {
    }

    /**
     * Asks the current source for its next page; the call is dropped if a request is already in
     * flight.
     */
    override fun onLoadMore() {
        requestData(true)
    }

    /**
     * Shows the loading view, configures the presenter and callback that match shareType from the
     * arguments, then makes the first request. The order matters: each callback must be set before
     * requestData(false) can deliver results to it.
     */
    override fun initData(
        rootView: View?,
        savedInstanceState: Bundle?
    ) {
        mLoadingView.showLoading()
        shareType = arguments?.getString("batch_share_type")
        if (TextUtils.equals("mix_flow", shareType) ||
            TextUtils.equals("discovery_goods_list", shareType)
        ) { // 商品流落地页
            // The product-list query entity is read from the arguments under
            // MixStreamFragment.TAG; when it is absent nothing is copied, and requestData then
            // shows the empty view if channelId is null or empty.
            val arguments = arguments
            if (null != arguments) {
                val queryEntity =
                    arguments.getSerializable(MixStreamFragment.TAG) as CommonProductQueryEntity?
                if (null != queryEntity) {
                    // The channel id comes from atasourceUrl and the source tag from adCode;
                    // requestData later passes the channel id to requestGateway.
                    mPresenter.mixStreamPresenter.channelId =
                        queryEntity.atasourceUrl
                    mPresenter.mixStreamPresenter.goodsListId =
                        queryEntity.goodsListId
                    mPresenter.mixStreamPresenter.sourceTag =
                        queryEntity.adCode
                    // Filter and sort options come from the query entity here, since this path
                    // fills mPresenter before any response arrives.
                    mPresenter.products = queryEntity.filterFieldList
                    mPresenter.brandGoods = queryEntity.filterContentList
                    mPresenter.goodsGroups = queryEntity.sortFieldList
                    mPresenter.title = queryEntity.adCode
                }
            }
        } else if (TextUtils.equals("search", shareType)) { // 搜索结果页
            // The search model comes from a static holder in SearchHistoryUtils and is bound with
            // !!, so a null holder throws here.
            val searchModel = SearchHistoryUtils.batchShareList
            mPresenter.searchPresenter
                .callback = object : ProductListPresenter2.ProductListView {
                    override fun onNetworkErrorRequest() {
                        mLoadingView.showError()
                        loading.getAndSet(false)
                    }

                    override fun onRequestProductListDataSuccess(
                        entity: Any?,
                        isAddMore: Boolean,
                    ) {
                        // The response type picks the parser; a response of any other type is
                        // ignored.
                        if (entity is ProductListEntity) {
                            onReqSearchResult(
                                entity,
                                isAddMore
                            )
                        } else if (entity is ProductListEntityV2) {
                            onReqSearchResultV2(
                                entity,
                                isAddMore
                            )
                        }
                    }

                    override fun onFailedRequest() {
                        mLoadingView.showError()
                        loading.getAndSet(false)
                    }

                    // showContent also clears the request flag.
                    override fun showContent() {
                        mLoadingView.showContent()
                        loading.getAndSet(false)
                    }
                }
            // The presenter gets the search model before requestPage runs, and mPresenter.title
            // comes from the model's search parameters, which may be null.
            mPresenter.searchPresenter.bindModel(
                searchModel!!
            )
            val queryEntity = searchModel.productListSearchParam
            mPresenter.title = queryEntity?.adCode
        } else if (TextUtils.equals("recommend", shareType)) { // 推荐落地页
            // The recommend, favourite and landing sources all report through goodsListView, and
            // their titles come from the "adCode" argument.
            mPresenter.recommendPresenter.view =
                goodsListView
            mPresenter.title = arguments?.getString("adCode")
        } else if (TextUtils.equals("discovery_favourite", shareType)) { // 发现页收藏落地页
            mPresenter.favouritePresenter.view =
                goodsListView
            mPresenter.title = arguments?.getString("adCode")
        } else if (TextUtils.equals("landing_goods_list", shareType)) { // 通用商品列表落地页
            mPresenter.landingPresenter.view =
                goodsListView
            // The landing presenter reads its own settings from the whole arguments bundle.
            mPresenter.landingPresenter.initFromBundle(arguments)
            mPresenter.title = arguments?.getString("adCode")
        } else if (TextUtils.equals("discovery_recommend", shareType)) { // 发现页推荐
            // discovery_recommend delivers MixStreamResult objects. onResult passes the
            // presenter's own loading field as isMore, which is a different flag from this
            // fragment's loading.
            mPresenter.discoveryRecommendPresenter.view = object : MixStreamResultCallback {
                override fun onException(e: Throwable) {
                    mLoadingView.showError()
                    ProgressDialogHelper.dismissDialog()
                    loading.getAndSet(false)
                }

                override fun onResult(result: MixStreamResult?) {
                    onReqGatewayResult(
                        result,
                        mPresenter.discoveryRecommendPresenter.loading
                    )
                }

            }
            mPresenter.title = arguments?.getString("adCode")
        } else if (TextUtils.equals("best_seller", shareType)) { // 爆款落地页
            mPresenter.title = arguments?.getString("adCode")
            // The goods list id and the raw "filter_field" string are passed from the arguments
            // straight to the best-seller presenter.
            mPresenter.bestSellerPresenter.goodsListId = arguments?.getString("goodsListId")
            mPresenter.bestSellerPresenter.filterFieldList = arguments?.getString("filter_field")
            mPresenter.bestSellerPresenter.view = object : BatchBestSellerPresenter.ProductListView{
                override fun onRequestProductListFailure(code: Int) {
                    mLoadingView.showError(code)
                    ProgressDialogHelper.dismissDialog()
                    loading.getAndSet(false)
                }

                override fun onRequestProductListSuccess(
                    productList: MutableList<GoodsListQueryEntity.GoodsListItemVo>,
                    isMore: Boolean,
                ) {
                    // The presenter's refresh flag fills the isLoadMore argument of
                    // convertGoodsList, and isMore fills its end argument.
                    convertGoodsList(
                        mPresenter.bestSellerPresenter.refresh,
                        isMore,
                        productList as MutableList<GoodsListQueryEntity.GoodsListItemVo>
                    )
                    // showContent runs after convertGoodsList even when convertGoodsList returned
                    // early for an inactive fragment.
                    mLoadingView.showContent()
                }

                override fun getFragmentContext(): Context {
                    return requireContext()
                }

                override fun onRequestProductListEmpty() {
                    mLoadingView.showEmpty()
                    loading.getAndSet(false)
                }

            }
        }
        // 首次请求商品
        requestData(false)
    }

    /**
     * A null result stops paging and shows the empty view only if the adapter has no rows yet. A
     * non-null result records the offset and advances pageNo only when more pages follow, and only
     * entries with itemType 1 that are MixStreamGoodsItem are kept. Example: 10 entries, 8 of them
     * goods, end=false give 8 rows, hasMore true and pageNo + 1.
     */
    private fun onReqGatewayResult(result: MixStreamResult?, isMore: Boolean) {
        if (null == result) {
            mPresenter.mixStreamPresenter.hasMore = false
            mGoodsRV.stopLoadMore()
            val adapter = mAdapter
            if (adapter == null || adapter.itemCount < 1) {
                mLoadingView.showEmpty()
            }
            return
        }
        // actualOffset is stored even when the returned list is empty.
        mPresenter.mixStreamPresenter.actualOffset = result.actualOffset
        val dataList = ArrayList<GoodsListQueryEntity.GoodsListItemVo>()
        if (!CollectionUtils.isEmpty(
                result.list
            )
        ) {
            if (result.end) {
                mPresenter.mixStreamPresenter.hasMore = false
            } else {
                mPresenter.mixStreamPresenter.hasMore = true
                mPresenter.mixStreamPresenter.pageNo = mPresenter.mixStreamPresenter.pageNo + 1
            }
            for (item in result.list) {
                if (item.itemType == 1 && item is MixStreamGoodsItem) { // 商品
                    dataList.add(item.goodsItem)
                }
            }
        } else {
            mPresenter.mixStreamPresenter.hasMore = false
        }
        // The end argument is derived from hasMore, so an empty list also ends paging.
        convertGoodsList(isMore, !mPresenter.mixStreamPresenter.hasMore, dataList)
    }

    /**
     * V2 search responses: pageOffset falls back to an empty string, page goes up by one on every
     * response including empty ones, and last is true only when isLast equals "1". Only
     * MixStreamGoodsItem products become rows.
     */
    private fun onReqSearchResultV2(data: ProductListEntityV2?, isMore: Boolean) {
        if (null == data) {
            return
        }
        mPresenter.searchPresenter.pageOffset = data.pageOffset ?: ""
        mPresenter.searchPresenter.page = mPresenter.searchPresenter.page + 1
        mPresenter.searchPresenter.last = TextUtils.equals("1", data.isLast)
        val dataList = ArrayList<GoodsListQueryEntity.GoodsListItemVo>()
        val products = data.products
        if (!CollectionUtils.isEmpty(products)) {
            for (it in products) {
                if (it is MixStreamGoodsItem) {
                    dataList.add(it.goodsItem)
                }
            }
        }
        convertGoodsList(isMore, mPresenter.searchPresenter.last, dataList)
    }

    /**
     * V1 search responses share the paging bookkeeping with the V2 path, but every product is
     * converted with transfer() instead of being filtered by type.
     */
    private fun onReqSearchResult(data: ProductListEntity?, isMore: Boolean) {
        if (null == data) {
            return
        }
        mPresenter.searchPresenter.pageOffset = data.pageOffset ?: ""
        mPresenter.searchPresenter.page = mPresenter.searchPresenter.page + 1
        mPresenter.searchPresenter.last = TextUtils.equals("1", data.isLast)
        val dataList = ArrayList<GoodsListQueryEntity.GoodsListItemVo>()
        val products = data.products
        if (!CollectionUtils.isEmpty(products)) {
            for (it in products) {
                val goodsDetailVo = it.transfer()
                dataList.add(goodsDetailVo)
            }
        }
        convertGoodsList(isMore, mPresenter.searchPresenter.last, dataList)
    }

    private fun requestData(isMore: Boolean) {
        // The flag is a single-flight guard, so a call made while a request is in flight is
        // dropped rather than queued. This includes a sort or filter change, so that change is not
        // fetched. The flag is cleared in convertGoodsList and in the result and failure
        // callbacks.
        if (!loading.compareAndSet(false, true)) {
            return
        }
        // Mix-flow sources pass the current sort (subtitle) and filter (shareId) into the
        // presenter before its request parameters are built, so a sort or filter choice reaches
        // the gateway call.
        if (TextUtils.equals("mix_flow", shareType)
            || TextUtils.equals(
                "discovery_goods_list",
                shareType
            )
        ) {
            val channelId = mPresenter.mixStreamPresenter.channelId
            // Without a channel id, no request is made: the empty view shows and the flag is
            // released right away.
            if (channelId.isNullOrEmpty()) {
                mLoadingView.showEmpty()
                loading.getAndSet(false)
                return
            }
            mPresenter.mixStreamPresenter.sortFields = mPresenter.subtitle
            mPresenter.mixStreamPresenter.filterFields = mPresenter.shareId
            // The callback clears the flag before onReqGatewayResult; convertGoodsList clears it
            // again, which is harmless. The other two callback values are ignored.
            mPresenter.mixStreamPresenter.requestGateway(mPresenter.mixStreamPresenter.channelId!!, mPresenter.mixStreamPresenter.buildRequestParam()){
                result, _, _ ->
                loading.getAndSet(false)
                onReqGatewayResult(result, isMore)
            }
        } else if (TextUtils.equals("search", shareType)) {
            // The search, recommend, discovery and best-seller presenters track their own paging;
            // the fragment only tells them whether this is a next page.
            mPresenter.searchPresenter.requestPage(isMore)
        } else if (TextUtils.equals("recommend", shareType)) {
            mPresenter.recommendPresenter.refresh(
                isMore,
                false
            )
        } else if (TextUtils.equals(
                "discovery_recommend",
                shareType
            )
        ) { // 发现页推荐
            mPresenter.discoveryRecommendPresenter.refreshData(
                isMore
            )
        } else if (TextUtils.equals(
                "discovery_favourite",
                shareType
            )
        ) {
            mPresenter.favouritePresenter.refresh(
                isMore,
                false
            )
        } else if (TextUtils.equals(
                "best_seller",
                shareType
            )
        ) {
            mPresenter.bestSellerPresenter.loadProducts(
                isMore
            )
        } else if (TextUtils.equals(
                "landing_goods_list",
                shareType
            )
        ) {
            // The landing source gets the same sort and filter JSON as the mix-flow path, set on
            // its inner commonPresenter before refresh.
            mPresenter.landingPresenter.commonPresenter.sortFieldList =
                mPresenter.subtitle
            mPresenter.landingPresenter.commonPresenter.filterFieldList =
                mPresenter.shareId
            mPresenter.landingPresenter.refresh(
                isMore,
                false
            )
        }
    }

    /**
     * Collects the targetId of each visible row whose holder is a VipProductItemHolder, whose data
     * is a GoodsListItemVo and whose view has a visible global rect. The ids are joined with
     * commas and logged once with ad_code. It gives up when the first position is -1, the last is
     * before the first, or the span is larger than the child count. Example: positions 3 to 7 give
     * a span of 4, checked against childCount.
     */
    private fun sendGoodsExposeCp() {
        try {
            // The lateinit check comes first because a delayed or scroll callback reaches this
            // method; any exception is logged instead of being thrown.
            if (::mGoodsRV.isInitialized
                && mGoodsRV.childCount > 0
            ) {
                var start = ViewUtils.getRvFirstVisibleItem(
                    mGoodsRV
                )
                if (start == -1) {
                    return
                }
                val end = ViewUtils.getRvLastVisibleItem(mGoodsRV)
                if (end < start) {
                    return
                }
                if ((end - start) > mGoodsRV.childCount) {
                    return
                }
                val exposeItems: MutableList<String> = ArrayList<String>()
                for (i in start..end) {
                    val holder = mGoodsRV.findViewHolderForAdapterPosition(i)
                    if (holder is VipProductItemHolder) {
                        val wrapItemData = holder.wrapItemData
                        val item =
                            if (wrapItemData?.data is GoodsListQueryEntity.GoodsListItemVo) {
                                wrapItemData.data as GoodsListQueryEntity.GoodsListItemVo
                            } else {
                                null
                            }
                        val isVisible = holder.itemView.getGlobalVisibleRect(
                            Rect()
                        )
                        if (isVisible && item != null) {
                            exposeItems.add(item.targetId)
                        }
                    }
                }
                if (exposeItems.isNotEmpty()) {
                    val params = JsonObject()
                    params.addProperty(
                        "ad_code",
                        mPresenter.title
                    )
                    params.addProperty(
                        "product_id",
                        TextUtils.join(",", exposeItems)
                    )
                    EventTracker.logActivityWithParam(
                        "active_weixiangke_batch_share_expose", params.toString()
                    )
                }
            }
        } catch (e: Exception) {
            DebugLog.logException(e)
        }
    }

    /**
     * Binding only happens for a non-null root view.
     */
    override fun initView(rootView: View?) {
        rootView?.let { initAllView(it) }
    }

    /**
     * Uses lateinit views, so initAllView must already have run.
     */
    override fun initListener() {
        goTopView?.setOnClickListener {
            scrollTop()
        }
        // A retry shows a progress dialog and starts a fresh first-page request; the dialog is
        // dismissed by convertGoodsList or the failure callbacks.
        mLoadingView.setOnRetryClickListener {
            ProgressDialogHelper.showDialog(fragmentActivity)
            requestData(false)
        }
        // The adapter reports selection changes here, keeping the count and the checkbox in step.
        mAdapter?.countListener = BatchShareGoodsListAdapter.CountRefreshListener {
            updateShareStatus()
        }
        // Sharing requires at least one selected item; login is handled later in gotoShare.
        mShareButton.setOnClickListener {
            val selectedList = mAdapter?.selectedItems
            if (selectedList.isNullOrEmpty()) {
                ToastUtils.showLongToast("请选择要分享的商品")
                return@setOnClickListener
            }
            gotoShare()
        }
        // The checkbox and the title both toggle select-all. updateShareStatus then sets the
        // checkbox from whether anything is selected, so if the adapter ends up with no selection
        // the checkbox returns to unselected.
        mCheckBox.setOnClickListener {
            mCheckBox.isSelected = !mCheckBox.isSelected
            mAdapter?.allSelected(mCheckBox.isSelected)
            updateShareStatus()
        }
        mShareTitle.setOnClickListener {
            mCheckBox.isSelected = !mCheckBox.isSelected
            mAdapter?.allSelected(mCheckBox.isSelected)
            updateShareStatus()
        }
        mCancelView.setOnClickListener {
            backCurrentPage()
        }
        mCreateQDBtn.setOnClickListener {
            toCreateQDActivity()
        }
    }

    /**
     * Posted to the view's queue, so it runs after the current scroll callback. The animation runs
     * only when visibility actually changes, so repeated scroll events in the same state do not
     * restart it.
     */
    private fun showGoTopView(isShow: Boolean) {
        goTopView?.post {
            val appearAnimation =
                AnimationUtils.loadAnimation(
                    BaseApplication.getAppContext(),
                    AnimRes.go_top_show
                )
            val disappearAnimation =
                AnimationUtils.loadAnimation(
                    BaseApplication.getAppContext(),
                    AnimRes.go_top_hide
                )
            if (isShow) {
                if (goTopView!!.visibility != View.VISIBLE) {
                    goTopView!!.visibility = View.VISIBLE
                    goTopView!!.clearAnimation()
                    goTopView!!.startAnimation(appearAnimation)
                }
            } else {
                if (goTopView!!.visibility != View.GONE) {
                    goTopView!!.visibility = View.GONE
                    goTopView!!.clearAnimation()
                    goTopView!!.startAnimation(disappearAnimation)
                }
            }
        }
    }

    /**
     * Returns early if the activity is gone or finishing, or if the filter view already exists.
     * Otherwise it builds the sort and filter bar from the given option lists, hooks its callbacks
     * to requestData, and places it in mFilterLayout.
     */
    private fun setSortFilterView(
        productFields: List<FilterField>?,
        productContentlist: List<FilterContent>?,
        sortfields: List<SortField>?
    ) {
        val activity = activity
        if (activity == null || activity.isFinishing) {
            return
        }

        if (activity.isDestroyed) {
            return
        }

        if (null != mFilterView) {
            return
        }
        // 筛选项及商品为空
        if (CollectionUtils.isEmpty(productContentlist)
            && CollectionUtils.isEmpty(productFields)
            && CollectionUtils.isEmpty(sortfields)
        ) {
            mFilterLayout.removeAllViews()
            mFilterLayout.visibility = View.GONE
        } else {
            mFilterLayout.visibility = View.VISIBLE
        }
        mFilterView = SortFilterView(
            activity,
            productFields,
            productContentlist,
            sortfields
        )
        mFilterView!!.setOnFilterSelectedListener(object :
            SortFilterView.OnSortFilterSelectedListener {
            override fun onSortChanged(field: SortField) {
                // A sort value of 0 maps to an empty string, meaning no sort; any other value is
                // sent as the field's JSON. A request is made only when the sort actually changes,
                // but the event is logged every time.
                val newSort = if (field.sort == 0) {
                    ""
                } else {
                    JsonUtils.toJson(field)
                }
                if (!TextUtils.equals(
                        mPresenter.subtitle,
                        newSort
                    )
                ) {
                    mPresenter.subtitle = newSort
                    requestData(false)
                }
                val params = JsonObject()
                params.addProperty(
                    "ad_code",
                    mPresenter.title
                )
                params.addProperty(
                    "sortby",
                    field.fieldName
                )
                params.addProperty(
                    "value",
                    field.getSortValue()
                )
                EventTracker.logActivityWithParam(
                    "active_weixiangke_batch_share_sort",
                    params.toString()
                )
            }

            override fun onFilterChanged(content: RqeuestFilteContent?) { // 商品各级分类筛选项
                // Unlike sort, a filter change always requests a fresh first page without
                // comparing to the previous value; the event is logged only for non-null content.
                val shareId = JsonUtils.toJson(content)
                mPresenter.shareId = shareId
                requestData(false)
                if (null != content) {
                    val params = JsonObject()
                    params.addProperty(
                        "ad_code",
                        mPresenter.title
                    )
                    params.addProperty(
                        "filterby",
                        content.filterType
                    )
                    params.addProperty(
                        "value",
                        content.fieldValue
                    )
                    EventTracker.logActivityWithParam(
                        "active_weixiangke_batch_share_filter",
                        params.toString()
                    )
                }
            }

            // Required by the listener interface; nothing happens here.
            override fun onFilterTriggered() {
            }
        })
        mFilterLayout.removeAllViews()
        mFilterLayout.visibility = View.VISIBLE
        mFilterLayout.addView(mFilterView)
    }

    /**
     * With a remembered session it shares at once. In a BaseCommonActivity it asks for login and
     * shares in the callback. Otherwise it only opens the login screen, and the share is not
     * resumed afterwards.
     */
    private fun gotoShare() {
        if (SessionUtils.isRemembered()) {
            gotoShareInternal()
        } else {
            val activity = fragmentActivity
            if (activity is BaseCommonActivity) {
                activity.requestLoginForCallback(true) {
                    //登录后执行
                    gotoShareInternal()
                }
            } else {
                LoginController.getInstance().startVipLoginActivity(fragmentActivity)
            }
        }
    }

    /**
     * Builds a multi_goods share request from the targetIds of the selected items. The first up to
     * three selected items are kept for the preview, so five selected items give subList(0, 3).
     * The share event is logged right away, without waiting for the share response.
     */
    private fun gotoShareInternal() {
        val selectedItems = mAdapter?.selectedItems
        val goodList = AndroidUtils.joinWith(selectedItems) { it.targetId }
        val shareInfoV2Param = ShareInfoV2Param().apply {
            this.adCode = mPresenter.title
            this.shareType = "multi_goods"
            this.goodIds = goodList
            this.localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString()
            _isNeedHideCouponList = true
        }
        var selectedForShare: List<GoodsListQueryEntity.GoodsListItemVo>? = null
        if (mAdapter?.selectedItems != null) {
            val size = mAdapter?.selectedItems?.size ?: 0
            selectedForShare = mAdapter?.selectedItems?.subList(
                0,
                Math.min(3, size)
            )
        }
        ShareHelper.requestCommonShare(
            fragmentActivity,
            shareInfoV2Param,
            true
        ) {
            // The create-share screen opens only when a response arrived and the activity still
            // exists; the lambda returns null either way.
            if (null != it
                && null != fragmentActivity
            ) {
                val intent =
                    ShareController.getInstance()
                        .getCommonNewShareCreateActivityIntent(
                            fragmentActivity,
                            shareInfoV2Param,
                            it.commonShareInfo
                        )
                intent.putExtra(
                    "BEST_SELL_GOODS_LIST",
                    covert(selectedForShare)
                )
                JumpIntentController.pageJumpActor(
                    intent,
                    fragmentActivity
                )
            }
            null
        }

        val params = JsonObject()
        params.addProperty(
            "ad_code",
            mPresenter.title
        )
        params.addProperty(
            "product_id",
            goodList
        )
        EventTracker.logActivityWithParam("active_weixiangke_batch_share_goods", params.toString())
    }

    /**
     * Copies name, prices, price tag, small image and brand logo of each preview item into a new
     * list of GoodsResult; null or empty input gives null, so no preview extra content is built.
     */
    private fun covert(selectedForShare: List<GoodsListQueryEntity.GoodsListItemVo>?): ArrayList<AdpCommonShareModel.GoodsResult>? {
        if (selectedForShare.isNullOrEmpty()) return null
        val result = ArrayList<AdpCommonShareModel.GoodsResult>(selectedForShare.size)
        for (item in selectedForShare) {
			result.add(AdpCommonShareModel.GoodsResult().apply {
				name = item.name
				marketPrice = item.marketPrice
				vipPrice = item.vipPrice
				priceTag = item.priceTag
				smallImage = item.smallImage
				logoUrl = item.brandLogoFull
			})
        }
        return result
    }

    /**
     * Builds the bar text as a label, "count/40" and a unit, each with its own color span: 2
     * characters, the whole count and 1 character. The count is selectedItems.size, while 40 is
     * fixed text. Example: 3 selected items give "3/40".
     */
    @SuppressLint("SetTextI18n")
    private fun updateShareStatus() {
        val adapter = mAdapter
        if (null == adapter) {
            return
        }
        val text = with(SpannableStringBuilder()) {
            append(
                SpannableString("已选").apply {
                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(requireContext(), ColorRes.share_status_label)),
                        0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            )
            append(
                SpannableString("${adapter.selectedItems.size}/40").apply {
                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(requireContext(), DimenRes.share_status_count)),
                        0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            )
            append(
                SpannableString("个").apply {
                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(requireContext(), ColorRes.share_status_label)),
                        0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            )
        }
        mShareTitle.text = text
        // The checkbox reflects "any item selected", not "all items selected".
        mCheckBox.isSelected = adapter.selectedItems.isNotEmpty()
    }

    /**
     * Leaves at once when nothing is selected; otherwise a confirm dialog is shown first so the
     * selection is not lost by accident.
     */
    fun backCurrentPage() {
        val selectedItems = mAdapter?.selectedItems
        if (selectedItems.isNullOrEmpty()) {
            activity?.finish()
        } else {
            showQuitDialog()
        }
    }

    /**
     * Only the right-hand button finishes the activity; the left and submit callbacks do nothing
     * here.
     */
    private fun showQuitDialog() {
        val content = resources.getString(StringRes.quit_dialog_content)
        GeneralCommonDialog(
            fragmentActivity,
            content,
            getString(StringRes.quit_dialog_left),
            getString(StringRes.quit_dialog_right),
            object : GeneralCommonDialog.GeneralDialogListener {
                override fun onSubmitClick(view: View) {
                }

                override fun onRightClick(view: View) {
                    activity?.finish()
                }

                override fun onLeftClick(view: View) {
                }
            }
        ).show()
    }

    /**
     * Same rules as sharing: at least one selected item, then the same three login cases as
     * gotoShare.
     */
    private fun toCreateQDActivity() {
        val selectedItems = mAdapter?.selectedItems
        if (selectedItems.isNullOrEmpty()) {
            ToastUtils.showLongToast("请先选择商品")
            return
        }
        if (SessionUtils.isRemembered()) {
            toCreateQDActivityInternal()
        } else {
            val activity = fragmentActivity
            if (activity is BaseCommonActivity) {
                activity.requestLoginForCallback(true) {
                    //登录后执行
                    toCreateQDActivityInternal()
                }
            } else {
                LoginController.getInstance().startVipLoginActivity(fragmentActivity)
            }
        }
    }

    /**
     * Hands the selection to QDUtil before starting the create activity with empty id strings and
     * the SOURCE_BATCH_SHARE tag, then logs ad_code and the joined product ids when the selection
     * is not empty.
     */
    private fun toCreateQDActivityInternal() {
        val selectedList = mAdapter?.selectedItems ?: emptyList()
        QDUtil.setQDList(selectedList)
        QDController.startQDCreateActivityV2(requireContext(), "", "", "SOURCE_BATCH_SHARE")
        val params = JsonObject()
        params.addProperty(
            "ad_code",
            mPresenter.title
        )
        if (selectedList.isNotEmpty()) {
            val goodsIds = AndroidUtils.joinWith(selectedList) { it.targetId }
            params.addProperty(
                "product_id",
                goodsIds
            )
        }
        EventTracker.logActivityWithParam("active_weixiangke_batch_share_add_qd", params.toString())
    }
}
