/*
 * Shows a paged list of timeline messages, and builds its list, loading overlay and
 * pull-to-refresh views lazily from mRootView on first use. initData passes the onlyUnread intent
 * extra to the view model and asks for the first page. The view model then posts load states to
 * statusLiveData, which drive the loading overlay, and (loadMore, items) pairs to listLiveData,
 * which replace or append the adapter's data. Pull-to-refresh, retry and the list's load-more
 * callback all call requestData again with different flags. Tapping an item opens a detail route
 * with that item's content and comment ids.
 */
package com.jalsalia.vswxk.timelines

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.manager.TimelinesUnreadManager
import com.jalsalia.vswxk.main.model.entity.LoadStatus
import com.jalsalia.vswxk.main.ui.util.ViewAnimator
import com.jalsalia.vswxk.timelines.adapter.TimelinesInformationAdapter
import com.jalsalia.vswxk.timelines.viewmodel.TimelinesInformationViewModel
import res.R

class TimelinesInformationActivity : BaseCommonActivity(), XRecyclerView.ListViewListener {
    /**
     * ViewModelProvider scopes the view model to this activity, so both observers and every
     * requestData call share one instance.
     */
    private val mViewModel by lazy {
        ViewModelProvider(this).get(TimelinesInformationViewModel::class.java)
    }
    /**
     * The view model receives this as listType; a missing extra becomes "0".
     */
    private val mOnlyUnread by lazy {
        intent.getStringExtra("onlyUnread") ?: "0"
    }
    private val refreshLayout by lazy {
        mRootView.findViewById<SmartRefreshLayout>(R.id.content_ll)
    }
    internal val goTopView by lazy {
        mRootView.findViewById<ImageView>(R.id.iv_top)
    }

    /**
     * The statusLiveData observer builds this on first use; the retry button asks for data again
     * with the loading overlay shown.
     */
    private val loadingLayout: LoadingLayout4Home by lazy {
        mRootView.findViewById<LoadingLayout4Home>(R.id.loading_layout).apply {
            showBackBtn(false)
            showEmptyRetryLoadBtn(false)
            setEmptyTip("暂无消息~")
            setNeedRecommendData(false)
            setOnRetryClickListener {
                mViewModel.requestData(isNeedLoading = true)
            }
        }
    }

    /**
     * Built on first access, which here is the first listLiveData emission or a go-to-top click.
     * The block reads mTimelinesInformationAdapter, which is declared further down; it is already
     * set because the lazy body runs after construction.
     */
    internal val mRecyclerView: XRecyclerView by lazy {
        mRootView.findViewById<XRecyclerView>(R.id.timelines_information_list).apply {
            setPullLoadEnable(false)
            val virtualLayoutManager = VirtualLayoutManager(context)
            layoutManager = virtualLayoutManager
            //设置每个item的间隔
            val b1 = DensityUtils.dpToPx(12)
            // Positions 0 and 1 get no top gap, positions 2 and later get b1 on top, and every
            // positioned item gets b1 on left and right.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val itemPosition = parent.getChildAdapterPosition(view)
                    if (itemPosition == -1) {
                        //没有 ItemView
                        return
                    }
                    if (itemPosition <= 1) {
                        outRect.top = 0
                    } else {
                        outRect.top = b1
                    }
                    outRect.left = b1
                    outRect.right = b1
                    outRect.bottom = 0
                }
            })
            delegateAdapter = HeaderWrapAdapter(mTimelinesInformationAdapter)
            adapter = delegateAdapter
            setPullRefreshEnable(false)
            setPullLoadEnable(true)
            setXListViewListener(this@TimelinesInformationActivity)
            setFooterHintTextAndShow("已经到底了")
            itemAnimator = null
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                // Runs on every scroll callback and shows the go-to-top button only when the first
                // visible position is above 5: 6 shows it, 5 hides it.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val firstPosition = mRecyclerView.firstVisiblePosition
                    val showGotopButton = firstPosition > 5
                    ViewAnimator.setVisibleAnimated(showGotopButton, goTopView)
                }
            })


        }
    }
    private var delegateAdapter: HeaderWrapAdapter? = null
    private var mTimelinesInformationAdapter = TimelinesInformationAdapter()

    override fun provideLayoutResId(): Int {
        return R.layout.fragment_timelines_information
    }

    override fun initListener() {
        // FAIL also ends any running pull-to-refresh, so the header does not keep spinning after
        // an error.
        mViewModel.statusLiveData.observe(this) { it: LoadStatus? ->
            when (it) {
                LoadStatus.EMPTY -> {
                    loadingLayout.showEmpty()
                }
                LoadStatus.FAIL -> {
                    loadingLayout.showError(-101)
                    refreshLayout.finishRefresh()
                }
                LoadStatus.LOADING -> {
                    loadingLayout.showLoading()
                }
                LoadStatus.SUCCESS -> {
                    loadingLayout.showContent()
                }
                else -> {

                }
            }
        }
        // For a fresh load, the refresh ends and the adapter's data is replaced; for a load-more,
        // the footer loading stops and the items are appended.
        mViewModel.listLiveData.observe(this, Observer {
            val loadMore = it.first
            val data = it.second
            if (!loadMore) {
                refreshLayout.finishRefresh()
                mTimelinesInformationAdapter.setData(data)
            } else {
                mRecyclerView.stopLoadMore()
                mTimelinesInformationAdapter.addData(data)
            }
            // Outside the first setup of the list, this is the only place in this class that sets
            // pull-load again after onLoadMore switched it off.
            if (mViewModel.hasMore) {
                mRecyclerView.setPullLoadEnable(false)
                mRecyclerView.setFooterHintTextAndShow("已经到底了")
            } else {
                mRecyclerView.setPullLoadEnable(true)
                mRecyclerView.setFooterHintTextAndShow("上拉显示更多")
            }

        })

        // TimeLinesConfig.isAllowShare() chooses the detail route; the item's ids, and its type as
        // a string, go into the route parameters.
        mTimelinesInformationAdapter.setItemClickListener {
            val params = UrlRouterParams()
            if (TimeLinesConfig.isAllowShare()) {
                params.pageUrl = "wxkrouter://main/v_share_circle_timelines_detail"
            } else {
                params.pageUrl = "wxkrouter://main/v_share_circle_updates"
            }
            params.paramMap["contentId"] = it.contentId
            params.paramMap["topRootCommentId"] = it.topRootCommentId
            params.paramMap["topChildCommentId"] = it.topChildCommentId
            params.paramMap["messageType"] = it.type.toString()
            UrlRouterManager.getInstance().startRoute(this, params)
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Pull-to-refresh reloads without the full-screen loading overlay; the observers end the
        // refresh on both success and failure.
        refreshLayout.setOnRefreshListener {
            mViewModel.requestData(isNeedLoading = false)
        }
        // Opening this screen resets the unread counter to zero.
        TimelinesUnreadManager.setUnreadMsgCount(0)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Copied before the first request, which shows the loading overlay.
        mViewModel.listType = mOnlyUnread
        mViewModel.requestData(isNeedLoading = true)
        goTopView.setOnClickListener {
            // Posted so that the scroll runs on the list's queue after any pending layout.
            mRecyclerView.post { mRecyclerView.scrollToPosition(0) }
        }
    }

    override fun onRefresh() {

    }

    override fun onLoadMore() {
        // Pull-load stays off until the next listLiveData emission sets it again, so a second
        // load-more is not triggered while this one runs.
        mRecyclerView.disablePullLoadEnable()
        mViewModel.requestData(loadMore = true)
    }

}
