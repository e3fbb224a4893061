/*
 * Shows the user's promotion-history goods in a paged list, fetching 14 items per page from
 * ShareHistoryRepository inside the fragment's lifecycle coroutine scope. requestHistory lets only
 * one request run at a time through an AtomicBoolean, and hands a successful, non-null result to
 * onDataLoaded. onDataLoaded replaces the list on page 1 or appends to it on later pages, and then
 * advances pageNo. Pull-to-refresh and a RefreshGiftCouponPageEvent from EventBus both reset to
 * page 1, while load-more fetches the next page. Screen width picks the layout: three staggered
 * columns on wide screens, otherwise a VirtualLayoutManager, each with its own item spacing.
 */
package com.jalsalia.vswxk.main.ui.fragment

import com.jalsalia.vswxk.R
import app.gson.EventBusUtils
import app.netresult.BizResult
import app.recommend.WrapItemUtils

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.ralvevo.jalsalia.commons.cordova.event.RefreshGiftCouponPageEvent
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.DisplayUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.net.util.NetErrorMapper
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.model.entity.PromoteListResultModel
import com.jalsalia.vswxk.main.ui.repository.PromoteListResult
import com.jalsalia.vswxk.main.ui.repository.ShareHistoryRepository
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.productitem.ProductItemViewTracker
import com.jalsalia.vswxk.productitem.adapter.RecommendProductListAdapter
import com.jalsalia.vswxk.productitem.model.WrapItemData

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers with EventBus in initView and unregisters in onDestroy, so the event subscriber below
 * is live only between those two calls.
 */
class PromoteHistoryGoodsFragment :
    BasePromoteFragment(), XRecyclerView.ListViewListener {
    private lateinit var mGoodsRV: XRecyclerView
    private lateinit var mLoadingView: LoadingLayout4Home

    private var goodsListAdapter: RecommendProductListAdapter? = null
    /**
     * Passed to the adapter constructor as its starting list; later pages reach the adapter
     * through replaceData and addData instead.
     */
    private val dataList = ArrayList<WrapItemData>()

    private var mPromoteListModel: PromoteListResultModel? = null
    /**
     * Next page to request, starting at 1. It is advanced only at the end of onDataLoaded and
     * reset by onRefresh, so a failed request asks for the same page again.
     */
    private var pageNo = 1
    /**
     * True while a request is in flight; set by compareAndSet in requestHistory and cleared once
     * the coroutine has handled the result.
     */
    private var isLoading = AtomicBoolean()

    private var goTopView: ImageView? = null
    /**
     * Loaded once with the application context when the fragment is created and reused on every
     * show or hide of the go-top button.
     */
    private val topViewEnter =
        AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.top_view_enter)
    private val topViewExit =
        AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.top_view_exit)

    private fun initAllView(rootView: View) {
        // Every later width-dependent choice (layout style, layout manager, padding, decoration)
        // reads this one value, so the choices stay consistent with each other.
        val isWide = DisplayUtils.isWideScreen(rootView.context)

        mGoodsRV = rootView.findViewById(R.id.rv_goods)
        goodsListAdapter = RecommendProductListAdapter(
            requireContext(),
            dataList,
            LinearLayoutHelper(0),
            2,
            null
        )
        if (isWide) {
            goodsListAdapter?.setLayoutStyle(2)
        } else {
            goodsListAdapter?.setLayoutStyle(3)
        }
        // Each click logs the item's targetId and adCode as a JSON string.
        goodsListAdapter?.setItemClickListener { vo, _ ->
            val json = JsonObject()
            json.addProperty("product_id", vo.targetId)
            json.addProperty("ad_code", vo.adCode)
            EventTracker.logActivityWithParam("active_weixiangke_history_goods_click", json.toString())
        }

        goTopView = rootView.findViewById(R.id.iv_go_top)

        var layoutManager: RecyclerView.LayoutManager
        if (isWide) {
            // Three spans in vertical orientation (1), with gap handling turned off (0).
            layoutManager = StaggeredGridLayoutManager(3, 1)
            layoutManager.gapStrategy = 0
            mGoodsRV.layoutManager = layoutManager
        } else {
            layoutManager = VirtualLayoutManager(requireContext())
            mGoodsRV.layoutManager = layoutManager
        }

        mGoodsRV.adapter = HeaderWrapAdapter(goodsListAdapter)
        mGoodsRV.setPullLoadEnable(true)
        mGoodsRV.setXListViewListener(this)
        mGoodsRV.setFooterHintTextAndShow("已经到底了")
        mGoodsRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Runs on every scroll step, so the tracker is cleared whenever the list moves.
                ProductItemViewTracker.getInstance().hideAndClear()
                val firstPosition = ViewUtils.getRvFirstVisibleItem(recyclerView)
                // The button appears once the first visible position is 2 or more; positions 0 and
                // 1 hide it.
                val isVisible = firstPosition > 1
                showGoTopView(isVisible)

                val manager = recyclerView.layoutManager
                // Back at the top of a staggered grid, span assignments are invalidated so the
                // columns are laid out again from scratch.
                if (manager is StaggeredGridLayoutManager
                    && ViewUtils.getRvFirstVisibleItem(recyclerView) == 0
                ) {
                    manager.invalidateSpanAssignments()
                }
            }
        })

        if (isWide) {
            mGoodsRV.setPadding(
                DensityUtils.dp2px(4), 0,
                DensityUtils.dp2px(4), 0
            )
            // The 4dp side offset on each item plus the 4dp list padding gives 8dp at the outer
            // edges and 8dp (4+4) between columns.
            mGoodsRV.addItemDecoration(object : RecyclerView.ItemDecoration() {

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
                    outRect.left = DensityUtils.dp2px(4)
                    outRect.right = DensityUtils.dp2px(4)
                    outRect.top =
                        if (childAdapterPosition <= 4) DensityUtils.dp2px(0) else DensityUtils.dp2px(4)
                    outRect.bottom = DensityUtils.dp2px(4)
                }
            })
        } else {
            val pixOffset = DensityUtils.dp2px(8)
            mGoodsRV.addItemDecoration(object : RecyclerView.ItemDecoration() {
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
                    // If the manager returns null or any non-ConstraintLayout view, the item keeps
                    // zero offsets.
                    val targetView = mGoodsRV.layoutManager?.findViewByPosition(
                        childAdapterPosition
                    )
                    if (targetView !is ConstraintLayout) {
                        return
                    }
                    // Bottom is 0, so the vertical gap between rows comes only from the 8dp top
                    // offset; the first item gets none.
                    outRect.top = if (childAdapterPosition == 0) 0 else pixOffset
                    outRect.right = pixOffset
                    outRect.left = pixOffset
                    outRect.bottom = 0
                }
            })
        }

        mLoadingView = rootView.findViewById(R.id.loadingLayout_promote_goods)
        mLoadingView.setErrorTip("暂无推广记录哦~")
        mLoadingView.setAdCode("ghuqehlx")
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onDataLoaded() {
        ProgressDialogHelper.dismissDialog()
        // Returns early if the views were never built, since the calls that follow need mGoodsRV.
        if (!this::mGoodsRV.isInitialized) {
            return
        }
        mGoodsRV.stopRefresh()
        mGoodsRV.stopLoadMore()
        // A null model on a later page stops here, after refresh and load-more are stopped but
        // before pageNo is incremented.
        val model = mPromoteListModel ?: return
        val data = model.goodsList
        // Every goods entry is wrapped with type 1. This local shadows the dataList field.
        val dataList = WrapItemUtils.wrapItems(1, data)
        // An empty first page shows the empty view and returns, leaving pageNo at 1 and the
        // load-more state unchanged.
        if (pageNo == 1) {
            if (CollectionUtils.isEmpty(data)) {
                showEmptyView(true)
                return
            }
            goodsListAdapter?.replaceData(dataList)
            goodsListAdapter?.notifyDataSetChanged()
            showEmptyView(false)
        } else {
            // Taken before addData so the range starts at the first new item, e.g. 14 items shown
            // plus 14 loaded gives notifyItemRangeInserted(14, 14).
            val start = goodsListAdapter?.itemDataList?.size ?: 0
            goodsListAdapter?.addData(dataList)
            goodsListAdapter?.notifyItemRangeInserted(start, dataList.size)
        }
        // A page flagged isLast, or one with no goods, turns off load-more and shows the server's
        // timeRangeDesc in the footer, falling back to the default text when that is empty.
        if (model.isLast || CollectionUtils.isEmpty(data)) {
            mGoodsRV.setPullLoadEnable(false)
            if (!TextUtils.isEmpty(model.timeRangeDesc)) {
                mGoodsRV.setFooterHintTextAndShow(model.timeRangeDesc)
            } else {
                mGoodsRV.setFooterHintTextAndShow("已经到底了")
            }
        } else {
            mGoodsRV.setPullLoadEnable(true)
        }
        pageNo++
    }

    private fun requestHistory() {
        // A second call made while one request is still running is dropped rather than queued.
        if (!isLoading.compareAndSet(false, true)) {
            return
        }
        lifecycle.coroutineScope.launch {
            // 14 items per page
            when (val result =
                ShareHistoryRepository.queryShareHistory(pageNo, 14)) {
                is BizResult.SuccessResult -> {
                    // A missing or differently typed payload ends up as a null model.
                    mPromoteListModel =
                        (result.data as PromoteListResult?)?.data as PromoteListResultModel?
                    if (mPromoteListModel == null && pageNo <= 1) {
                        showEmptyView(true)
                        ProgressDialogHelper.dismissDialog()
                        isLoading.getAndSet(false)
                        return@launch
                    }

                    onDataLoaded()
                }
                is BizResult.ErrorResult -> mLoadingView.showError(result.errorCode)
                is BizResult.ThrowableResult -> {
                    // The mapped error code is a string and is parsed to an int for showError.
                    val errCode =
                        NetErrorMapper.toErrorCode(result.throwable)
                    mLoadingView.showError(NumberUtils.parseInt(errCode))
                }
            }
            // Reached after success, business-error and throwable results alike, so the dialog and
            // the loading flag are always reset on those paths.
            ProgressDialogHelper.dismissDialog()
            isLoading.getAndSet(false)
        }
    }

    private fun showEmptyView(isEmpty: Boolean) {
        // Skips the call when the fragment is no longer active, so the loading view is not touched
        // after detach.
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return
        }
        if (isEmpty) {
            //展示空视图
            mLoadingView.showEmpty()
        } else {
            mLoadingView.showContent()
        }
    }

    private fun showGoTopView(isVisible: Boolean) {
        if (!FragmentUtils.isActive(this, activity)) {
            return
        }
        // Visibility is changed only when it actually differs, so repeated scroll events don't
        // restart the enter or exit animation.
        goTopView?.let {
            if (isVisible) {
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                    it.clearAnimation()
                    it.startAnimation(topViewEnter)
                }
            } else {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                    it.clearAnimation()
                    it.startAnimation(topViewExit)
                }
            }
        }
    }

    override fun provideLayoutResId(): Int =
        R.layout.fragment_promote_history_goods


    override fun getPromoteListResultModel(): PromoteListResultModel? =
        mPromoteListModel

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        requestHistory()
    }

    override fun initListener() {
        goTopView?.setOnClickListener {
            mGoodsRV.smoothScrollToPosition(0)
        }
        // Retrying shows the progress dialog and repeats the request for the current pageNo.
        mLoadingView.setOnRetryClickListener {
            // The dialog is dismissed once the request's result has been handled.
            ProgressDialogHelper.showDialog(fragmentActivity)
            requestHistory()
        }
    }

    override fun refresh(listType: String?) {

    }

    override fun initView(rootView: View?) {
        // Registered before the views are built; registration happens even if rootView is null.
        EventBusUtils.register(this)
        if (rootView != null) {
            initAllView(rootView)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    override fun onLoadMore() {
        // Load-more is disabled before the request so it cannot fire twice; onDataLoaded
        // re-enables it unless the last page has been reached.
        mGoodsRV.disablePullLoadEnable()
        requestHistory()
    }

    override fun onRefresh() {
        // Resetting to page 1 makes the next result replace the list instead of appending to it.
        pageNo = 1
        requestHistory()
    }

    /**
     * Delivered on the main thread; a null event is ignored, and any other event reloads from page
     * 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshGiftCouponPageEvent(event: RefreshGiftCouponPageEvent?) {
        if (event == null) return
        onRefresh()
    }

}
