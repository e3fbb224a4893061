package com.jalsalia.vswxk.timelines

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.model.entity.LoadStatus
import com.jalsalia.vswxk.main.model.reponse.FollowerDetail
import com.jalsalia.vswxk.timelines.adapter.FollowListAdapter
import com.jalsalia.vswxk.timelines.viewmodel.OrderExchangeDetailViewModel

/**
 * 跟推明细：一条爆品跟推内容下的跟推用户和订单，滑到底部加载下一页
 */
class OrderExchangeDetailActivity : BaseCommonActivity() {

    private val viewModel: OrderExchangeDetailViewModel by lazy {
        ViewModelProvider(this)[OrderExchangeDetailViewModel::class.java]
    }
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: FollowListAdapter
    private var loading = false

    override fun provideLayoutResId(): Int = 0

    override fun provideContentView(): View {
        recyclerView = RecyclerView(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        return recyclerView
    }

    override fun initView(savedInstanceState: Bundle?) {
        adapter = FollowListAdapter(this)
        recyclerView.adapter = adapter
        viewModel.followUserId = intent.getStringExtra(PARAMS_FOLLOW_PUSH_ID) ?: ""
    }

    override fun initListener() {
        viewModel.loadStatus.observe(this) {
            loading = it == LoadStatus.LOADING
        }
        viewModel.listData.observe(this) {
            loading = false
            @Suppress("UNCHECKED_CAST")
            val data = it as? Pair<Boolean, List<FollowerDetail>> ?: return@observe
            if (data.first) adapter.addData(data.second) else adapter.setData(data.second)
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // hasMore holds the page's isLast flag
                if (dy > 0 && !loading && !viewModel.hasMore && !rv.canScrollVertically(1)) {
                    loading = true
                    viewModel.requestData(isLoadMore = true)
                }
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.requestData(needLoading = true)
    }

    companion object {
        const val PARAMS_FOLLOW_PUSH_ID = "PARAMS_FOLLOW_PUSH_ID"
    }
}
