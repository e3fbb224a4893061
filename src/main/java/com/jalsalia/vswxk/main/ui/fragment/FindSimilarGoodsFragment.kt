/*
 * Shows a paged list of goods similar to a source image or product, with optional sort chips.
 * `initView` builds the list, choosing layout and spacing by screen width. `initData` then reads
 * the arguments, builds the sort chips and starts the first request. `requestGoodsList` sends
 * `pageNo`, `sortField`, `brandSn` and `actualOffset` to `ImageSearchRepository`. Successful pages
 * go to `onDataLoaded`, which replaces or appends the list and advances `pageNo`. `initData` uses
 * views found in `initAllView`, so `initView` must run first, and `isLoading` keeps requests from
 * overlapping.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.netresult.BizResult
import app.res2.AnimRes
import app.res2.ColorRes
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.DisplayUtils
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.net.util.NetErrorMapper
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.dp
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.model.FindSimilarParamModel
import com.jalsalia.vswxk.main.model.ImageSearchModel
import com.jalsalia.vswxk.main.model.ImageSearchResult
import com.jalsalia.vswxk.main.model.SortField
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.ui.adapt.CommonGoodsListAdapter
import com.jalsalia.vswxk.main.ui.repository.ImageSearchRepository
import com.jalsalia.vswxk.main.ui.util.ProductExposureTracker
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.productitem.ProductItemViewTracker
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

/**
 * Implements `ListViewListener` so that the list's pull-to-refresh and load-more gestures reach
 * `onRefresh` and `onLoadMore`.
 */
class FindSimilarGoodsFragment : BaseCommonFragment(), XRecyclerView.ListViewListener {

    private var findSimilarParam : FindSimilarParamModel? = null
    private lateinit var mGoodsRV: XRecyclerView
    private var goodsListAdapter: CommonGoodsListAdapter? = null

    private var mImageSearchModel: ImageSearchModel? = null
    /**
     * One-based number of the next page to request; only `onDataLoaded` advances it, so after the
     * first page is shown it is 2.
     */
    private var pageNo = 1
    /**
     * Set by `compareAndSet` when a request starts and cleared when its coroutine finishes; any
     * request made while one is in flight is dropped.
     */
    private val isLoading = AtomicBoolean()
    private var goTopView: ImageView? = null
    private val topViewEnter: Animation? = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.enter)
    private val topViewExit: Animation? = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.exit)
    private lateinit var mLoadingView: LoadingLayout4Home
    /**
     * Sort field the user has chosen; it stays null until a chip is tapped, and while null no sort
     * parameter is sent.
     */
    private var sortField : SortField? = null
    private lateinit var sortFieldLayout : LinearLayout
    private var goodsId : String? = null
    private var brandSn : String? = null
    private var cat3rdId : String? = null
    /**
     * Cursor returned by the server and echoed in the next request; refresh and sort changes clear
     * it so page 1 starts from scratch.
     */
    private var actualOffset : String? = null
    private var adCode : String? = null

    private fun initAllView(rootView: View) {

        // Screen width picks both item style and layout: wide screens get a three-column staggered
        // grid with style 2, others a `VirtualLayoutManager` with style 3.
        val wideScreen = DisplayUtils.isWideScreen(rootView.context)

        mGoodsRV = rootView.findViewById(ResourceIds2.goodsRecyclerView)
        goodsListAdapter = CommonGoodsListAdapter(fragmentActivity)
        goTopView =  rootView.findViewById(ResourceIds2.goTopView)
        sortFieldLayout = rootView.findViewById(ResourceIds2.sortFieldLayout)

        if(wideScreen) {
            goodsListAdapter?.listItemStyle = 2
        } else {
            goodsListAdapter?.listItemStyle = 3
        }

        if(wideScreen) {
            val staggeredGridLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            // With `GAP_HANDLING_NONE` spans are not rebalanced automatically, which is why
            // `onScrolled` calls `invalidateSpanAssignments` when the list is back at the top.
            staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            mGoodsRV.layoutManager = staggeredGridLayoutManager
        } else {
            val m = VirtualLayoutManager(requireContext())
            mGoodsRV.layoutManager = m
        }
        mGoodsRV.adapter = HeaderWrapAdapter(goodsListAdapter)
        mGoodsRV.setPullLoadEnable(true)
        // Registers this fragment so the list calls back into `onRefresh` and `onLoadMore`.
        mGoodsRV.setXListViewListener(this as XRecyclerView.ListViewListener)
        mGoodsRV.setFooterHintTextAndShow("已经到底了")

        mGoodsRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                ProductItemViewTracker.getInstance().hideAndClear()
                val firstVisibleItem: Int = ViewUtils.getRvFirstVisibleItem(recyclerView)
                // The go-top button shows once the first visible item index is above 1; for
                // example, index 2 shows it and index 1 hides it.
                showGoTopView(firstVisibleItem > 1)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is StaggeredGridLayoutManager) {
                    if (ViewUtils.getRvFirstVisibleItem(recyclerView) == 0) {
                        layoutManager.invalidateSpanAssignments()
                    }
                }
                // Exposure is tracked only while the root view itself is not scrolled vertically.
                if (rootView.scrollY == 0) {
                    ProductExposureTracker.trackListExpose(mGoodsRV, adCode)
                }
            }
        })

        if (wideScreen) {
            // 4dp padding plus 4dp offsets on each item side give 8dp between adjacent columns and
            // 8dp at both outer edges.
            mGoodsRV.setPadding(4.dp, 0, 4.dp, 0)
            mGoodsRV.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.left = 4.dp
                    outRect.right = 4.dp
                    outRect.bottom = 8.dp
                }
            })
        } else {
            //非宽屏
            val itemSpacing = 8.dp
            mGoodsRV.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val childAdapterPosition = parent.getChildAdapterPosition(view!!)
                    // Views being removed or not yet bound have no adapter position and keep zero
                    // offsets.
                    if (childAdapterPosition == RecyclerView.NO_POSITION) {
                        return
                    }
                    // `findViewByPosition` returns null for views not yet laid out, and views
                    // whose root is not a `ConstraintLayout` fail the type check; both keep
                    // default offsets.
                    val viewByPosition = mGoodsRV.layoutManager?.findViewByPosition(childAdapterPosition)
                    if (viewByPosition is ConstraintLayout) {
                        //普通样式模式有分隔，第一项无上分隔
                        outRect.top = if (childAdapterPosition == 0) 0 else itemSpacing
                        //左右两侧都有间距
                        outRect.left = itemSpacing
                        outRect.right = itemSpacing
                        //无下分隔
                        outRect.bottom = 0
                    }
                }
            })
        }
        mLoadingView = rootView.findViewById(ResourceIds2.loadingView)
        mLoadingView.setErrorTip("暂无相似商品~")
        mLoadingView.setAdCode("ghuqehlx")
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onDataLoaded() {
        // This can be reached from the coroutine before `initAllView` has run; the method then
        // returns without touching the list.
        if (!this::mGoodsRV.isInitialized) {
            return
        }

        mGoodsRV.stopRefresh()
        mGoodsRV.stopLoadMore()

        // A null model leaves `pageNo` unchanged, so the same page is requested again.
        val imageSearchModel = mImageSearchModel ?: return
        val dataList = imageSearchModel.productList
        // Every product entry must be a `MixStreamGoodsItem`; any other type throws a
        // `ClassCastException` here.
        val goodsList = dataList?.map { (it as MixStreamGoodsItem).goodsItem }

        // Page 1 replaces the adapter data and switches between the empty and content views; later
        // pages only append.
        if (pageNo == 1) {
            if (CollectionUtils.isEmpty(goodsList)) {
                showEmptyView(true)
                // An empty first page returns before the load-more state changes and before
                // `pageNo` is advanced.
                return
            }
            goodsListAdapter?.setData(goodsList!!)
            showEmptyView(false)
        } else {
            goodsListAdapter?.addData(goodsList)
        }

        val isEnd = imageSearchModel.end
        // Load-more stays enabled only when the server reports more data and this page had items;
        // otherwise it is disabled and the end-of-list footer shows.
        if(!isEnd && !CollectionUtils.isEmpty(dataList)) {
            mGoodsRV.setPullLoadEnable(true)
        } else {
            //禁用加载更多
            mGoodsRV.setPullLoadEnable(false)
            //存在数据，且到底刷新的时候需要提示已经到底了
            mGoodsRV.setFooterHintTextAndShow("已经到底了")
        }
        // The only place `pageNo` advances, after a page has been handled.
        pageNo++
    }

    /**
     * Used when the sort changes: it resets paging and the cursor and shows a progress dialog
     * before requesting.
     */
    private fun refreshGoodsList() {
        pageNo = 1
        actualOffset = null
        ProgressDialogHelper.showDialog(context)
        requestGoodsList()
    }

    private fun requestGoodsList() {
        // Atomically claims the loading flag; a second call while a request runs returns here
        // immediately.
        if (!isLoading.compareAndSet(false, true)) {
            return
        }
        // The coroutine is bound to the fragment's lifecycle, so it is cancelled when that
        // lifecycle is destroyed.
        lifecycle.coroutineScope.launch {
            val goodsListParams  : MutableMap<String,String>  = mutableMapOf()
            goodsListParams["pageNo"] =  pageNo.toString()
            // Page size is fixed at 14 items.
            goodsListParams["pageSize"] =  "14"
            // Missing image, category, rect, goodsId and cat3rdId values are sent as empty
            // strings, while `brandSn` and `actualOffset` are left out when null.
            goodsListParams["imgUrl"] =  findSimilarParam?.imgUrl ?: ""
            goodsListParams["categoryType"] =  findSimilarParam?.category?.categoryType ?: ""
            goodsListParams["rect"] =  findSimilarParam?.rect ?: ""
            if(sortField != null) {
                // The single chosen sort field is sent as a one-element JSON list.
                goodsListParams["sortFieldList"] =  JsonUtils.parseObj2Json(mutableListOf(sortField))
            }
            brandSn?.let {
                goodsListParams["brandSn"] =  it
            }
            actualOffset?.let {
                goodsListParams["actualOffset"] =  it
            }
            goodsListParams["goodsId"] = goodsId ?: ""
            goodsListParams["cat3rdId"] = cat3rdId ?: ""
            val bizResult = ImageSearchRepository.queryImageSearch(goodsListParams)
            if (bizResult is BizResult.SuccessResult) {
                mImageSearchModel = (bizResult.data as ImageSearchResult?)?.data
                // The cursor is taken from every successful response, even when its product list
                // is empty.
                actualOffset = mImageSearchModel?.actualOffset
                val dataList = mImageSearchModel?.productList
                // An empty first page shows the empty view and must clear the flag and dialog
                // itself because it returns early. An empty later page falls through to
                // `onDataLoaded`, which appends nothing and disables load-more.
                if (dataList == null || dataList.isEmpty()) {
                    if (pageNo <= 1) {
                        showEmptyView(true)
                        isLoading.getAndSet(false)
                        ProgressDialogHelper.dismissDialog()
                        return@launch
                    }
                }
                onDataLoaded()
            } else if (bizResult is BizResult.ErrorResult) {
                //这里不显示空白页
                if (pageNo==1) {
                    mLoadingView.showError(bizResult.errorCode)
                } else {
                    ToastUtils.showLongToast(bizResult.errorMsg)
                }

            } else if (bizResult is BizResult.ThrowableResult) {
                if (pageNo==1) {
                    // The throwable is mapped to an error-code string and parsed to an int for the
                    // error view.
                    mLoadingView.showError(NumberUtils.parseInt(NetErrorMapper.toErrorCode(bizResult.throwable)))
                } else {
                    bizResult.throwable.message?.let {
                        ToastUtils.showLongToast(it)
                    }
                }
            }
            // After any failure the refresh and load-more indicators stop and load-more is
            // re-enabled; `pageNo` is unchanged, so the next attempt asks for the same page.
            if (bizResult !is BizResult.SuccessResult) {
                mGoodsRV.stopRefresh()
                mGoodsRV.stopLoadMore()
                mGoodsRV.setPullLoadEnable(true)
            }
            // Reached on every path except the early empty-first-page return, which performs the
            // same cleanup itself.
            ProgressDialogHelper.dismissDialog()
            isLoading.getAndSet(false)
        }
    }

    private fun showEmptyView(isShow: Boolean) {
        // The loading view is only switched while the fragment is active.
        val isContextValid: Boolean = FragmentUtils.isActive(this, fragmentActivity)
        if (isContextValid) {
            if (isShow) {
                mLoadingView.showEmpty()
            } else {
                mLoadingView.showContent()
            }
        }
    }


    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        val argData = arguments
        argData?.apply {
            // Without a `FindSimilarParamModel` argument the error view is shown and no request is
            // made.
            findSimilarParam = this.getSerializable("findSimilarParam") as? FindSimilarParamModel
            findSimilarParam ?: run {
                mLoadingView.showError()
                return
            }
            // Chips are built before the first request; while `sortField` is still null, no chip
            // is marked selected.
            updateSortField()
            goodsId = getString("productId")
            brandSn = getString("brandSn")
            cat3rdId = getString("cat3rdId")
            adCode = getString("adCode")
            // The adapter receives the ad code, or an empty string when it is missing.
            goodsListAdapter?.mAdCode = adCode ?: ""
            requestGoodsList()
        }
    }

    override fun initListener() {
        goTopView?.setOnClickListener {
            mGoodsRV.scrollToPosition(0)
        }
        // Retry resets only `pageNo` and leaves `actualOffset` as last returned.
        mLoadingView.setOnRetryClickListener {
            ProgressDialogHelper.showDialog(fragmentActivity)
            pageNo=1
            requestGoodsList()
        }
    }

    override fun initView(rootView: View?) {
        rootView?.let {
            this.initAllView(it)
        }
    }

    override fun onLoadMore() {
        // Load-more is disabled while the page loads; `onDataLoaded` or the failure path turns it
        // back on.
        mGoodsRV.disablePullLoadEnable()
        requestGoodsList()
    }

    override fun onRefresh() {
        pageNo = 1
        actualOffset = null
        requestGoodsList()
    }

    private fun showGoTopView(isShow: Boolean) {
        val isContextValid: Boolean = FragmentUtils.isActive(this, this.getActivity())
        if (isContextValid) {
            goTopView?.let {
                if (isShow) {
                    // Checking the current visibility first means the enter and exit animations
                    // run only on a real change, not on every scroll event.
                    if (it.getVisibility() != View.VISIBLE) {
                        it.setVisibility(View.VISIBLE)
                        it.clearAnimation()
                        it.startAnimation(topViewEnter)
                    }
                } else {
                    if (it.getVisibility() != View.GONE) {
                        it.setVisibility(View.GONE)
                        it.clearAnimation()
                        it.startAnimation(topViewExit)
                    }
                }
            }
        }
    }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.fragmentFindSimilarGoods
    }

    /**
     * Rebuilds all chips from `sortFieldList` on each call; a chip tap calls it again so the
     * selected states follow `sortField`.
     */
    private fun updateSortField() {
        findSimilarParam?:return
        sortFieldLayout.removeAllViews()
        //如果排序字段为空，直接隐藏排序控件
        if(findSimilarParam!!.sortFieldList == null || findSimilarParam!!.sortFieldList!!.isEmpty()) {
            sortFieldLayout.visibility = View.GONE;
        } else {
            for (item in findSimilarParam!!.sortFieldList!!) {
                val textView = TextView(context).apply {
                    setBackgroundResource(ResourceIds.sortFieldBackground)
                    text = item.fieldNameDesc
                    setTextColor(ContextCompat.getColorStateList(context, ColorRes.sortFieldTextColor))
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F)
                    paint.isFakeBoldText = true
                    includeFontPadding = false
                    // A chip is selected when its `fieldName` matches the current sort field.
                    isSelected = item.fieldName == sortField?.fieldName
                    gravity = Gravity.CENTER
                    setOnClickListener(object : OnMultiClickListener() {
                        override fun onMultiClick(v: View?) {
                            // Tapping the chip that is already selected does nothing.
                            if(sortField?.fieldName == item.fieldName) {
                                return
                            }
                            sortField = item
                            // The chips are redrawn, the list is reloaded from page 1, and the
                            // chosen field name is logged as an event.
                            updateSortField()
                            //调用排序，刷新，事件，连带品牌sn
                            refreshGoodsList()
                            val l = JsonObject()
                            l.addProperty("type", sortField?.fieldName)
                            EventTracker.logActivityWithParam("active_weixiangke_find_similarities_select_type", l)
                        }
                    })
                }
                // Each chip takes half the screen width minus 24dp. On a 1080px screen at density
                // 3 this is (1080 − 72) / 2 = 504px, with an 8dp end margin after each chip.
                val width = (ScreenUtils.getScreenWidth() - 24.dp) / 2
                val layoutParams = LinearLayout.LayoutParams(width, 30.dp)
                layoutParams.marginEnd = 8.dp
                sortFieldLayout.addView(textView, layoutParams)
            }
        }
    }
}
