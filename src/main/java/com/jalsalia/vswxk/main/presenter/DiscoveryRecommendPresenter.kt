package com.jalsalia.vswxk.main.presenter

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.model.entity.MixStreamResult
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel
import com.jalsalia.vswxk.main.model.requestandresponse.DiscoveryRecommendModel
import com.jalsalia.vswxk.main.model.requestandresponse.DiscoveryRecommendPreferenceModel
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider
import com.jalsalia.vswxk.main.ui.util.HomeTabPopupUtil
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 发现页推荐列表：分页请求推荐商品流、偏好分类的读取与上报、商品曝光。
 * Results go to the callback on the main thread; a failed request reports the exception.
 */
class DiscoveryRecommendPresenter(private var callback: MixStreamResultCallback?) {

    private val scope = MainScope()
    private val requesting = AtomicBoolean()
    private val deserializer = MixStreamItemDeserializer()

    /** The page of the last request; 1 for a fresh list. */
    var pageNo = 1
        private set
    var actualOffset = -1
    var adCode: String? = null
    private var loadMore = false

    /** The categories last shown as chips; the chips stamp the ones the user picks. */
    private var preferenceCategories: List<DiscoveryRecommendModel.PreferenceCategory>? = null

    fun setCallback(callback: MixStreamResultCallback?) {
        this.callback = callback
    }

    fun isLoadMore(): Boolean = loadMore

    /**
     * A fresh load asks for page 1 (with firstProduct pinned to the top when given), a load-more
     * the next page from the last offset. A request while another is running is dropped.
     */
    @JvmOverloads
    fun requestListData(isLoadMore: Boolean, firstProduct: String? = "", contextId: String = "") {
        if (!requesting.compareAndSet(false, true)) {
            return
        }
        loadMore = isLoadMore
        val param = CommonPageGoodsListModel.Param()
        if (isLoadMore) {
            param.pageNo = pageNo + 1
            param.actualOffset = actualOffset
        } else {
            param.pageNo = 1
            param.actualOffset = -1
        }
        param.pageSize = 20
        param.adCode = adCode
        if (!TextUtils.isEmpty(firstProduct)) {
            param.topShowGoodsId = firstProduct
        }
        param.glec = ProductContextProvider.getContextData(contextId)
        scope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    MainController.getDiscoveryRecommendList(param, deserializer)
                }
                pageNo = param.pageNo
                callback?.onResult(result?.data)
            } catch (e: Throwable) {
                callback?.onException(e)
            } finally {
                requesting.set(false)
            }
        }
    }

    /**
     * A bubble on the discovery tab: reloads the list with the bubble's goods first.
     */
    fun performBubbleClick() {
        var goodsId = HomeTabPopupUtil.getInstance().currentGoodsId
        if (!TextUtils.isEmpty(goodsId)) {
            HomeTabPopupUtil.getInstance().resetMarquee()
            HomeTabPopupUtil.getInstance().clearGoodsListId()
        }
        if (TextUtils.equals(goodsId, "-1")) {
            goodsId = ""
        }
        requestListData(false, goodsId, "")
    }

    fun performBubbleClick(bubbleId: String?) {
        requestListData(false, bubbleId, "")
    }

    /**
     * The preference categories of the discovery page; they are kept for the upload.
     */
    fun requestBasicInfo(block: (DiscoveryRecommendModel.DiscoveryData?, VipAPIStatus?) -> Unit) {
        MainManager.getDiscoveryBasicInfo(DiscoveryRecommendModel.BasicInfoParams()) { data, status ->
            preferenceCategories = data?.list
            block(data, status)
        }
    }

    /**
     * Uploads the picked categories (their chips stamp the pick time), ranked in the order they
     * were picked.
     */
    fun uploadUserPreferenceCategory(block: (Boolean, String?) -> Unit) {
        val picked = preferenceCategories.orEmpty()
            .filter { it._timeStamp > 0 }
            .sortedBy { it._timeStamp }
        val selected = picked.mapIndexed { index, category ->
            DiscoveryRecommendPreferenceModel.SelectedCategory().apply {
                category1stId = category.category1stId ?: category.id?.toString()
                rank = index + 1
            }
        }
        val params = DiscoveryRecommendPreferenceModel.Params()
        params.data = JsonUtils.toJson(selected)
        MainManager.saveDiscoveryPreference(params) { _, status ->
            // A success (code 1) comes without a status.
            block(status == null, status?.message)
        }
    }

    /**
     * Reports the goods rows now visible in the list.
     */
    fun sendProductListExposeCp(recyclerView: RecyclerView, contextId: String?) {
        val first = ViewUtils.getRvFirstVisibleItem(recyclerView)
        if (first == RecyclerView.NO_POSITION) {
            return
        }
        val last = ViewUtils.getRvLastVisibleItem(recyclerView)
        if (last < first || last - first > recyclerView.childCount) {
            return
        }
        val goodsIds = ArrayList<String>()
        val indexes = ArrayList<String>()
        for (i in first..last) {
            val child = recyclerView.getChildAt(i - first) ?: continue
            val holder = recyclerView.getChildViewHolder(child)
            if (holder is VipProductItemHolder) {
                val data = holder.wrapItemData?.data
                val goods = when (data) {
                    is GoodsListQueryEntity.GoodsListItemVo -> data
                    is MixStreamGoodsItem -> data.goodsItem
                    else -> null
                }
                if (goods != null) {
                    goodsIds.add(goods.targetId)
                    indexes.add(i.toString())
                }
            }
        }
        if (goodsIds.isEmpty()) {
            return
        }
        val params = JsonObject()
        params.addProperty("ad_code", adCode)
        params.addProperty("goodslist", TextUtils.join(",", goodsIds))
        params.addProperty("index", TextUtils.join(",", indexes))
        EventTracker.logActivityWithParam("active_weixiangke_list_item_expose", params.toString())
    }
}
