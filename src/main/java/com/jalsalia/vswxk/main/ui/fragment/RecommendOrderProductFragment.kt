/*
 * Shows one page of recommended products in a RecyclerView, with a time scope taken from the
 * fragment arguments. initData creates the presenter, sets its timeScope and requests the first
 * batch. A scroll listener requests further batches while scrolling down. Every response goes
 * through onRequestComplete, which passes the ad code, hasMore and data to the adapter. Only the
 * first response decides between the empty and content states of the loading layout.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.adapt.RecommendOrderProductAdapter
import com.jalsalia.vswxk.main.ui.adapt.RecommendOrderProductPageAdapter
import com.jalsalia.vswxk.main.ui.presenter.RecommendOrderProductPresenter
import com.jalsalia.vswxk.main.ui.util.ViewUtils

class RecommendOrderProductFragment : BaseCommonFragment() {
    private var hasMore = true
    /**
     * This flag makes only the first response choose the empty or content state. A later empty
     * batch never switches the screen to empty.
     */
    private var isFirstRequest = true
    private var productRv: RecyclerView? = null
    private var productAdapter: RecommendOrderProductAdapter? = null
    private var productPresenter: RecommendOrderProductPresenter? = null
    private var loadingLayout: LoadingLayout4Home? = null
    private var emptyView: ViewGroup? = null
    override fun initView(rootView: View) {
       productRv = rootView.findViewById(R.id.product_rv)
        loadingLayout = rootView.findViewById(R.id.loading_view);
        productAdapter = RecommendOrderProductAdapter()
        productRv?.apply {
            adapter = productAdapter
            layoutManager = LinearLayoutManager(fragmentActivity)
            addOnScrollListener(object: RecyclerView.OnScrollListener(){
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Loading more is considered only on downward scrolls while more data exists.
                    // ViewUtils.isRvLoadMore decides whether to run the request block.
                    if (hasMore && dy > 0) {
                        ViewUtils.isRvLoadMore(recyclerView) {
                            // Relies on productPresenter having been assigned in initData.
                            productPresenter!!.requestListData { dataList, adCode, hasMore -> onRequestComplete(dataList, adCode, hasMore) }
                        }
                    }
                }
            })
        }
        emptyView = rootView.findViewById(R.id.empty_view)
        // The empty state is shown through loadingLayout rather than this view.
        emptyView?.visibility = View.GONE
    }


    override fun initListener() {
    }

    override fun initData(rootView: View, savedInstanceState: Bundle?) {
        productPresenter = RecommendOrderProductPresenter()
        val tag = arguments
        if (tag != null) {
            // Without arguments the presenter keeps its own default timeScope.
            productPresenter!!.timeScope = tag.getInt(RecommendOrderProductPageAdapter.ARG_INDEX_TAG)
        }

        productPresenter!!.requestListData  { dataList, adCode, hasMore -> onRequestComplete(dataList, adCode, hasMore) }
    }

    private fun onRequestComplete(dataList: List<GoodsListQueryEntity.GoodsListItemVo>?, adCode: String?, hasMore: Boolean) {
       productAdapter?.apply {
           // This copy of hasMore is what the scroll listener checks, so paging stops once a
           // response reports no more data.
           this@RecommendOrderProductFragment.hasMore = hasMore
           setAdCode(adCode)
           setHasMore(hasMore)
           appendData(dataList)
       }
        if (isFirstRequest) {
            isFirstRequest = false

            // A null or zero-item first batch shows the empty state.
            if (dataList == null || dataList.isEmpty()) {
                loadingLayout?.showEmpty()
            } else {
                loadingLayout?.showContent()
            }

        }
    }

    override fun provideLayoutResId(): Int {
        return R.layout.fragment_recommend_order_product;
    }
}
