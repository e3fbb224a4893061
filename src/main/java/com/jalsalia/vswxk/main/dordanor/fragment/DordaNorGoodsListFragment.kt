/*
 * Shows a paged product list for one goods list, chosen by the goodsListId, adCode and itemType
 * arguments, with an optional sort and filter bar above it, and reports clicks, shares and
 * impressions to EventTracker. The fragment acts as the view of CommonGoodsListFragmentPresenter:
 * it writes paging, sort and filter state into the presenter and calls loadData. The presenter
 * answers through onGetGoodsListSuccess, onGetGoodsListEmpty or onGetGoodsListFailed. Those
 * callbacks use the lateinit views bound in initAllView without checks, so the views must be bound
 * before any answer arrives. Impression reporting relies on each item's _hasExposed flag, which
 * sendGoodsExposeCp sets and which the detach listener and resetGoodsExposeStatus clear.
 */
package com.jalsalia.vswxk.main.dordanor.fragment

import app.res2.ResourceIds2
import resources.ResourceLayouts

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
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.synerel.sdk.customui.fragment.BaseFragment
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DebugLog
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.model.entity.FilterContent
import com.jalsalia.vswxk.main.model.entity.FilterField
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.RqeuestFilteContent
import com.jalsalia.vswxk.main.model.entity.SortField
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel
import com.jalsalia.vswxk.main.ui.adapt.BestSellerProductAdapter
import com.jalsalia.vswxk.main.ui.adapt.CommonGoodsListAdapter
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListFragmentPresenter
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.SortFilterView
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.productitem.model.WrapItemData

import org.json.JSONObject

class DordaNorGoodsListFragment : BaseFragment(), CommonGoodsListFragmentPresenter.GoodsListView, XRecyclerView.ListViewListener {

    /**
     * The presenter holds the shared query state that this fragment writes before each load:
     * goodsListId, adCode, entry, page number, and the sort and filter JSON.
     */
    private val mCommonListPresenter = CommonGoodsListFragmentPresenter(this)

    private lateinit var mGoodsRV: XRecyclerView
    private var layoutManager: VirtualLayoutManager? = null
    private var delegateAdapter: HeaderWrapAdapter? = null
    private lateinit var mLoadingView: LoadingLayout4Home
    private lateinit var mScrollerLayout: ConsecutiveScrollerLayout
    private var mFilterView: SortFilterView? = null
    private lateinit var mFilterLayout: FrameLayout
    private var commonGoodsListAdapter: CommonGoodsListAdapter? = null



    /**
     * Builds a fresh fragment whose arguments carry the three values later read by initData,
     * sendGoodsExposeCp and getModuleName; it does not change the instance it is called on.
     */
    fun newInstance(
        goodsListId: String, adCode: String, itemType: String
    ): DordaNorGoodsListFragment {
        val args = Bundle()
        val fragment = DordaNorGoodsListFragment()
        args.putString("goodsListId", goodsListId)
        args.putString("adCode", adCode)
        args.putString("itemType", itemType)
        fragment.arguments = args
        return fragment
    }

    override fun getViewContext(): Context {
        // Prefers the host activity as the context and falls back to requireContext when there is
        // no activity.
        return if (activity == null) requireContext() else requireActivity()
    }

    override fun provideLayoutResId(): Int {
        return ResourceLayouts.fragment_big_day_goods_list
    }

    override fun initView(rootView: View?) {
        // initAllView needs a real root, because every lateinit view is looked up from it.
        if (rootView != null) {
            initAllView(rootView)
        }
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        // Nothing is loaded when goodsListId is missing or empty.
        val goodsListId = arguments?.getString("goodsListId")
        if (!TextUtils.isEmpty(goodsListId)) {
            mCommonListPresenter.adCode = arguments?.getString("adCode")
            mCommonListPresenter.goodsListId = goodsListId
            val itemType: String? =  arguments?.getString("itemType")
            // itemType picks the presenter entry code: "priceGoodsInfo" gives 4 and
            // "flashSaleGoods" gives 5. Any other value, including "recommendGoodsInfo" or null,
            // gives 0.
            if(TextUtils.equals("priceGoodsInfo", itemType)){
                mCommonListPresenter.entry = 4
            }else if(TextUtils.equals("flashSaleGoods", itemType)){
                mCommonListPresenter.entry = 5
            }else{
                mCommonListPresenter.entry = 0
            }

            // First-page load; the result arrives in onGetGoodsListSuccess with isLoadMore false.
            requestCommonProductList(false)
        }
    }

    private fun initAllView(rootView: View) {
        mScrollerLayout =
            rootView.findViewById<ConsecutiveScrollerLayout>(ResourceIds2.scroller_layout)
        mFilterLayout = rootView.findViewById<FrameLayout>(ResourceIds2.filter_layout)

        mGoodsRV = rootView.findViewById(ResourceIds2.goods_recycler_view)

        // Each callback forces its item to be non-null with !!. The reported adCode is the
        // presenter's one when set, otherwise the item's own; if both are null the !! throws.
        commonGoodsListAdapter = CommonGoodsListAdapter(rootView.context).apply {
            setCallback(object : BestSellerProductAdapter.OnItemActionListener {
                override fun onItemClick(data: GoodsListQueryEntity.GoodsListItemVo?, position: Int, bigTips: VipImageView?) {
                    // Navigation goes through the presenter, and the click report that follows
                    // also logs a module click through cpGoodsClick.
                    mCommonListPresenter.jumpToDetail(data!!, position, bigTips)
                    cpGoodsClick(data.targetId, (mCommonListPresenter.adCode ?: data.adCode)!!)
                }
                override fun onItemAction(data: GoodsListQueryEntity.GoodsListItemVo?, position: Int) {
                    cpGoodsClick(data!!.targetId, (mCommonListPresenter.adCode ?: data.adCode)!!)
                }
                override fun onShareClick(data: GoodsListQueryEntity.GoodsListItemVo?, position: Int) {
                    mCommonListPresenter.onShareClick(data!!, position)
                    cpShareClick(data.targetId, (mCommonListPresenter.adCode ?: data.adCode)!!)
                }
            })
        }
        layoutManager = VirtualLayoutManager(rootView.context)
        delegateAdapter = HeaderWrapAdapter(commonGoodsListAdapter)
        mGoodsRV.layoutManager = layoutManager
        mGoodsRV.adapter = delegateAdapter
        // Only load-more paging is used. Pull-to-refresh stays off, which is why onRefresh is
        // empty.
        mGoodsRV.setPullRefreshEnable(false)
        mGoodsRV.setPullLoadEnable(true)
        mGoodsRV.setXListViewListener(this)
        // Footer hint shown once no further pages are available; the same text is set again
        // whenever paging ends.
        mGoodsRV.setFooterHintTextAndShow("已经到底了")
        mGoodsRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {})
        mGoodsRV.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener{
            override fun onChildViewAttachedToWindow(view: View) {
            }

            // Clearing _hasExposed when a row leaves the screen lets sendGoodsExposeCp report that
            // product again when it scrolls back into view.
            override fun onChildViewDetachedFromWindow(view: View) {
                val holder = mGoodsRV.getChildViewHolder(view)
                if(holder is VipProductItemHolder){
                    val infoData: WrapItemData? = holder?.wrapItemData
                    val vo = (infoData?.data) as? GoodsListQueryEntity.GoodsListItemVo
                    if (vo != null) {
                        vo._hasExposed = false
                    }
                }
            }
        })
        mGoodsRV.addItemDecoration(getItemDecoration())
        mLoadingView = rootView.findViewById<LoadingLayout4Home>(ResourceIds2.loading_view)
        // The retry path shows a blocking progress dialog, and each presenter callback dismisses
        // it, whichever outcome arrives.
        mLoadingView.setOnRetryClickListener {
            ProgressDialogHelper.showDialog(fragmentActivity)
            requestCommonProductList(false)
        }
    }
    private fun getItemDecoration(): RecyclerView.ItemDecoration{
        // Converts 8dp to pixels once; the returned decoration adds that gap below every item.
        val spaceCommonSmall: Int = AndroidUtils.dipToPxApplication(8f)
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.bottom = spaceCommonSmall
            }
        }
    }

    /**
     * 点击商品上报
     */
    private fun cpGoodsClick(goodsId: String, adCode: String) {
        // Logs the goods click with the module name for this itemType and a fixed index of "-1",
        // then logs a module click for the same adCode.
        val builder = JSONObject()
            .put("ad_code", adCode)
            .put("module", getModuleName())
            .put("goodsId", goodsId)
            .put("index", "-1")
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_goods_click", builder)
        cpModuleClick(adCode)
    }

    /**
     * 点击模块上报
     */
    private fun cpModuleClick(adCode: String) {
        // Module-level click event, sent after each goods click and each share click.
        val builder = JSONObject().put("ad_code", adCode).put("module", getModuleName()).put("index", "-1")
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_click", builder)
    }

    /**
     * Same payload as cpGoodsClick but logged under the share event, and also followed by a module
     * click.
     */
    private fun cpShareClick(goodsId: String, adCode: String) {
        val builder = JSONObject()
            .put("ad_code", adCode)
            .put("module", getModuleName())
            .put("goodsId", goodsId)
            .put("index", "-1")
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_share_click", builder)
        cpModuleClick(adCode)
    }

    /**
     * 筛选项状态重置加载
     */
    private fun requestCommonProductList() {
        // Resets paging so that a new sort or filter starts from scratch instead of continuing the
        // old page sequence. It returns to page 1 and clears isEnd, the offset and the realtimeIds
        // list. loadData is then called with a second argument of true, unlike the plain paging
        // path.
        mCommonListPresenter.isEnd = false
        mCommonListPresenter.pageOffset = -1
        mCommonListPresenter.pageNo = 1
        mCommonListPresenter.realtimeIds.clear()

        mCommonListPresenter.loadData(false, true)
    }


    override fun onLoadMore() {
        // Triggered by the list footer; asks for the next page using the presenter's current page
        // state.
        requestCommonProductList(true)
    }

    override fun onRefresh() {

    }



    /**
     * This overload shares its name with the parameterless reset. It only resets pageNo for a
     * first-page load and keeps isEnd, the offset and realtimeIds as they are.
     */
    private fun requestCommonProductList(isLoadMore: Boolean) {
        if(!isLoadMore){
            mCommonListPresenter.pageNo = 1
        }
        mCommonListPresenter.loadData(isLoadMore, false)
    }

    override fun onGetGoodsListSuccess(
        isLoadMore: Boolean,
        isEnd: Boolean,
        sortFieldName: String?,
        sort: String?,
        entry: Int,
        commonPageGoodsListEntity: CommonPageGoodsListModel.Entity
    ) {
        // stopLoadMore ends the footer's loading state for both first-page and next-page results.
        mGoodsRV.visibility = View.VISIBLE
        mGoodsRV.stopLoadMore()
        if (!isLoadMore) {
            showEmptyView(false)
            mGoodsRV.setPullLoadEnable(true)
            // The sort and filter bar is built only once, from the first successful first-page
            // response. Later first-page loads after sorting or filtering keep the existing bar
            // and its selection.
            if (mFilterView == null) {
                setSortFilterView(
                    commonPageGoodsListEntity?.filterFieldList,
                    commonPageGoodsListEntity?.filterContentList,
                    commonPageGoodsListEntity?.sortFieldList,
                    sortFieldName,
                    sort
                )
            }
            // Runs after the bar is built. When the response has no filter fields, filter contents
            // or sort fields, the new bar is removed again and the area is hidden.
            if (CollectionUtils.isEmpty(commonPageGoodsListEntity?.filterContentList) &&
                CollectionUtils.isEmpty(commonPageGoodsListEntity?.filterFieldList) &&
                CollectionUtils.isEmpty(commonPageGoodsListEntity?.sortFieldList)
            ) {
                mFilterLayout.removeAllViews()
                mFilterLayout.visibility = View.GONE
            }
            commonGoodsListAdapter?.entry = mCommonListPresenter.entry
            // A first-page result replaces the adapter data, then the scroller moves the filter
            // area into position, so after a sort change the list restarts under the bar.
            commonGoodsListAdapter?.setData(commonPageGoodsListEntity?.list)
            mScrollerLayout.smoothScrollToChild(mFilterLayout)
        } else {
            // Next-page results are appended. A null list adds nothing, but the isEnd check below
            // still runs.
            val list = commonPageGoodsListEntity?.list
            if (list != null) {
                commonGoodsListAdapter?.entry = mCommonListPresenter.entry
                commonGoodsListAdapter?.addData(list)
            }
        }
        // When the presenter reports the last page, paging is switched off until a later
        // first-page success turns it on again.
        if (isEnd) {
            mGoodsRV.setPullLoadEnable(false)
            mGoodsRV.setFooterHintTextAndShow("已经到底了")
        }
        ProgressDialogHelper.dismissDialog()

    }


    fun closeFilterPopWindow() {
        mFilterView?.closeFilterPopWindow()
    }

    private fun setSortFilterView(
        filterFieldList: List<FilterField?>?, filterContentList: List<FilterContent?>?,
        sortFieldList: List<SortField?>?, sortFieldName: String?, sort: String?
    ) {
        // The bar is created only while the host activity exists and is neither finishing nor
        // destroyed. Otherwise mFilterView stays null, and the next first-page success tries
        // again.
        if (activity != null && (!activity!!.isFinishing && !activity!!.isDestroyed)) {
            mFilterView =
                SortFilterView(activity, filterFieldList, filterContentList, sortFieldList)
            // An initial sort state is applied only when both strings are present and the sort
            // value parses above zero. For example, sortFieldName "price" with sort "2" calls
            // setSortStatus("price", 2), while sort "0" leaves the default.
            if (!TextUtils.isEmpty(sortFieldName) && !TextUtils.isEmpty(sort) && NumberUtils.parseInt(
                    sort!!
                ) > 0
            ) {
                mFilterView?.setSortStatus(sortFieldName!!, sort!!.toInt())
            }
            mFilterView?.setOnFilterSelectedListener(object : SortFilterView.OnSortFilterSelectedListener {

                override fun onFilterTriggered() {
                    // Lets the parent scroll to its sticky position when the filter is opened;
                    // with any other parent nothing happens.
                    if (parentFragment is HaoHuoFragment) {
                        (parentFragment as HaoHuoFragment?)?.scrollToSticky()
                    }
                }


                override fun onSortChanged(sortField: SortField) {
                    //0：默认
                    val sortFieldJson =
                        if (sortField.sort == 0) "" else JsonUtils.toJson(sortField)
                    val sortFieldPresenter = mCommonListPresenter.sortFieldList
                    // Reloads from the first page only when the serialized sort differs from the
                    // stored one. Picking the current sort again logs the event without a new
                    // request.
                    if (!TextUtils.equals(sortFieldPresenter, sortFieldJson)) {
                        mCommonListPresenter.sortFieldList = sortFieldJson
                        requestCommonProductList()
                    }

                    val extenMap = JsonObject()
                    extenMap.addProperty("ad_code", mCommonListPresenter.adCode)
                    extenMap.addProperty("sortby", sortField.fieldName)
                    extenMap.addProperty("value", sortField.sortValue)
                    EventTracker.logActivityWithParam("active_weixiangke_package_sort",
                        extenMap.toString()
                    )
                }

                override fun onFilterChanged(requestFilterContent: RqeuestFilteContent?) {
                    // Unlike sorting, every filter change stores the new JSON and reloads, even
                    // when it matches the previous filter. The event is logged only for a non-null
                    // filter.
                    val requestFilterJson = JsonUtils.toJson(requestFilterContent)
                    mCommonListPresenter.filterFieldList = requestFilterJson
                    requestCommonProductList()

                    if (requestFilterContent != null) {
                        val extenMap = JsonObject()
                        extenMap.addProperty("ad_code", mCommonListPresenter.adCode)
                        extenMap.addProperty("filterby", requestFilterContent.filterType)
                        extenMap.addProperty("value", requestFilterContent.fieldValue)
                        EventTracker.logActivityWithParam(
                            "active_weixiangke_package_filter",
                            extenMap.toString()
                        )
                    }
                }
            })

            mFilterLayout.removeAllViews()
            mFilterLayout.visibility = View.VISIBLE
            mFilterLayout.addView(mFilterView)
        }
    }

    /**
     * An empty first result shows the empty state and hides the filter area through showEmptyView.
     */
    override fun onGetGoodsListEmpty() {
        ProgressDialogHelper.dismissDialog()
        showEmptyView(true)

    }

    override fun onGetGoodsListFailed(isLoadMore: Boolean, status: VipAPIStatus?) {
        ProgressDialogHelper.dismissDialog()
        mGoodsRV.stopLoadMore()
        // A failed next page ends paging and shows the end footer, leaving loaded items in place.
        // A failed first page shows the error view, with -101 used when the status or its code is
        // null.
        if (isLoadMore) {
            mGoodsRV.setPullLoadEnable(false)
            mGoodsRV.setFooterHintTextAndShow("已经到底了")
        } else if(FragmentUtils.isActive(this,fragmentActivity)) {
            mLoadingView.showError(status?.code?:-101)
        }
    }

    private fun showEmptyView(isShow: Boolean) {
        // The loading view changes only while FragmentUtils reports the fragment active, but the
        // filter area's visibility is always updated.
        val active: Boolean = FragmentUtils.isActive(this, fragmentActivity)
        if (active) {
            if (isShow) {
                mLoadingView.showEmpty()
            } else {
                mLoadingView.showContent()
            }
        }
        if (isShow) {
            mFilterLayout.visibility = View.GONE
        } else {
            mFilterLayout.visibility = View.VISIBLE
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again, visible items are marked unexposed so the next
        // sendGoodsExposeCp reports them again.
        if (!hidden) {
            resetGoodsExposeStatus()
        }
    }


    /**
     * 重置可见商品的曝光状态
     */
    fun resetGoodsExposeStatus() {
        // Walks the visible adapter range and maps each position to a child by its offset from the
        // first visible one; for example, first 10 and last 14 read children 0 to 4. The guards
        // skip the pass when nothing is visible or the range is wider than the attached children.
        // Any exception is only logged.
        try {
            if (::mGoodsRV.isInitialized && mGoodsRV.childCount > 0) {
                val fVP: Int = ViewUtils.getRvFirstVisibleItem(mGoodsRV)
                if (fVP == -1) return
                val lVP: Int = ViewUtils.getRvLastVisibleItem(mGoodsRV)
                if (lVP < fVP || (lVP - fVP > mGoodsRV.childCount)) return
                for (index in fVP..lVP) {
                    val child: View = mGoodsRV.getChildAt(index - fVP)
                    val holder: RecyclerView.ViewHolder = mGoodsRV.getChildViewHolder(child)
                    if (holder is VipProductItemHolder) {
                        val infoData: WrapItemData? = holder?.wrapItemData
                        val vo = (infoData?.`data`) as? GoodsListQueryEntity.GoodsListItemVo
                        if (vo != null) {
                            vo._hasExposed = false
                        }
                    }
                }
            }
        } catch (e: Exception) {
            DebugLog.logException(e)
        }
    }

    /**
     * 计算rv中可见item，并上报展现了的商品
     */
    fun sendGoodsExposeCp() {
        // Builds one batched impression event for visible products not yet reported. It is public
        // and nothing here calls it, so its caller decides when to check.
        try {
            if (::mGoodsRV.isInitialized && mGoodsRV.childCount > 0) {
                val fVP: Int = ViewUtils.getRvFirstVisibleItem(mGoodsRV)
                if (fVP == -1) return
                val lVP: Int = ViewUtils.getRvLastVisibleItem(mGoodsRV)
                if (lVP < fVP || (lVP - fVP > mGoodsRV.childCount)) return
                val productIdValue: MutableList<String> = ArrayList()
                val indexValue: MutableList<String> = ArrayList()
                val mrValue: MutableList<String> = ArrayList()
                val srValue: MutableList<String> = ArrayList()
                val sellingPointValue: MutableList<String> = ArrayList()
                for (index in fVP..lVP) {
                    // Holders are looked up by adapter position, so rows without a bound holder
                    // are skipped.
                    val holder: RecyclerView.ViewHolder? = mGoodsRV.findViewHolderForAdapterPosition(index)
                    if (holder is VipProductItemHolder) {
                        val infoData: WrapItemData? = holder?.wrapItemData
                        val vo = (infoData?.`data`) as? GoodsListQueryEntity.GoodsListItemVo
                        val rect = Rect()
                        val globalVisibleRect = holder.itemView.getGlobalVisibleRect(rect)
                        // A product counts only when part of its view is on screen per
                        // getGlobalVisibleRect and it has not been reported since its flag was
                        // last cleared. It is then marked so it is not sent twice.
                        if (vo != null && !vo._hasExposed && globalVisibleRect) {
                            productIdValue.add(vo.targetId)
                            // selling_point is "1" when the product carries creative info,
                            // otherwise "0".
                            val s: String = if (ViewUtils.hasCreativeInfo(vo.creativeInfo)) "1" else "0"
                            sellingPointValue.add(s)
                            //位置减去列表头部占用的2个位置
                            indexValue.add((index - 2).toString())
                            mrValue.add(vo.__tid)
                            srValue.add("0")
                            vo._hasExposed = true
                        }
                    }
                }
                // The five lists grow together in the same order, so the comma-joined fields line
                // up by position. Nothing is sent when no product qualified.
                if (indexValue.size > 0 && productIdValue.size > 0) {
                    val extenMap = JsonObject()
                    extenMap.addProperty("ad_code", mCommonListPresenter.adCode)
                    extenMap.addProperty("product_id", TextUtils.join(",", productIdValue))
                    extenMap.addProperty("index", TextUtils.join(",", indexValue))
                    extenMap.addProperty("mr", TextUtils.join(",", mrValue))
                    extenMap.addProperty("selling_point", TextUtils.join(",", sellingPointValue))
                    extenMap.addProperty("sr", TextUtils.join(",", srValue))
                    // The event name follows itemType the same way getModuleName picks the module
                    // name, with this first name as the default.
                    var _eventName="active_weixiangke_greatebrandday_module_gaoyong_expose"
                    val itemType: String? =  arguments?.getString("itemType")
                    if(TextUtils.equals("priceGoodsInfo", itemType)){
                        _eventName= "active_weixiangke_greatebrandday_module_shidijiage_expose"
                    }else if(TextUtils.equals("flashSaleGoods", itemType)){
                        _eventName= "active_weixiangke_greatebrandday_module_xianliangmiaosha_expose"
                    }else if(TextUtils.equals("recommendGoodsInfo", itemType)){
                        _eventName="active_weixiangke_greatebrandday_module_gexinghua_expose"
                    }
                    EventTracker.logActivityWithParam(
                        _eventName,
                        extenMap.toString()
                    )
                }
            }
        } catch (e: Exception) {
            DebugLog.logException(e)
        }
    }




    /**
     * All listeners are attached in initAllView, so nothing is set here.
     */
    override fun initListener() {

    }

    /**
     * 模块名称
     */
    private fun getModuleName(): String {
        // Any itemType other than the three listed values, including null, gives the default
        // module name.
        val  itemType: String? =  arguments?.getString("itemType")
        if(TextUtils.equals("priceGoodsInfo", itemType)){
            return "shidishangpin"
        }else if(TextUtils.equals("flashSaleGoods", itemType)){
            return "xianliangmiaosha"
        }else if(TextUtils.equals("recommendGoodsInfo", itemType)){
            return "gexinghua"
        }
        return "gaoyongshangpin"
    }

}
