/*
 * Shows a recommended goods list for one product, backed by GoodDetailProductListViewModel. Scene
 * and goods id come from the fragment arguments. initView wires the views and gives the goods id
 * to the view model, and initData shows the loading state and requests the first page. Results
 * arrive through recommendListLiveData as a pair of load-more flag and BizResult, and the observer
 * routes them to the list, empty or error views. Paging and exposure logging are driven from
 * outside through onScrollStateChanged, which loads the next page near the list end and reports
 * the visible goods to EventTracker.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.netresult.BizResult
import app.res.ids.TextResIds
import app.res2.ColorIds
import app.res2.R
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.DisplayUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.net.util.NetErrorMapper
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.utils.DebugLog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.reponse.GoodsListQueryResult
import com.jalsalia.vswxk.main.ui.adapt.GoodsListAdapter
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.viewmodel.GoodDetailProductListViewModel
import com.jalsalia.vswxk.widget.MixStreamRecyclerView
import org.json.JSONObject

class GoodDetailProductListFragment : BaseCommonFragment() {

    private var mRecyclerView: MixStreamRecyclerView? = null
    private var mLoadLayout: LoadingLayout4Home? = null
    private val mViewModel by lazy {
        ViewModelProvider(this)[GoodDetailProductListViewModel::class.java]
    }
    private val mGoodsListAdapter by lazy {
        GoodsListAdapter(requireContext())
    }
    /**
     * Falls back to "14" when the argument is absent; the same value picks tab "1" in the exposure
     * event.
     */
    private val mScene by lazy { arguments?.getString("PRAMS_SCENE")?.let { it } ?: "14" }
    /**
     * Empty when the argument is missing; handed to the view model in initView.
     */
    private val mGoodId by lazy { arguments?.getString("PRAMS_GOODS_ID")?.let { it } ?: "" }

    override fun provideLayoutResId(): Int {
        return R.layout.layout_good_detail_product_list
    }

    override fun initListener() {

        // Each emission pairs the load-more flag with a BizResult. The footer is stopped first, so
        // it resets whether the page succeeds or fails.
        mViewModel.recommendListLiveData.observe(viewLifecycleOwner) {
            val isLoadMore = it.first
            if (isLoadMore) {
                mRecyclerView?.stopLoadMore()
            }
            // A success with a null payload or null data leaves the screen as it is.
            when (val result = it.second) {
                is BizResult.SuccessResult<*> -> {
                    (result.data as GoodsListQueryResult?)?.data?.let { data ->
                        onGoodsListQueryResultSuccess(data, isLoadMore)
                    }
                }
                is BizResult.ErrorResult -> {
                    // An error code of 0 is swapped for 1000000 before it reaches the loading
                    // layout, so this branch never passes zero to showError.
                    result.errorCode.let { errCode ->
                        showErrorView(if (errCode == 0) 1000000 else errCode)
                    }
                }
                is BizResult.ThrowableResult -> {
                    // Exceptions are turned into a numeric code by NetErrorMapper, so they reuse
                    // the same error view.
                    showErrorView(NetErrorMapper.toErrorCode(result.throwable).toInt())
                }
            }
        }
    }

    private fun initRecycleView() {
        // Wide screens get a three-column staggered grid with item style 2. Other screens get a
        // VirtualLayoutManager list with its own decoration.
        val isWideScreen = DisplayUtils.isWideScreen(context)
        if (isWideScreen) {
            mGoodsListAdapter.listItemStyle = 2;
            mRecyclerView?.setBackgroundColor(ContextCompat.getColor(requireContext(),ColorIds.wideScreenBackground));
        } else {
            mRecyclerView?.setBackgroundColor(ContextCompat.getColor(requireContext(),
                TextResIds.defaultBackground
            ));
        }
        mRecyclerView?.apply {
            if (isWideScreen){
                StaggeredGridLayoutManager(3,VirtualLayoutManager.VERTICAL).apply {
                    // With gap handling off, the grid does not rebalance its columns by itself,
                    // which is why the scroll listener below invalidates span assignments at the
                    // top.
                    gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                    layoutManager = this
                }
            }else{
                layoutManager = VirtualLayoutManager(context)
            }
            if (isWideScreen){
                setPadding(DensityUtils.dip2px(4),0,DensityUtils.dip2px(4),0)
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        super.getItemOffsets(outRect, view, parent, state)
                        val adapterPosition = parent.getChildAdapterPosition(view)
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return
                        }
                        outRect.left = DensityUtils.dip2px(4)
                        outRect.right = DensityUtils.dip2px(4)
                        // Positions 0 to 3 get no top offset and every later item gets 4. With
                        // left and right at 4 plus the 4 dp padding, neighbouring cards and the
                        // edges end up 8 dp apart.
                        outRect.top = if (adapterPosition <= 3) DensityUtils.valueToPx(0) else DensityUtils.valueToPx(4)
                        outRect.bottom = DensityUtils.dip2px(4)
                    }
                })
            }else{
                addItemDecoration(getItemDecoration())
            }

            this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is StaggeredGridLayoutManager) {
                        val first = ViewUtils.getRvFirstVisibleItem(recyclerView)
                        // 回到顶部时重新分配瀑布流各列
                        if (first == 0) {
                            layoutManager.invalidateSpanAssignments()
                        }
                    }
                }
            })

            // Load more starts disabled and is switched on only once a page reports that it is not
            // the end.
            setPullLoadEnable(false)
            setFooterHintText("")

            //关闭item移动动画
            itemAnimator = null
        }


        // The goods adapter is also handed, wrapped in HeaderWrapAdapter, to the recycler's
        // delegate adapter slot.
        mRecyclerView?.setDelegateAdapter(HeaderWrapAdapter(mGoodsListAdapter))
    }

    override fun initView(rootView: View) {
        mRecyclerView = rootView.findViewById(R.id.xRecycleView)
        mLoadLayout = rootView.findViewById(R.id.loadLayout)

        // Scene goes to the adapter, and goodsId goes to the view model, before initRecycleView
        // and any later loadData call.
        mGoodsListAdapter.scene = mScene
        mRecyclerView?.adapter = mGoodsListAdapter
        // 设置商品goodsId
        mViewModel.goodsId = mGoodId
        initRecycleView()
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        // Loading shows until the observer replaces it with content, empty or error.
        mLoadLayout?.showLoading()
        loadData(false)
    }

    fun loadData(isLoadMore: Boolean) {
        mViewModel.requestRecommendList(requireContext(), isLoadMore, mScene)
    }

    private fun getItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val adapterPosition = parent.getChildAdapterPosition(view)
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return
                }
                // Only the first item gets a top gap. Items are therefore 8 dp apart vertically,
                // from each item's bottom offset, and the list is inset 8 dp on each side.
                if (adapterPosition == 0) {
                    outRect.top = DensityUtils.dip2px(8)
                }
                outRect.left = DensityUtils.dip2px(8)
                outRect.right = DensityUtils.dip2px(8)
                outRect.bottom = DensityUtils.dip2px(8)
            }
        }
    }

    private fun onGoodsListQueryResultSuccess(data: GoodsListQueryEntity, isLoadMore: Boolean) {
        // A missing adCode becomes an empty string and overwrites any earlier bizParams on the
        // view model.
        val bizParams = data.adCode ?: ""
        mViewModel.bizParams = bizParams
        // The end flag sets only the footer and pull-to-load state. Automatic paging in
        // onScrollStateChanged checks the view model's mIsEnd instead.
        if (data.end)
            mRecyclerView?.apply {
                setPullLoadEnable(false)
                setFooterHintText("已经全部加载完毕")
            }
        else
            mRecyclerView?.apply {
                setPullLoadEnable(true)
                setFooterHintText("上拉显示更多")
            }
        // A null or empty page changes no data, so a refresh that returns nothing keeps the
        // previous items and still shows them below.
        data.list?.takeIf { it.isNotEmpty() }?.let {
            it.forEach { goods ->
                // 记录已返回商品的targetId
                mViewModel.realtimeIds.add(goods.targetId)
            }

            if (isLoadMore) {
                mGoodsListAdapter.addData(it)
            } else {
                mGoodsListAdapter.setData(it)
                // 重新加载后回到列表顶部
                mRecyclerView?.post {
                    mRecyclerView?.scrollToPosition(0)
                }
            }
        }
        // The choice rests on the adapter's total count, not on this page, so an empty load-more
        // page keeps the content view.
        if (mGoodsListAdapter.getItemCount() > 0)
            showContentView()
        else
            showEmptyView()
    }

    private fun showContentView() {
        mRecyclerView?.visibility = View.VISIBLE
        mLoadLayout?.showContent()
    }

    private fun showEmptyView() {
        mLoadLayout?.showEmpty()
        mRecyclerView?.visibility = View.GONE
    }

    private fun showErrorView(errCode: Int) {
        mLoadLayout?.showError(errCode)
        mRecyclerView?.visibility = View.GONE
    }

    fun onScrollStateChanged(newState: Int) {
        // loadData calls requireContext, which throws when the fragment is not attached.
        if (!isAdded)
            return

        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // 剩下一个item自动加载
                val totalCount = mGoodsListAdapter.getItemCount() - 1
                // totalCount is the last adapter index. With 20 items it is 19, so a last visible
                // position of 18 or 19 passes the check and starts the next page.
                val recyclerView = mRecyclerView ?: return
                val lastPosition = ViewUtils.getRvLastVisibleItem(recyclerView)
                val isSatisfy = totalCount - lastPosition <= 1
                if (isSatisfy && !mViewModel.mIsEnd) {
                    mRecyclerView?.startLoadMore()
                    loadData(true)
                }
                // Exposure is reported on every idle state, whether or not a page was requested.
                sendProductListExposeCp()
            }
        }
    }

    /**
     * 商品详情页
     */
    fun sendProductListExposeCp() {
        // Any exception is logged and dropped, so exposure reporting does not interrupt scrolling.
        try {
            val recyclerView = mRecyclerView ?: return
            val firstVisiblePosition = ViewUtils.getRvFirstVisibleItem(recyclerView)
            // -1 means no item is visible, so nothing is reported.
            if (firstVisiblePosition == -1) {
                return
            }
            val lastVisiblePosition = ViewUtils.getRvLastVisibleItem(recyclerView)
            // Skips an inverted range, or one wider than the attached children.
            if (lastVisiblePosition < firstVisiblePosition || lastVisiblePosition - firstVisiblePosition > recyclerView.childCount) {
                return
            }
            val list = mGoodsListAdapter.data
            if (list.isEmpty()) return

            val goodsIdList = ArrayList<String?>()
            val indexList = ArrayList<String?>()
            val mrList = ArrayList<String?>()
            val srList = ArrayList<String?>()
            val adCodeList = ArrayList<String?>()
            // Positions are used directly as data indexes. getOrNull yields null entries past the
            // data end, and these are still added so all five lists stay aligned. For first 2 and
            // last 5, four entries go out with index "2,3,4,5".
            for (i in firstVisiblePosition..lastVisiblePosition) {
                try {
                    val itemData = list.getOrNull(i)
                    goodsIdList.add(itemData?.targetId)
                    indexList.add(i.toString())
                    mrList.add(itemData?.__tid)
                    srList.add("0")
                    adCodeList.add(itemData?.adCode)
                } catch (e: Exception) {
                    Log.w(UserFragment::class.java.simpleName, e)
                }
            }
            if (goodsIdList.isNotEmpty()) {
                try {
                    // Each field is a comma-joined list in visible order, one value per position.
                    // tab is "1" for scene "14" and "2" for every other scene.
                    val params = JSONObject().put("goodsId", TextUtils.join(",", goodsIdList))
                        .put("index", TextUtils.join(",", indexList))
                        .put("mr", TextUtils.join(",", mrList))
                        .put("sr", TextUtils.join(",", srList))
                        .put("ad_code", TextUtils.join(",", adCodeList))
                        .put("tab", if (mScene == "14") "1" else "2")
                    AppLog.debug(GoodDetailProductListFragment::class.java,"sendProductListExposeCp $params")
                    EventTracker.logActivityWithParam("active_weixiangke_detail_xstj_expose", params)
                } catch (e: Exception) {
                    Log.w(UserFragment::class.java.simpleName, e)
                }
            }

        } catch (e:Exception) {
            DebugLog.logException(e)
        }
    }
}
