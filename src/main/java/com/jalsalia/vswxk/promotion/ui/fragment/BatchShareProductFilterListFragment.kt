/*
 * Shows a paged list of products that can be picked for batch sharing, seeded by a
 * BatchShareListModel passed to setInitMoreData. initData shows the model's preloaded products,
 * and each load-more goes through ProductListPresenter2. Its success callback converts either
 * ProductListEntity or ProductListEntityV2 pages into GoodsListItemVo rows and appends them to the
 * adapter. The adapter reports the current selection through a count listener, which keeps
 * tempShareList, the "已选x/y" label and the share button in step. Sharing needs a session, then
 * requests batch share info for the joined target ids. A share-success broadcast or the quit
 * dialog's right button finishes the hosting activity.
 */
package com.jalsalia.vswxk.promotion.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.model.entity.ProductDetail
import com.jalsalia.vswxk.main.model.entity.ProductListEntity
import com.jalsalia.vswxk.main.model.entity.ProductListEntityV2
import com.jalsalia.vswxk.main.model.entity.ShareInfoEntity
import com.jalsalia.vswxk.main.model.request.BatchShareParam
import com.jalsalia.vswxk.main.model.request.ProductListBaseParam
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity
import com.jalsalia.vswxk.promotion.model.entity.BatchShareListModel
import com.jalsalia.vswxk.promotion.ui.adapt.BatchShareProductListAdapterV2
import com.jalsalia.vswxk.promotion.ui.presenter.ProductListPresenter2
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res2.StringRes
import app.res3.SessionUtils
import app.store.StoreLocationManager
import share.ShareApiService

/**
 * 批量分享商品列表（主要展示商品详情列表和分享）
 */
class BatchShareProductFilterListFragment : BaseCommonFragment(), View.OnClickListener,
    ProductListPresenter2.ProductListView, XRecyclerView.ListViewListener {

    /**
     * Created lazily with requireContext(), so it must not be touched before the fragment is
     * attached.
     */
    private val mAdapter by lazy { BatchShareProductListAdapterV2(requireContext()) }
    private var mRecyclerView: XRecyclerView? = null
    private var layoutManager: VirtualLayoutManager? = null

    /**
     * Copied from the model in setInitMoreData and read only by initListView to decide whether
     * load-more starts enabled.
     */
    private var isLast: Boolean = false
    private var shareCountView: TextView? = null
    private var groupShareBtn: TextView? = null
    private var presenter: ProductListPresenter2? = null
    private var delegateAdapter: HeaderWrapAdapter? = null
    /**
     * Last selection reported by the adapter; a non-empty value triggers the quit dialog on back
     * and supplies the ids for the share request.
     */
    private var tempShareList: List<GoodsListQueryEntity.GoodsListItemVo>? = null
    private var mBatchShareListModel: BatchShareListModel? = null
    private var mRequestParam: ProductListBaseParam? = null
    /**
     * Page of the last successful load. Load-more increments it before requesting and resetPage
     * rolls it back, e.g. 3 → request 4 → failure → 3.
     */
    private var page: Int = 1
    private var mIsSearchType = false

    /**
     * Sent only in search mode; replaced from each response, falling back to "0" when the response
     * has none.
     */
    private var pageOffset: String? = "0"

    private fun cpPage(){
        CpTracker.enterPage("page_weixiangke_batch_share")
    }

    private fun finishFragment(){
        fragmentActivity?.let { activity ->
            activity.finish()
        }
    }

    /**
     * Reads mRootView, so it can only run once the layout is inflated (from initView).
     * Pull-to-refresh is disabled and load-more is enabled unless the model marked the last page.
     */
    private fun initListView() {
        mRecyclerView = mRootView.findViewById<XRecyclerView>(ResourceIds2.recyclerView)
        mRecyclerView?.let { recyclerView->
            layoutManager = VirtualLayoutManager(requireContext())
            delegateAdapter = HeaderWrapAdapter(mAdapter)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = delegateAdapter!!
            recyclerView.setPullRefreshEnable(false)
            if(isLast) {
                recyclerView.setPullLoadEnable(false)
                recyclerView.setFooterHintTextAndShow("已经到底了")
            } else {
                mRecyclerView?.setPullLoadEnable(true)
            }
            recyclerView.setXListViewListener(this)
            recyclerView.itemAnimator = null
            // 10dp converted to pixels, used for the item spacing below.
            val c = AndroidUtils.dipToPxApplication(10.0f)
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Adapter positions 0 and 1 keep zero offsets. From position 2 on, each item
                    // gets 10dp left, right and top and no bottom offset.
                    if (parent.getChildAdapterPosition(view) > 1) {
                        outRect.left = c
                        outRect.right = c
                    } else {
                        return;
                    }
                    if (parent.getChildAdapterPosition(view) > 1) {
                        outRect.top = c
                        outRect.bottom = 0
                    }
                }
            })
            recyclerView.setItemAnimator(null)
            recyclerView.scrollToPosition(0)
        }

        // The adapter hands over its current selection list on every change. updateCountTxt
        // dereferences the share views with !!, so initShareView must have run first.
        mAdapter.setListener(object : BatchShareProductListAdapterV2.CountChangeListener {
            override fun refreshCount(list: MutableList<GoodsListQueryEntity.GoodsListItemVo>) {
                updateCountTxt(list)
            }
        })
    }

    /**
     * Returns without sharing when shareInfo is null. Otherwise it copies the share fields into a
     * BaseSpreadEntity and starts the normal share flow with the cps url. The mini-program option
     * is set only when a mini-program url is present.
     */
    private fun initShareData(shareEntity: ShareInfoEntity) {
        val shareInfo = shareEntity.shareInfo ?: return
        val baseSpreadEntity = BaseSpreadEntity()
        baseSpreadEntity.schemeCode = shareInfo.schemeCode
        baseSpreadEntity.adcode = shareInfo.adCode
        baseSpreadEntity.shareTitle = shareInfo.shareTitle
        baseSpreadEntity.shareImgUrl = shareInfo.shareImgUrl
        baseSpreadEntity.description = shareInfo.description
        baseSpreadEntity.originid = "24"
        baseSpreadEntity.needCheckPermission = false
        if (!TextUtils.isEmpty(shareInfo.wxXiaochengxuUrl)) {
            baseSpreadEntity.isEnableWxMiniPro = true
            baseSpreadEntity.wxXiaochengxuUrl = shareInfo.wxXiaochengxuUrl
        }
        MainController.getInstance().startNormalShare(activity, baseSpreadEntity, shareInfo.cpsUrl)
    }

    private fun initShareView() {
        shareCountView = mRootView.findViewById<TextView?>(ResourceIds2.shareCount)

        groupShareBtn = mRootView.findViewById<TextView>(ResourceIds2.groupShare)
        groupShareBtn?.setOnClickListener(this)
    }

    private fun initTitleBar() {
        val backView = mRootView.findViewById<TextView>(ResourceIds2.titleBack)
        backView.setOnClickListener(View.OnClickListener {
            backCurrentPage()
        })
    }

    /**
     * A response of any other type only rolls back page. pageOffset is stored even when products
     * is empty. A non-empty page updates the load-more state from isLast ("1" disables it and
     * shows the bottom hint). Each ProductDetail is converted with transfer() and the rows are
     * appended. An empty page undoes the load-more page increment.
     */
    private fun onDataLoaded(data: Any?, isMore: Boolean) {
        if (data !is ProductListEntity) {
            resetPage()
            return
        }
        val pageOffset = data.pageOffset
        this.pageOffset = pageOffset ?: "0"
        if (data.products != null && data.products.isNotEmpty()) {
            if (TextUtils.equals(data.isLast, "1")) {
                mRecyclerView?.setPullLoadEnable(false)
                mRecyclerView?.setFooterHintTextAndShow("已经到底了")
            } else {
                mRecyclerView?.setPullLoadEnable(true)
            }
            val list = ArrayList<GoodsListQueryEntity.GoodsListItemVo>()
            if (!CollectionUtils.isEmpty(data.products)) {
                for (productDetail: ProductDetail in data.products) {
                    var goodsItemVo = productDetail.transfer()
                    list.add(goodsItemVo)
                }
            }
            mAdapter.appendData(list)
        } else {
            resetPage()
        }
    }

    /**
     * Same paging handling as onDataLoaded for the mixed-stream response. Only MixStreamGoodsItem
     * entries contribute rows; other stream items are skipped, so fewer rows than products may be
     * appended.
     */
    private fun  onDataLoadedV2(data: ProductListEntityV2, isMore: Boolean) {
        val pageOffset = data.pageOffset
        this.pageOffset = pageOffset ?: "0"
        if (data.products != null && data.products.isNotEmpty()) {
            if (TextUtils.equals(data.isLast, "1")) {
                mRecyclerView?.setPullLoadEnable(false)
                mRecyclerView?.setFooterHintTextAndShow("已经到底了")
            } else {
                mRecyclerView?.setPullLoadEnable(true)
            }
            val list = ArrayList<GoodsListQueryEntity.GoodsListItemVo>()
            if (!CollectionUtils.isEmpty(data.products)) {
                for (productVo: AbsMixStreamItem in data.products) {
                    if (productVo is MixStreamGoodsItem) {
                        var goodsItemVo =(productVo as MixStreamGoodsItem).goodsItem
                        list.add(goodsItemVo)
                    }
                }
            }
            mAdapter.appendData(list)
        } else {
            resetPage()
        }
    }

    /**
     * Receives the batch share request result. Failure and network-error paths only defer to the
     * base callback.
     */
    private val requestShareInfoForShareCallBack: BaseApiCallback = object : BaseApiCallback() {
        override fun onFailed(apiStatus: VipAPIStatus) {
            super.onFailed(apiStatus)
        }

        override fun onNetWorkError(apiStatus: VipAPIStatus) {
            super.onNetWorkError(apiStatus)
        }

        override fun onSuccess(data: Any) {
            super.onSuccess(data)

            if (data !is ShareInfoEntity) {
                return
            }
            // Before sharing, the request's adCode overrides the one in the response. requestData
            // copies that adCode from the model's search param.
            if (mRequestParam != null) {
                val shareInfo = data.shareInfo
                if (shareInfo != null) {
                    shareInfo.adCode = mRequestParam!!.adCode
                }
            }
            initShareData(data)
        }
    }

    /**
     * For load-more, page is advanced first and sent as pageNo. pageOffset is sent only in search
     * mode. presenter must already exist, since initData creates it.
     */
    private fun requestData(isLoadMore: Boolean) {
        if (isLoadMore) {
            page++
        }
        if (mRequestParam != null) {
            mRequestParam!!.pageNo = page
            if (mIsSearchType) {
                mRequestParam!!.pageOffset = pageOffset
            }
            mBatchShareListModel?.let {
                if (it.productListSearchParam != null) {
                    mRequestParam!!.adCode = it.productListSearchParam!!.adCode
                }
            }
            presenter!!.loadProductList(mRequestParam, true, mIsSearchType)
        }
    }

    /**
     * Joins the selected targetIds with commas and drops the trailing one, e.g. 11 and 12 →
     * "11,12," → "11,12". It sends the result with the warehouse name as a batch share request and
     * logs a pick event with the count, ids and model adCode. An empty or null selection does
     * nothing.
     */
    private fun requestShareInfor() {
        tempShareList?.let {
            if (!it.isEmpty()) {
                val stringBuilder = StringBuilder()
                for (goodsItem: GoodsListQueryEntity.GoodsListItemVo in tempShareList!!) {
                    stringBuilder.append(goodsItem.targetId).append(",")
                }
                val productIdStr = stringBuilder.toString()
                val realProductIdStr = productIdStr.substring(0, stringBuilder.length - 1)
                val batchShareParam = BatchShareParam()
                batchShareParam.productIds = realProductIdStr
                batchShareParam.warehouse = StoreLocationManager.getWarehouseName()
                ShareApiService.getInstance().requestBatchShare(batchShareParam, requestShareInfoForShareCallBack)
                var jsonParam = JsonObject()
                jsonParam.addProperty("num", tempShareList!!.size.toString())
                jsonParam.addProperty("product_id", realProductIdStr)
                jsonParam.addProperty("mr", "0")
                jsonParam.addProperty("sr", "0")
                var adCode = mBatchShareListModel?.productListSearchParam?.adCode
                jsonParam.addProperty(
                    "adcode", adCode
                )
                EventTracker.logActivityWithParam("active_weixiangke_batch_share_pick", jsonParam)
            }
        }
    }

    /**
     * Undoes a page increment but never goes below 1, e.g. 2 → 1, 1 stays 1.
     */
    private fun resetPage() {
        if (page > 1) {
            page--
        }
    }

    /**
     * Only the right button acts, finishing the activity; the left and submit handlers are empty.
     */
    private fun showQuitDialog() {
        val msg = resources.getString(StringRes.batchShareQuitTip)
        var listener = object : GeneralCommonDialog.GeneralDialogListener {
            override fun onSubmitClick(v: View) {
            }

            override fun onRightClick(v: View) {
                finishFragment()
            }

            override fun onLeftClick(v: View) {
            }
        }
        GeneralCommonDialog(fragmentActivity,
            msg,
            getString(StringRes.quitDialogLeft),
            getString(StringRes.quitDialogRight),
            listener).show()
    }

    /**
     * With a remembered session the share request goes out at once. Otherwise login is requested
     * through BaseCommonActivity, and the request is sent from its callback. If the activity isn't
     * a BaseCommonActivity, nothing happens.
     */
    private fun startBatchShare() {
        if (SessionUtils.isRemembered()) {
            requestShareInfor()
        } else {
            var baseCommonActivity = activity as? BaseCommonActivity
            baseCommonActivity?.requestLoginForCallback({ _ ->
                requestShareInfor()
            }, true)

        }
    }

    /**
     * 刷新分享数量文字
     */
    private fun updateCountTxt(list: List<GoodsListQueryEntity.GoodsListItemVo>?) {
        tempShareList = list
        var size = list?.size ?: 0

        // The denominator is the adapter's item count capped at 20, e.g. 35 items → 20, 8 items →
        // 8.
        var total = Math.min(mAdapter.itemCount.toDouble(), 20.0).toInt()
        if (size > 0) {
            shareCountView!!.visibility = View.VISIBLE
            groupShareBtn!!.isEnabled = true
        } else {
            shareCountView!!.visibility = View.GONE
            groupShareBtn!!.isEnabled = false
        }
        // For 3 of 20 the text is "已选3/20个商品" (9 chars). The span runs from 2 to length-3 = 6,
        // colouring just "3/20".
        val text = "已选" + size + "/" + total + "个商品"
        val length = text.length

        val spannableStringBuilder = SpannableStringBuilder(text)
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#222222")),
            2,
            length - 3,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        shareCountView!!.text = spannableStringBuilder
        // An empty or null selection clears the label after it was hidden and the button disabled.
        if (list == null || list.isEmpty()) {
            shareCountView!!.text = ""
        }
    }

    /**
     * Asks for confirmation only while something is selected; otherwise leaves at once.
     */
    fun backCurrentPage() {
        if (tempShareList != null && !tempShareList!!.isEmpty()) {
            showQuitDialog()
        } else {
            finishFragment()
        }
    }

    /**
     * Creates the presenter that requestData relies on. The model's preloaded products replace the
     * adapter data; later pages are appended by the load handlers. Only has an effect if
     * setInitMoreData ran before it.
     */
    override fun initData(rootView: View, savedInstanceState: Bundle?) {
        presenter = ProductListPresenter2(this)
        if (mBatchShareListModel != null) {
            val products = mBatchShareListModel?.productList
            if (products?.isNotEmpty() == true) {
                mAdapter.setData(products)
            }
        }
    }

    override fun initListener() {

    }

    /**
     * initShareView runs before initListView, so the count views exist before the adapter listener
     * is registered.
     */
    override fun initView(rootView: View) {
        initTitleBar()
        initShareView()
        initListView()
    }

    override fun onClick(view: View) {
        var id: Int = view.id
        if (id == ResourceIds2.groupShare) {
            startBatchShare()
        }
    }

    /**
     * A failed load-more request rolls back the page it had advanced.
     */
    override fun onFailedRequest() {
        resetPage()
    }

    override fun onLoadMore() {
        requestData(true)
    }

    override fun onNetworkErrorRequest() {
        resetPage()
    }

    /**
     * Listened for through provideBroadcastActions; a share success closes the page.
     */
    override fun onReceiveBroadcast(action: String, intent: Intent) {
        super.onReceiveBroadcast(action, intent)
        if (action=="SHARE_SUCESS_ACTION"){
            finishFragment()
        }
    }

    /**
     * Only resets the offset; pull-to-refresh itself is disabled in initListView.
     */
    override fun onRefresh() {
        pageOffset = "0"
    }

    /**
     * Late results are dropped once the fragment is no longer active. Otherwise the footer spinner
     * stops and the result is routed by response type.
     */
    override fun onRequestProductListDataSuccess(data: Any?, isMore: Boolean) {
        if(!FragmentUtils.isActive(this, fragmentActivity)) return
        mRecyclerView?.stopLoadMore()
        if (data is ProductListEntity) {
            onDataLoaded(data, isMore)
        } else if (data is ProductListEntityV2) {
            onDataLoadedV2(data as ProductListEntityV2, isMore)
        }
    }

    override fun onResume() {
        super.onResume()
        cpPage()
    }

    /**
     * Keeps every action the base class listens for and adds the share-success action handled in
     * onReceiveBroadcast.
     */
    override fun provideBroadcastActions(): Array<String?> {
        val superActions = super.provideBroadcastActions()
        val broadActions: MutableList<String> = ArrayList()
        if (superActions != null && superActions.isNotEmpty()) {
            broadActions.addAll(superActions)
        }
        broadActions.add("SHARE_SUCESS_ACTION")

        return broadActions.toTypedArray<String?>()
    }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.fragmentBatchShareProductFilterList
    }

    override fun showContent() {
    }

    /**
     * Must be called before initView and initData, which read isLast and the preloaded products.
     * It copies the page number, last-page flag, search mode and request param from the model.
     * pageOffset is taken from the param, or "0" when absent.
     */
    fun setInitMoreData(batchShareListModel: BatchShareListModel) {
        mBatchShareListModel = batchShareListModel
        page = mBatchShareListModel!!.page
        isLast = mBatchShareListModel!!.isLast
        mIsSearchType = mBatchShareListModel!!.isSearchType
        mRequestParam = mBatchShareListModel!!.productListSearchParam
        pageOffset = mRequestParam?.pageOffset ?: "0"
    }

    companion object {
        private var TAG = "BatchShare_Product_Fragment"
    }

}
