/*
 * Shows a paged list of recommended products for one goods item, opened with the goodsId,
 * entranceInfo and adCode extras. initView builds a VirtualLayoutManager with a DelegateAdapter
 * and creates a RecommendListPresenter that calls back into this activity. initData hands the
 * extras to the presenter and calls reset() to start loading. The presenter reports back through
 * onLoadedProductDataStatus, which switches the loading layout, and through
 * onGetRecProductAdapter, which appends its sub-adapters to the DelegateAdapter. Scrolling and the
 * retry button send further requests to the same presenter.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import app.albedor.PageTracking
import app.recommend.RecommendListPresenter
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res2.StringRes
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonObject
import com.synerel.sdk.customui.vrecyclerview.VRecyclerView
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.productitem.adapter.RecommendProductFooterAdapter
import com.jalsalia.vswxk.productitem.adapter.RecommendProductHeaderAdapter
import com.jalsalia.vswxk.productitem.model.WrapItemData
import toast.ToastHelper

class RecommendProductActivity : BaseCommonActivity(), RecommendListPresenter.RecommendListCallback {

    /**
     * Read from the intent in initData; getBizParams adds its entries only when this is non-null.
     */
    private var goodsId: String? = null
    private var adCode:String?=null
    private var entranceInfo: String? = null

    /**
     * Created in initView. Every use goes through ?., so calls made before it exists are silently
     * skipped.
     */
    private var recommendManager: RecommendListPresenter? = null

    private var vLayoutManager: VirtualLayoutManager? = null
    private var delegateAdapter: DelegateAdapter? = null

    /**
     * Lazy, so the view is looked up on first use, which must come after the layout is set.
     */
    private val loadingLayout by lazy { findViewById<LoadingLayout4Home>(ResourceIds2.loadingLayout) }

    companion object {
        const val GOODS_ID = "goodsId"
    }

    override fun provideLayoutResId(): Int = ResourceIds3.activityRecommendProduct

    override fun getBizParams(): Map<String, Any> {
        val bizParams = HashMap<String, Any>()
        goodsId?.let {
            bizParams["goodsId"] = it
            bizParams["brandId"] = ""
        }
        return bizParams
    }

    override fun initView(savedInstanceState: Bundle?) {
        ToastHelper.setTrackingTag(getString(StringRes.recommendProductTag)) {
            PageTracking.reportPageLoad(it)
        }
        findViewById<TitleBarView>(ResourceIds2.titleBar).setTitle("精选推荐")
        val recyclerView = findViewById<VRecyclerView>(ResourceIds2.recyclerView)
        vLayoutManager = VirtualLayoutManager(this)
        delegateAdapter = DelegateAdapter(vLayoutManager, false)
        recyclerView.layoutManager = vLayoutManager
        recyclerView.adapter = delegateAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                checkLoadMore(recyclerView)
            }
        })
        recommendManager = RecommendListPresenter(this, "1", this)
        recommendManager?.setNewRecommendLanding(true)
        // Retry restarts loading through the presenter, with the same call initData uses.
        loadingLayout.setOnRetryClickListener { recommendManager?.reset() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        goodsId = intent.getStringExtra("goodsId")
        entranceInfo = intent.getStringExtra("entranceInfo")
        this.adCode=intent.getStringExtra("adCode")
        // These calls reach the presenter only if initView already created it. Otherwise the
        // extras are stored here but never handed over, and no load starts.
        recommendManager?.setEntranceInfo(entranceInfo)
        recommendManager?.setAdCode(adCode)
        recommendManager?.reset()
    }

    override fun initListener() {

    }

    override fun onItemClick(productModel: GoodsListQueryEntity.GoodsListItemVo?, position: Int) {
        val json=JsonObject()
        // Uses the activity's adCode unless it is null or empty. For example, adCode "" with an
        // item code "A1" logs "A1".
        json.addProperty("ad_code",if (TextUtils.isEmpty(adCode)) productModel?.adCode else adCode)
        json.addProperty("productid",productModel?.targetId)
        EventTracker.logActivityWithParam("active_weixiangke_detail_xstj", json.toString())
    }

    override fun onLoadedProductDataStatus(isSuccess: Boolean, isEmptyData: Boolean) {
        // Skips view updates once the activity is finishing or destroyed, so a late callback does
        // not touch a dead activity's views.
        if (isFinishing || isDestroyed) return
        // Empty and successful shows the empty state, and empty and failed shows the error state.
        // Any non-empty result shows content whatever isSuccess is.
        if (isEmptyData) {
            if (isSuccess) {
                loadingLayout.showEmpty()
            } else {
                loadingLayout.showError(-101)
            }
        } else {
            loadingLayout.showContent()
        }
    }

    override fun onGetRecProductAdapter(isSuccess: Boolean, isLoadMore: Boolean, adapters: List<*>?) {
        if (recommendManager != null) {
            // First-page result: every adapter except the header is appended in list order. Each
            // one must be a DelegateAdapter.Adapter, or the cast throws.
            if ((recommendManager?.isRequesting == false) && !isLoadMore) {
                if (!adapters.isNullOrEmpty()) {
                    adapters.forEach {
                        if (it !is RecommendProductHeaderAdapter) { //header不需要添加
                            delegateAdapter?.addAdapter(it as DelegateAdapter.Adapter<*>)
                        }
                    }
                }
            } else if ((recommendManager?.isRequesting == false)&& recommendManager!!.hasMore()) {
                //没有更多数据
                if (!adapters.isNullOrEmpty()) {
                    val footerAdapter = RecommendProductFooterAdapter(currentActivity())
                    footerAdapter.setItemData(WrapItemData(101, "已经全部加载完毕"))
                    delegateAdapter?.addAdapter(footerAdapter)
                }
            }
        }
        ToastHelper.showMessage(rootView, getString(StringRes.recommendProductTag))
    }

    override fun onResume() {
        super.onResume()
        // Reports a page enter with entrance_info on every resume, so each return to the screen
        // counts again.
        val page = CpPage("page_weixiangke_goods_detail_recommend")
        val json=JsonObject()
        json.addProperty("entrance_info",entranceInfo)
        CpPage.property(page, json)
        CpPage.enter(page)
    }


    /**
     * The presenter property is copied to a local val so that the null check smart-casts it for
     * use inside the lambda.
     */
    private fun checkLoadMore(recyclerView: RecyclerView) {
        val itemManager = recommendManager
        if (itemManager != null
                        && !itemManager.hasMore()
                        && !itemManager.isRequesting) {
            // ViewUtils decides from the RecyclerView's state whether to run the callback, which
            // asks the presenter to refresh.
            ViewUtils.isRvLoadMore(recyclerView) { itemManager.refresh() }
        }
    }
}
