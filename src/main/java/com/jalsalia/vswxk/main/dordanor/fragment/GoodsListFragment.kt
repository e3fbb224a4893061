/*
 * Shows one paged product list, chosen by the goodsListId argument, inside a scroller that also
 * holds a sort/filter bar. Requests go through CommonGoodsListFragmentPresenter, which keeps the
 * paging, sort and filter state and answers through onGetGoodsListSuccess, onGetGoodsListFailed
 * and onGetGoodsListEmpty. The sort/filter bar is built once, from the first successful page.
 * After that, every sort or filter change resets paging and asks for page one again. Clicks,
 * shares and on-screen items are reported through CpLogger. Exposure is tracked with each item's
 * _hasExposed flag, which is set when the item is reported and cleared when its row detaches or
 * the fragment is shown again.
 */
package com.jalsalia.vswxk.main.dordanor.fragment

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonObject
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.ListUtils
import com.synerel.sdk.base.utils.ParamUtils
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.synerel.sdk.customui.fragment.BaseFragment
import com.synerel.sdk.customui.widget.LoadingUtils
import com.synerel.sdk.logger.CpLogger
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.DebugLog
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.FilterContent
import com.jalsalia.vswxk.main.model.entity.FilterField
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.RqeuestFilteContent
import com.jalsalia.vswxk.main.model.entity.SortField
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel
import com.jalsalia.vswxk.main.ui.adapt.BestSellerProductAdapter
import com.jalsalia.vswxk.main.ui.adapt.CommonGoodsListAdapter
import com.jalsalia.vswxk.main.ui.holder.CommonGoodsListHolder
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListFragmentPresenter
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.SortFilterView
import com.jalsalia.vswxk.productitem.model.WrapItemData
import org.json.JSONException
import org.json.JSONObject

/**
 * 大牌日商品列表
 */

class GoodsListFragment : BaseFragment(), CommonGoodsListFragmentPresenter.GoodsListView, XRecyclerView.ListViewListener {


    /**
     * Holds the filter bar and the list. After each first-page success it is scrolled so the
     * filter layout comes into view.
     */
    private lateinit var mScrollerLayout: ConsecutiveScrollerLayout
    private lateinit var mGoodsRV: XRecyclerView
    private lateinit var mLoadingView: LoadingLayout4Home
    /**
     * Null until initAllView runs. The presenter callbacks reach it with safe calls, so results
     * that arrive before that are dropped, not applied.
     */
    private var commonGoodsListAdapter: CommonGoodsListAdapter? = null

    private lateinit var mFilterLayout: FrameLayout
    /**
     * Stays null until a first-page success builds the bar. Once it is set, later first-page
     * reloads keep the existing bar and do not rebuild it.
     */
    private var mFilterView: SortFilterView? = null

    private var layoutManager: VirtualLayoutManager? = null
    private var delegateAdapter: HeaderWrapAdapter? = null

    /**
     * Created with this fragment as its view, so each request result comes back through the
     * GoodsListView callbacks below.
     */
    private val mCommonListPresenter = CommonGoodsListFragmentPresenter(this@GoodsListFragment)

    override fun provideLayoutResId(): Int {
        return R.layout.fragment_big_day_goods_list
    }

    /**
     * Prefers the hosting activity. It falls back to requireContext only while activity is null.
     */
    override fun getViewContext(): Context {
        return when (activity) {
            null -> requireContext()
            else -> requireActivity()
        }
    }

    /**
     * Nothing is requested when goodsListId is null or empty. The presenter's entry is 4 for
     * "priceGoodsInfo", 5 for "flashSaleGoods" and 0 for anything else, including a missing
     * itemType.
     */
    override fun initData(view: View?, bundle: Bundle?) {
        val goodsListId = arguments?.getString("goodsListId")
        if(!goodsListId.isNullOrEmpty()){
            mCommonListPresenter.adCode = arguments?.getString("adCode")
            mCommonListPresenter.goodsListId = goodsListId
            val itemType = arguments?.getString("itemType")
            if (TextUtils.equals("priceGoodsInfo", itemType)) {
                mCommonListPresenter.entry = 4
            } else if (TextUtils.equals("flashSaleGoods", itemType)) {
                mCommonListPresenter.entry = 5
            } else {
                mCommonListPresenter.entry = 0
            }
            // Passing false takes the first-page path, which resets the presenter and applies the
            // default sort before requesting.
            requestCommonProductList(false)
        }
    }

    override fun initView(view: View?) {
        if(view!=null){
            initAllView(view)
        }
    }

    override fun initListener() {

    }

    private fun initAllView(view: View) {
        mScrollerLayout = view.findViewById(R.id.scroller_layout)
        mFilterLayout = view.findViewById(R.id.filter_layout)

        mGoodsRV = view.findViewById(R.id.product_rv)
        val commonGoodsListAdapter = CommonGoodsListAdapter(view.context)
        commonGoodsListAdapter.setCallback(object : BestSellerProductAdapter.OnItemActionListener {
            override fun onItemAction(vo: GoodsListQueryEntity.GoodsListItemVo?, position: Int) {
                onItemClick(vo, position, null)
            }

            // The fragment's adCode argument wins. The item's own adCode is used only when that
            // argument was absent, and the same rule applies to shares below.
            override fun onItemClick(vo: GoodsListQueryEntity.GoodsListItemVo?, position: Int, view: VipImageView?) {
                mCommonListPresenter.jumpToDetail(vo!!, position, view)
                val goodsId = vo.targetId
                val adCode = mCommonListPresenter.adCode ?: vo.adCode
                cpGoodsClick(goodsId, adCode)
            }

            override fun onShareClick(vo: GoodsListQueryEntity.GoodsListItemVo?, position: Int) {
                mCommonListPresenter.onShareClick(vo!!, position)
                val goodsId = vo.targetId
                val adCode = mCommonListPresenter.adCode ?: vo.adCode
                cpShareClick(goodsId, adCode)
            }
        })
        this.commonGoodsListAdapter = commonGoodsListAdapter
        layoutManager = VirtualLayoutManager(view.context)
        // The list adapter is wrapped, and the wrapper is what the RecyclerView sees. Adapter
        // positions used in the exposure code below therefore count the wrapper's positions.
        delegateAdapter = HeaderWrapAdapter(this.commonGoodsListAdapter)

        mGoodsRV.setLayoutManager(layoutManager)
        mGoodsRV.setAdapter(delegateAdapter)
        // Pull-to-refresh stays off. Reaching the bottom calls onLoadMore, which requests the next
        // page with the presenter's current state.
        mGoodsRV.setPullRefreshEnable(false)
        mGoodsRV.setPullLoadEnable(true)
        mGoodsRV.setXListViewListener(this)
        mGoodsRV.setFooterHintTextAndShow("已经到底了")

        mGoodsRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            }
        })
        // Clearing the flag on detach lets an item be reported again by sendGoodsExposeCp once it
        // scrolls back onto the screen.
        mGoodsRV.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                val viewHolder = mGoodsRV.getChildViewHolder(view)
                if (viewHolder is CommonGoodsListHolder) {
                    val vo = viewHolder.currentItem
                    vo?._hasExposed = false
                }
            }
        })

        mLoadingView = view.findViewById(R.id.loading_view)!!
        // A retry always restarts from page one with the default sort, the same as the first load.
        mLoadingView.setOnRetryClickListener {
            LoadingUtils.show(fragmentActivity)
            requestCommonProductList(false)
        }
    }

    override fun onRefresh() {

    }

    override fun onLoadMore() {
        requestCommonProductList(true)
    }

    /**
     * For a first page, reset() runs before the sort fields are set, so the forced sort "2" on
     * "commissionRate" is not wiped out. A load-more request keeps every presenter field, so
     * paging continues from the last page.
     */
    private fun requestCommonProductList(isLoadMore: Boolean) {
        if (!isLoadMore) {
            mCommonListPresenter?.reset()
            mCommonListPresenter.sort = "2"
            mCommonListPresenter.sortFieldName = "commissionRate"
        }
        mCommonListPresenter.requestListData(isLoadMore, false)
    }

    /**
     * Returns without building anything when the fragment has no activity or the activity is
     * finishing or destroyed. The sort status is applied only when both strings are non-empty, and
     * sort must then be numeric because toInt throws NumberFormatException otherwise.
     */
    private fun setSortFilterView(filterFields: List<FilterField>?, filterContents: List<FilterContent>?, sortFields: List<SortField>?, sortFieldName: String?, sort: String?) {
        val activity: Activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        mFilterView = SortFilterView(activity, filterFields, filterContents, sortFields)
        mFilterView?.also {
            if (!sortFieldName.isNullOrEmpty() && !sort.isNullOrEmpty()) {
                it.setSortStatus(sortFieldName, sort.toInt())
            }
            it.setOnFilterSelectedListener(object : SortFilterView.OnSortFilterSelectedListener {
                override fun onFilterTriggered() {
                    // Only a parent of type HaoHuoFragment is asked to scroll. Under any other
                    // parent the trigger does nothing.
                    val parentFragment = parentFragment
                    if (parentFragment is HaoHuoFragment) parentFragment.scrollToSticky()
                }

                override fun onSortChanged(sortField: SortField) {
                    // A sort value of 0 sends an empty string to the presenter. Any other value
                    // sends the whole SortField serialized to JSON.
                    val sortFieldValueStr: String? = if (sortField.sort == 0) "" else ParamUtils.toJson(sortField)
                    mCommonListPresenter.sortFieldList = sortFieldValueStr
                    // Uses the no-argument overload, which resets only the paging fields. The sort
                    // and filter just stored therefore take part in the new first-page request.
                    requestCommonProductList()

                    val cp = JsonObject()
                    cp.addProperty("ad_code", mCommonListPresenter.adCode)
                    cp.addProperty("sort_by", sortField.fieldName)
                    cp.addProperty("value", if (sortField._sort == 0) 0 else sortField.sortValue)
                    CpLogger.sendEvent("active_weixiangke_package_sort", cp.toString())
                }

                // The presenter always receives the serialized content, but the analytics event is
                // sent only when content is non-null.
                override fun onFilterChanged(content: RqeuestFilteContent?) {
                    mCommonListPresenter.filterFieldList = ParamUtils.toJson(content)
                    requestCommonProductList()

                    content?.let {
                        val cp = JsonObject()
                        cp.addProperty("ad_code", mCommonListPresenter.adCode)
                        cp.addProperty("filter_by", it.fieldValue)
                        CpLogger.sendEvent("active_weixiangke_package_filter", cp.toString())
                    }
                }
            })
            // Clears any earlier bar first, so the layout holds at most one SortFilterView.
            mFilterLayout.removeAllViews()
            mFilterLayout.visibility = View.VISIBLE
            mFilterLayout.addView(it)
        }
    }

    /**
     * A first page replaces the adapter data and re-enables load-more, which an earlier end or
     * failure may have turned off. A later page appends the new items, or changes nothing when the
     * list is null.
     */
    override fun onGetGoodsListSuccess(isLoadMore: Boolean, isEnd: Boolean, sort: String?,
                                       sortFieldName: String?, queryHash: Int, commonPageGoodsListEntity: CommonPageGoodsListModel.Entity) {
        mGoodsRV.visibility = View.VISIBLE
        mGoodsRV.stopLoadMore()
        if (!isLoadMore) {
            showEmptyView(false)
            mGoodsRV.setPullLoadEnable(true)
            if (mFilterView == null) {
                setSortFilterView(commonPageGoodsListEntity.filterFieldList,
                        commonPageGoodsListEntity.filterContentList,
                        commonPageGoodsListEntity.sortFieldList,
                        sort,
                        sortFieldName)
            }
            // Hides the bar when the response has no filter fields, no filter contents and no sort
            // fields. This check runs even when the bar was built on an earlier page.
            if (ListUtils.isEmpty(commonPageGoodsListEntity.filterContentList) &&
                    ListUtils.isEmpty(commonPageGoodsListEntity.filterFieldList) &&
                    ListUtils.isEmpty(commonPageGoodsListEntity.sortFieldList)) {
                mFilterLayout.removeAllViews()
                mFilterLayout.visibility = View.GONE
            }

            val wrapData = WrapItemData(1, commonPageGoodsListEntity)
            commonGoodsListAdapter?.entry = mCommonListPresenter.entry
            commonGoodsListAdapter?.setData(commonPageGoodsListEntity.list)

            // Runs after every first-page success, so each sort or filter change scrolls the view
            // back to the bar.
            mScrollerLayout.smoothScrollToChild(mFilterLayout)
        } else {
            val itemData = commonPageGoodsListEntity.list
            itemData?.let {
                commonGoodsListAdapter?.entry = mCommonListPresenter.entry
                commonGoodsListAdapter?.addData(it)
            }
        }
        // Checked for both first pages and later pages. Once the end is reached, no more load-more
        // calls happen until a first-page success turns load-more back on.
        if (isEnd) {
            mGoodsRV.setPullLoadEnable(false)
            mGoodsRV.setFooterHintTextAndShow("已经到底了")
        }
        LoadingUtils.hide()
    }

    /**
     * A failed next page is handled like the end of the list: load-more turns off and the bottom
     * footer text is shown. A failed first page shows the error view with the status code, or -101
     * when no status came back.
     */
    override fun onGetGoodsListFailed(isLoadMore: Boolean, status: VipAPIStatus?) {
        LoadingUtils.hide()
        mGoodsRV.stopLoadMore()
        if (isLoadMore) {
            mGoodsRV.setPullLoadEnable(false)
            mGoodsRV.setFooterHintTextAndShow("已经到底了")
        } else {
            if (FragmentUtils.isActive(this@GoodsListFragment, fragmentActivity))
                mLoadingView.showError(if (status == null) -101 else status.code)
        }
    }

    /**
     * The loading view switches to its empty state and the filter bar is hidden.
     */
    override fun onGetGoodsListEmpty() {
        LoadingUtils.hide()
        showEmptyView(true)
    }

    /**
     * The unbraced if covers the whole inner if/else, so the loading view changes only while the
     * fragment is active. The filter layout's visibility is set in every case.
     */
    private fun showEmptyView(isEmpty: Boolean) {
        if (FragmentUtils.isActive(this@GoodsListFragment, fragmentActivity))
            if (isEmpty) {
                mLoadingView.showEmpty()
            } else {
                mLoadingView.showContent()
            }
        mFilterLayout.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    /**
     * Does nothing until the filter bar has been built.
     */
    fun closeFilterPopWindow() {
        mFilterView?.closeFilterPopWindow()
    }

    /**
     * When the fragment is shown again, the flags on the visible items are cleared so the next
     * exposure report includes them again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            resetGoodsExposeStatus()
        }
    }

    /**
     * Resets only isEnd, pageOffset and pageNo before requesting page one. Unlike reset(), it
     * keeps the presenter's sort and filter fields.
     */
    private fun requestCommonProductList() {
        mCommonListPresenter?.isEnd = false
        mCommonListPresenter?.pageOffset = -1
        mCommonListPresenter?.pageNo = 1
        mCommonListPresenter.requestListData(false, true)
    }

    /**
     * Builds and returns a separate fragment and leaves this instance's arguments unchanged.
     * initData and getModuleName later read the three strings stored here.
     */
    fun newInstance(goodsListId: String, adCode: String, itemType: String): GoodsListFragment {
        val bundle = Bundle()
        val goodsListFragment = GoodsListFragment()
        bundle.putString("goodsListId", goodsListId)
        bundle.putString("adCode", adCode)
        bundle.putString("itemType", itemType)
        goodsListFragment.arguments = bundle
        return goodsListFragment
    }

    /**
     * 商品埋点-商品点击
     */
    private fun cpGoodsClick(goodsId: String, adCode: String) {
        // The index is always "-1". Every goods click also fires the module click event, so one
        // tap sends two events.
        val cp = JSONObject()
        cp.put("ad_code", adCode)
        cp.put("module", getModuleName())
        cp.put("goodsId", goodsId)
        cp.put("index", "-1")
        CpLogger.sendEvent("active_weixiangke_greatebrandday_module_goods_click", cp)
        cpModuleClick(adCode)
    }

    /**
     * 商品埋点-模块点击
     */
    @Throws(JSONException::class)
    private fun cpModuleClick(adCode: String) {
        // Also called after each share, so module clicks are counted for shares as well as goods
        // clicks.
        val cp = JSONObject()
        cp.put("ad_code", adCode)
        cp.put("module", getModuleName())
        cp.put("index", "-1")
        CpLogger.sendEvent("active_weixiangke_greatebrandday_module_click", cp)
    }

    /**
     * 商品分享埋点-商品点击
     */
    private fun cpShareClick(goodsId: String, adCode: String) {
        // Mirrors cpGoodsClick and differs only in the event name.
        val cp = JSONObject()
        cp.put("ad_code", adCode)
        cp.put("module", getModuleName())
        cp.put("goodsId", goodsId)
        cp.put("index", "-1")
        CpLogger.sendEvent("active_weixiangke_greatebrandday_module_share_click", cp)
        cpModuleClick(adCode)
    }

    /**
     * The mapping differs from the entry mapping in initData: "recommendGoodsInfo" gets its own
     * module name here, but it maps to entry 0 there.
     */
    private fun getModuleName(): String {
        var module = "gaoyongshangpin"   //默认返回高佣商品
        val itemType = arguments?.getString("itemType")
        if (TextUtils.equals("priceGoodsInfo", itemType)) {
            module = "shidishangpin"
        } else if (TextUtils.equals("flashSaleGoods", itemType)) {
            module = "xianliangmiaosha"  //限量秒杀模块
        } else if (TextUtils.equals("recommendGoodsInfo", itemType)) {
            module = "gexinghua"
        }
        return module
    }


    /**
     * 商品曝光
     */
    fun sendGoodsExposeCp() {
        // The method walks the visible adapter positions, for example 3..6, and reports each
        // CommonGoodsListHolder row whose item is not yet exposed and whose view has a visible
        // rectangle on screen. Reported items are flagged, so repeated calls do not report them
        // twice. Any exception is logged and swallowed.
        try {
            if (::mGoodsRV.isInitialized && mGoodsRV.getChildCount() > 0) {
                val firstChildPosition = ViewUtils.getRvFirstVisibleItem(mGoodsRV)
                if (firstChildPosition == -1) {
                    return
                }
                val lastChildPosition = ViewUtils.getRvLastVisibleItem(mGoodsRV)
                val visibleCount = lastChildPosition - firstChildPosition
                // Stops when the visible range is inverted or wider than the number of attached
                // children, for example first=3 and last=20 with only 8 children.
                if (visibleCount < 0 || visibleCount > mGoodsRV.getChildCount()) {
                    return
                }

                val goodsIdList: MutableList<String> = ArrayList()
                val positionList: MutableList<String> = ArrayList()
                val mrList: MutableList<String> = ArrayList()
                val srList: MutableList<String> = ArrayList()
                for (i in firstChildPosition..lastChildPosition) {
                    val viewHolder = mGoodsRV.findViewHolderForAdapterPosition(i)
                    if (viewHolder is CommonGoodsListHolder) {
                        val vo: GoodsListQueryEntity.GoodsListItemVo? = viewHolder.currentItem
                        val isDisplayed = viewHolder.itemView.getGlobalVisibleRect(Rect())
                        if (vo != null && !vo._hasExposed && isDisplayed) {
                            val goodsId: String = vo.targetId
                            goodsIdList.add(goodsId)
                            // The reported index is the adapter position minus 2, so adapter
                            // position 3 is sent as "1".
                            positionList.add((i - 2).toString())
                            val mr: String = vo.__tid
                            mrList.add(mr)
                            // The sr value is always "0" for every reported item.
                            val sr = "0"
                            srList.add(sr)
                            vo._hasExposed = true
                        }
                    }
                }
                // Sends one event per call. Its four comma-joined lists are parallel, with one
                // entry per reported item in the same order.
                if (positionList.size > 0 && goodsIdList.size > 0) {
                    val cp = JsonObject()
                    cp.addProperty("ad_code", mCommonListPresenter.adCode)
                    cp.addProperty("product_id", TextUtils.join(",", goodsIdList))
                    cp.addProperty("index", TextUtils.join(",", positionList))
                    cp.addProperty("mr", TextUtils.join(",", mrList))
                    cp.addProperty("sr", TextUtils.join(",", srList))
                    // The event name follows itemType in the same way as getModuleName, and the
                    // "gaoyong" name is the fallback.
                    var eventName = "active_weixiangke_greatebrandday_module_gaoyong_expose"
                    val itemType = arguments?.getString("itemType")
                    if (TextUtils.equals("priceGoodsInfo", itemType)) {
                        eventName = "active_weixiangke_greatebrandday_module_shidijiage_expose"
                    } else if (TextUtils.equals("flashSaleGoods", itemType)) {
                        eventName = "active_weixiangke_greatebrandday_module_xianliangmiaosha_expose"
                    } else if (TextUtils.equals("recommendGoodsInfo", itemType)) {
                        eventName = "active_weixiangke_greatebrandday_module_gexinghua_expose"
                    }
                    CpLogger.sendEvent(eventName, cp.toString())
                }
            }
        } catch (e: Exception) {
            DebugLog.logException(e)
        }
    }

    /**
     * 清空商品曝光状态
     */
    fun resetGoodsExposeStatus() {
        // The guards are the same as in sendGoodsExposeCp. An adapter position becomes a child
        // index by subtracting the first visible position, so with first=3, position 5 reads child
        // 2. This relies on the children being in adapter order.
        try {
            if (::mGoodsRV.isInitialized && mGoodsRV.getChildCount() > 0) {
                val firstChildPosition = ViewUtils.getRvFirstVisibleItem(mGoodsRV)
                if (firstChildPosition == -1) {
                    return
                }
                val lastChildPosition = ViewUtils.getRvLastVisibleItem(mGoodsRV)
                val visibleCount = lastChildPosition - firstChildPosition
                if (visibleCount < 0 || visibleCount > mGoodsRV.getChildCount()) {
                    return
                }

                for (i in firstChildPosition..lastChildPosition) {
                    // Unlike the exposure report, this does not check on-screen visibility. Every
                    // row in the range is cleared, and exceptions are only logged.
                    val childView = mGoodsRV.getChildAt(i - firstChildPosition)
                    val viewHolder = mGoodsRV.getChildViewHolder(childView)
                    if (viewHolder is CommonGoodsListHolder) {
                        val vo = viewHolder.currentItem
                        vo?._hasExposed = false
                    }
                }
            }
        } catch (e: Exception) {
            DebugLog.logException(e)
        }
    }



}
