/*
 * Sends product-list requests through ShareApiService and passes the results to a GoodsListView.
 * There are two callback paths. The shared listCallback handles category-rank and paged list
 * loads, and it reads the loadMore flag stored when the request was sent. Intent refreshes each
 * get their own IntentRefreshCallback, tagged with a sequence number, so only the newest one
 * reaches the view. When productModel is on page 1, each outcome of the shared path logs a
 * search-result event built from adCode, the resolved keyword and the tids, so the setters should
 * be called before requesting.
 */
package com.jalsalia.vswxk.promotion.ui.presenter

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.manager.SearchManager
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTimeBlockbusterBySearchItem
import com.jalsalia.vswxk.main.model.entity.ProductListEntityV2
import com.jalsalia.vswxk.main.model.reponse.GoodsListHeadInfo
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult
import com.jalsalia.vswxk.main.model.request.FirstGoodsCatRankParam
import com.jalsalia.vswxk.main.model.request.ProductListBaseParam
import com.jalsalia.vswxk.main.model.request.ProductListSearchParam
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel
import com.jalsalia.vswxk.promotion.search.SearchIntentSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import app.ad.GoodsListView
import res.R
import share.ShareApiService
import toast.ToastHelper

/**
 * 商品列表的数据请求与回调处理
 */
class ProductListPresenter(private val view: GoodsListView) {
    /**
     * Provides the page number that gates event logging, plus the fallback keyword and the tid
     * logged as "sr"; while it is null, no event is logged.
     */
    private var productModel: FindProductModel? = null
    /**
     * Written by requestFirstCatRank and requestListData just before dispatch and read in
     * handleProductResult; because it is shared, overlapping requests all see the most recently
     * written value.
     */
    private var loadMore = false

    /**
     * 商品列表数据回调
     */
    private val listCallback: BaseApiCallback = object : BaseApiCallback() {
        // Logs "mr" as "0" because a failed response has no tid, then reports the status code, or
        // 0 when status is null.
        override fun onFailed(status: VipAPIStatus?) {
            //数据返回失败
            try {
                val model = productModel
                if (model != null && model.page == 1) {
                    EventTracker.logActivityWithParam("active_weixiangke_search_api_result",
                            JSONObject().put("content", resolveKeyword())
                                    .put("ad_code", adCode ?: "")
                                    .put("code", status?.code?.toString())
                                    .put("mr", "0")
                                    .put("sr", StringUtils.defaultZero(productModel?.tid)))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            view.onFailedRequest(status?.code ?: 0)
            showToastIfNeeded(true)
        }

        // Runs the base handling first, logs the same page-1 event as onFailed, and then reports a
        // network error to the view without any code.
        override fun onNetWorkError(status: VipAPIStatus?) {
            super.onNetWorkError(status)
            try {
                val model = productModel
                if (model != null && model.page == 1) {
                    EventTracker.logActivityWithParam("active_weixiangke_search_api_result",
                            JSONObject().put("content", resolveKeyword())
                                    .put("ad_code", adCode ?: "")
                                    .put("code", status?.code?.toString())
                                    .put("mr", "0")
                                    .put("sr", StringUtils.defaultZero(productModel?.tid)))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            view.onNetworkErrorRequest()
            showToastIfNeeded(true)
        }

        override fun onSuccess(result: Any?, code: Int, message: String?, tid: String?) {
            // A result that is not a ProductListEntityV2 ends here, with no view callback and no
            // toast.
            val v = result as? ProductListEntityV2 ?: return
            applyTid(v, tid)
            handleProductResult(code, v.total, v, tid)
        }
    }

    /**
     * Stamps the response tid on each item. A MixStreamGoodsItem's goodsItem gets the tid string
     * and the current realCardConfigId. A MixStreamRealTimeBlockbusterBySearchItem's
     * rankGoodsListItems get the tid parsed to a Long. Other item types, and a null or empty list,
     * are left untouched.
     */
    private fun applyTid(v: ProductListEntityV2, tid: String?) {
        v.products?.let {
            if (it.isNotEmpty()) {
                for (i in 0 until it.size) {
                    val item = it[i]
                    // The run block limits the first mixStreamGoodsItem to its own scope, so the
                    // same name can be declared again for the blockbuster cast.
                    run {
                        val mixStreamGoodsItem = item as? MixStreamGoodsItem
                        mixStreamGoodsItem?.goodsItem?.apply {
                            __tid = tid
                            realCardConfigId = this@ProductListPresenter.realCardConfigId
                        }
                    }
                    val mixStreamGoodsItem = item as? MixStreamRealTimeBlockbusterBySearchItem
                    mixStreamGoodsItem?.rankGoodsListItems?.apply {
                        this.tid = NumberUtils.parseLong(tid)
                    }
                }
            }
        }
    }

    /**
     * A non-empty keyword set through setKeyword wins. Otherwise the model's keyWord is used, and
     * "" when there is no model. For example, keyword "" with model keyWord "shoes" gives "shoes".
     */
    private fun resolveKeyword(): String? {
        val currentKeyword = keyword
        return if (!TextUtils.isEmpty(currentKeyword)) {
            currentKeyword
        } else {
            val model = productModel
            if (model != null) model.keyWord else ""
        }
    }

    /**
     * Success adds "total" and logs the response tid as "mr", with the model tid as "sr". The view
     * then gets showContent before the data and the loadMore flag.
     */
    private fun handleProductResult(code: Int?, total: String?, v: ProductListEntityV2, tid: String?) {
        try {
            val model = productModel
            if (model != null && model.page == 1) {
                EventTracker.logActivityWithParam("active_weixiangke_search_api_result",
                        JSONObject().put("content", resolveKeyword())
                                .put("ad_code", adCode ?: "")
                                .put("code", code.toString())
                                .put("total", total)
                                .put("mr", StringUtils.defaultZero(tid))
                                .put("sr", StringUtils.defaultZero(productModel?.tid)))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        view.showContent()
        view.onRequestProductListDataSuccess(v, loadMore)
        showToastIfNeeded(true)
    }

    private var adCode: String? = null
    private var keyword: String? = null
    private var hotWords: List<HotWordAndSearchDiscoverResult.HotWordVO>? = null
    /**
     * Stops a second hot-word fetch while one is in flight; the response callback clears it before
     * handling the result.
     */
    private var recWordsLoading = false
    private var sourceTid: String? = null

    fun setSourceTid(sourceTid: String?) {
        this.sourceTid = sourceTid
    }

    private var entranceInfo: String? = null

    fun setEntranceInfo(entranceInfo: String?) {
        this.entranceInfo = entranceInfo
    }

    private var needRefresh = true
    /**
     * Keys RealTimeCardManager.resetData on first-page loads and is copied onto goods items in
     * applyTid.
     */
    private var realCardConfigId = ""
    fun setRealCardConfigId(realCardConfigId: String) {
        this.realCardConfigId = realCardConfigId
    }

    fun setNeedRefresh(needRefresh: Boolean) {
        this.needRefresh = needRefresh
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    fun showToastIfNeeded(showToast: Boolean) {
        if (showToast) {
            ToastHelper.show(view.rootView,
                    BaseApplication.getAppContext().getString(R.string.s3))
        }
    }

    fun getAdCode(): String? {
        return adCode
    }

    fun setAdCode(adCode: String?) {
        this.adCode = adCode
    }

    fun setProductModel(productModel: FindProductModel?) {
        this.productModel = productModel
    }

    /**
     * Creates the model lazily and returns that same instance on later calls, until
     * setProductModel replaces it.
     */
    fun getOrCreateProductModel(): FindProductModel {
        if (productModel == null) {
            productModel = FindProductModel()
        }
        return productModel!!
    }

    fun requestHeadImageLabels(keyWord: String?) {
        // Copies the status tid onto the header info. The view receives null when the response is
        // not a GoodsListHeadInfo.
        SearchManager.getGoodsListHeadInfo(keyWord) { response, apiStatus ->
            val result = response as? GoodsListHeadInfo
            val status = apiStatus as? VipAPIStatus
            result?.tid = status?.tid
            view.onGetHeaderImageLabelsResult(result)
        }
    }

    fun requestRecWords() {
        if (recWordsLoading) return
        recWordsLoading = true
        SearchManager.getHotWords { response, apiStatus ->
            val result = response as? HotWordAndSearchDiscoverResult
            val status = apiStatus as? VipAPIStatus
            recWordsLoading = false
            if (result != null) {
                // A null hotWordList becomes an empty list. The view can therefore tell a failed
                // fetch (null) from a fetch with no words (empty list).
                hotWords = result.hotWordList ?: listOf<HotWordAndSearchDiscoverResult.HotWordVO>()
                hotWords?.forEach { it.tid = status?.tid }
            } else {
                hotWords = null
            }
            view.onGetRecommendsWords(hotWords)
        }
    }

    /**
     * A fresh load (loadMore false) clears the real-time card data for realCardConfigId before
     * sending. The timestamp is elapsed milliseconds divided by 1000 using integer division, so
     * 123456789 ms becomes 123456.
     */
    fun requestFirstCatRank(baseParam: FirstGoodsCatRankParam, loadMore: Boolean) {
        if (!loadMore) {
            RealTimeCardManager.resetData(realCardConfigId)
        }
        this.loadMore = loadMore
        baseParam.timestamp = SignedParams.getElapsedMillis() / 1000
        ShareApiService.getInstance().requestFirstGoodsCatRank(baseParam, listCallback)
    }

    private var requestSeq = 0

    /**
     * 意图刷新请求：按 seq 过滤回调，丢弃已被更新一次请求盖掉的过时结果
     */
    fun requestSearchList(baseParam: ProductListSearchParam, pageNum: Int) {
        // Each call takes a new sequence number, and its callback compares that number with
        // requestSeq. If request A gets 1 and request B gets 2, A's late reply sees 1 != 2 and is
        // dropped. This path leaves loadMore and the card data unchanged.
        val seq = ++requestSeq
        baseParam.timestamp = SignedParams.getElapsedMillis() / 1000
        ShareApiService.getInstance().requestProductList(baseParam, IntentRefreshCallback(seq, this, pageNum))
    }

    fun requestListData(baseParam: ProductListBaseParam, loadMore: Boolean, searchSession: SearchIntentSession?) {
        if (!loadMore) {
            RealTimeCardManager.resetData(realCardConfigId)
        }
        this.loadMore = loadMore
        baseParam.timestamp = SignedParams.getElapsedMillis() / 1000
        val searchParam = baseParam as? ProductListSearchParam
        // A load-more with both a session and a search param resolves the intent keyword on
        // Dispatchers.IO inside the view's lifecycle scope before fetching. When no scope is
        // available, execution falls through and fetches at once with whatever pageModifiedKeyword
        // the param already carries.
        if (loadMore && searchSession != null && searchParam != null) {
            val scope = getViewScope(view as? Fragment)
            if (scope != null) {
                // If the fragment's view is destroyed before resolution finishes, the lifecycle
                // scope cancels this coroutine and the page request is never sent.
                scope.launch {
                    // 加载下一页前解析出当前意图关键词，随分页请求一起带上
                    val intentKeyword = withContext(Dispatchers.IO) { searchSession.resolveIntent() }
                    AppLog.debug(this@ProductListPresenter.javaClass, "kw: $intentKeyword")
                    searchParam.pageModifiedKeyword = intentKeyword
                    fetchProductList(baseParam)
                }
                // The return stops the synchronous fetch below from sending a second request for
                // the same page.
                return
            }
        }
        // 首次加载不带修改词，避免沿用旧的意图词
        if (searchParam != null && !loadMore) {
            searchParam.pageModifiedKeyword = null
        }
        fetchProductList(baseParam)
    }

    /** 拉取商品列表 */
    private fun fetchProductList(baseParam: ProductListBaseParam) {
        ShareApiService.getInstance().requestProductList(baseParam, listCallback)
    }

    /** 解析从详情页返回时的意图关键词并回调 */
    fun resolveIntentKeyword(searchSession: SearchIntentSession, callback: (String?) -> Unit) {
        // When the fragment is not added or has no view, no coroutine starts and the callback is
        // never invoked.
        getViewScope(view as? Fragment)?.launch {
            val intentKeyword = withContext(Dispatchers.IO) { searchSession.resolveDetailReturnIntent() }
            callback.invoke(intentKeyword)
        }
    }

    /**
     * Returns a scope only when the fragment is added and has a view, because viewLifecycleOwner
     * throws when there is no view.
     */
    private fun getViewScope(fragment: Fragment?): LifecycleCoroutineScope? {
        if (fragment == null || !fragment.isAdded || fragment.view == null) {
            return null
        }
        return fragment.viewLifecycleOwner.lifecycleScope
    }

    /**
     * Unlike listCallback, this callback logs no events and ignores loadMore. It passes the
     * pageNum it was given to the view as the position.
     */
    private class IntentRefreshCallback(private val seq: Int, private val presenter: ProductListPresenter, private val position: Int) : BaseApiCallback() {
        override fun onFailed(status: VipAPIStatus?) {
            if (seq != presenter.requestSeq) return
            presenter.view.onIntentRefreshFailed(status?.code ?: 0)
            presenter.showToastIfNeeded(true)
        }

        override fun onNetWorkError(status: VipAPIStatus?) {
            super.onNetWorkError(status)
            if (seq != presenter.requestSeq) return
            // When status is null, a network error reports -1, while onFailed reports 0.
            presenter.view.onIntentRefreshFailed(status?.code ?: -1)
            presenter.showToastIfNeeded(true)
        }

        override fun onSuccess(result: Any?, code: Int, message: String?, tid: String?) {
            if (seq != presenter.requestSeq) return // 已有更新的请求，丢弃过时结果
            val v = result as? ProductListEntityV2 ?: return
            presenter.applyTid(v, tid)
            presenter.view.onIntentRefreshSuccess(v, position)
            presenter.showToastIfNeeded(true)
        }
    }
}
