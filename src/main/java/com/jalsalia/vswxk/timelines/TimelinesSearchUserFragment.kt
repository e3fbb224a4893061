/*
 * Runs a paged user search for a keyword and shows the results in a list with a load-more footer
 * and a loading, empty or error overlay. A keyword from the fragment arguments or from
 * updateArguments starts a fresh search at page 1, and onLoadMore asks for the next page. Each
 * response updates the adapter, the footer and the overlay, or moves the page counter back on
 * failure. A generation counter makes sure only the newest fresh search applies its results.
 */
package com.jalsalia.vswxk.timelines

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.netresult.BizResult
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.base.net.util.NetErrorMapper
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.timelines.adapter.TimelinesSearchUserAdapter
import kotlinx.coroutines.launch

class TimelinesSearchUserFragment : BaseCommonFragment(), XRecyclerView.ListViewListener {

    private var keyword: String? = null
    private val mAdapter: TimelinesSearchUserAdapter = TimelinesSearchUserAdapter()
    /**
     * Built on first access, which in this class happens only in the success branch of a response.
     * The decorations and the load-more listener are therefore attached when the first results
     * arrive.
     */
    private val mRecyclerView: XRecyclerView by lazy {
        mRootView.findViewById<XRecyclerView>(ResourceIds2.recyclerView).apply {
            setPullLoadEnable(true)
            layoutManager = VirtualLayoutManager(context)
            val verticalSpace = DensityUtils.dpToPxInt(8)
            val horizontalSpace = DensityUtils.dpToPxInt(12)
            this.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    if (position == RecyclerView.NO_POSITION) {
                        return
                    }
                    // Adapter positions 0 and 1 get no top gap; from position 2 on, each item gets
                    // 8dp above it.
                    if (position <= 1) {
                        outRect.top = 0
                    } else {
                        outRect.top = verticalSpace
                    }
                    // apply sets left to the same 12dp value before that value is returned for
                    // right, so both side margins match.
                    outRect.right = horizontalSpace.apply { outRect.left = this }
                    outRect.bottom = 0
                }
            })
            delegateAdapter = HeaderWrapAdapter(mAdapter)
            adapter = delegateAdapter
            setPullRefreshEnable(false)
            setPullLoadEnable(true)
            setXListViewListener(this@TimelinesSearchUserFragment)
            setFooterHintTextAndShow("已经到底了")
            itemAnimator = null
        }
    }
    private var delegateAdapter: HeaderWrapAdapter? = null
    /**
     * The retry button shows the progress dialog and restarts the search from page 1; the dialog
     * is dismissed when that request finishes.
     */
    private val loadingLayout: LoadingLayout4Home by lazy {
        mRootView.findViewById<LoadingLayout4Home>(ResourceIds2.loadingLayout).apply {
            showBackBtn(false)
            showEmptyRetryLoadBtn(false)
            setNeedRecommendData(false)
            setEmptyTip("暂时找不到该用户~")
            setOnRetryClickListener {
                ProgressDialogHelper.showDialog(fragmentActivity)
                requestSearchUser(false)
            }
        }
    }

    private var mPageStart = 1
    /**
     * Only fresh searches increase this. Each coroutine compares its captured copy against it to
     * tell whether a newer search has started.
     */
    private var mSearchGeneration = 0
    override fun provideLayoutResId(): Int {
        return ResourceIds3.timelinesSearchUserFragment
    }

    fun updateArguments(arguments: Bundle?) {
        keyword = arguments?.getString("keyword")
        requestSearchUser(false)
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        keyword = arguments?.getString("keyword")
        requestSearchUser(false)
    }

    private fun requestSearchUser(append: Boolean) {
        val key = keyword
        // A null or empty keyword sends nothing and leaves the page and generation unchanged.
        if (key.isNullOrEmpty()) return
        // Paging moves ahead before the request, and each failure path below moves it back. After
        // a failed page 2, the next load-more asks for page 2 again.
        if (append) {
            mPageStart++
        } else {
            mPageStart = 1
            mSearchGeneration++
        }
        val generation = mSearchGeneration
        lifecycleScope.launch {
            val response = TimelinesRepository.requestSearchUser(keyword!!, mPageStart)
            // Drops a response from an older fresh search. If search A (generation 1) is still
            // waiting when search B raises the counter to 2, A's result is ignored. Load-more does
            // not change the counter, so its pages still apply.
            if (generation != mSearchGeneration) return@launch
            when (response) {
                is BizResult.SuccessResult -> {
                    // Without data the request ends here, leaving list and loading state untouched
                    val data = (response.data as? BaseResult<SearchUserDataResult>)?.data
                    if (data == null) {
                        if (append) {
                            mPageStart -= 1
                        }
                        ProgressDialogHelper.dismissDialog()
                        return@launch
                    }
                    // A null isEnd counts as the end; only an explicit false keeps load-more
                    // enabled.
                    val end = data.isEnd != false
                    if (append) {
                        mAdapter.addDataSources(data.userInfoList)
                    } else {
                        mAdapter.setDataSources(data.userInfoList)
                        mRecyclerView.post {
                            mRecyclerView.scrollToPosition(0)
                        }
                    }

                    if (end) {
                        mRecyclerView.setPullLoadEnable(false)
                        mRecyclerView.setFooterHintTextAndShow("已经到底了")
                    } else {
                        mRecyclerView.setPullLoadEnable(true)
                        mRecyclerView.setFooterHintTextAndShow("上拉显示更多")
                    }
                    // This is checked after the adapter change. An empty first page shows the
                    // empty tip, while an appended page with no users keeps the content shown.
                    if (mAdapter.itemCount > 0) {
                        loadingLayout.showContent()
                    } else {
                        loadingLayout.showEmpty()
                    }
                }

                is BizResult.ErrorResult -> {
                    loadingLayout.showError(response.errorCode)
                    if (append) {
                        mPageStart -= 1
                    }
                }

                is BizResult.ThrowableResult -> {
                    loadingLayout.showError(NetErrorMapper.toErrorCode(response.throwable).toInt())
                    if (append) {
                        mPageStart -= 1
                    }
                }
            }
            ProgressDialogHelper.dismissDialog()
        }
    }

    override fun initView(rootView: View?) {
    }

    override fun initListener() {
    }

    override fun onRefresh() {
    }

    override fun onLoadMore() {
        requestSearchUser(true)
    }
}
