/*
 * Backs a share-success screen: one request builds the header modules, and a second pages through
 * a goods list, and both post a GoodsShareUiState to the same LiveData.
 * requestGoodsShareSuccessData should run first, because it fills goodsListId, adCode and
 * cat1stId, and requestGoodsList does nothing until goodsListId is set. pageNo, actualOffset and
 * itemIndex carry paging state from one requestGoodsList call to the next. Exposure events are
 * sent when modules are built and, from the visible goods rows, when reportVisibleItemsExpose is
 * called.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.LogUtils
import com.synerel.sdk.logger.EventLogger
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.fragment.UserFragment
import com.jalsalia.vswxk.main.ui.repository.GoodsShareRepository
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.productitem.model.WrapItemData
import app.netresult.BizResult
import kotlinx.coroutines.launch
import org.json.JSONObject

class GoodsShareSuccessViewModel: ViewModel() {

    /**
     * The caller must set this and shareCode, or requestGoodsShareSuccessData returns without a
     * request.
     */
    var activityId: String? = null
    var activityType: String? = null
    /**
     * Filled from todayHotSale and passed as the category argument of each goods page request.
     */
    private var cat1stId: String? = null
    var shareCode: String? = null
    /**
     * Sent as ad_code in every module exposure event.
     */
    var shareAdCode: String? = null
    var goodsListId: String? = null
    /**
     * Running position given to goods items; it is never reset, so numbering continues across
     * pages.
     */
    private var itemIndex = 0
    /**
     * Sent as ad_code in list item exposure events.
     */
    var adCode: String? = null

    /**
     * Starts at 1 and only advances after a successful page.
     */
    private var pageNo = 1
    /**
     * Starts at -1 and is replaced by the server's actualOffset after each success, falling back
     * to -1 when absent.
     */
    private var actualOffset = -1

    /**
     * Both requests publish here, so observers tell the two results apart by which fields are set.
     */
    val stateLiveData = MutableLiveData<GoodsShareUiState>()

    fun requestGoodsList() {
        viewModelScope.launch {
            // Local copy so the null check smart-casts for the repository call.
            val goodsListId = goodsListId
            if (goodsListId.isNullOrEmpty()) return@launch

            val result = GoodsShareRepository.getGoodsList(goodsListId, pageNo, actualOffset, cat1stId)

            val uiState = GoodsShareUiState()
            if (result is BizResult.SuccessResult) {
                val entity = result.data?.data
                val list = entity?.list
                actualOffset = entity?.actualOffset ?: -1
                val dataList = mutableListOf<WrapItemData>()
                if (!list.isNullOrEmpty()) {
                    // Only the first non-empty page prepends an item of type 65556 with no data
                    // and sets notifyToRefresh.
                    if (pageNo == 1) {
                        dataList.add(WrapItemData(65556, null))
                        uiState.notifyToRefresh = true
                    }
                    // With 10 items on page 1 they get _index 0 to 9, and page 2 starts at 10.
                    list.forEach {
                        it._index = itemIndex++
                        dataList.add(WrapItemData(65554, it))
                    }
                }
                uiState.newData = dataList
                uiState.isLoadMore = false
                // A null entity or a missing end flag counts as not complete, so more pages may be
                // requested.
                uiState.isComplete = entity?.end == true
                // Advances even when the page came back empty.
                pageNo++
            } else {
                uiState.newData = emptyList()
                uiState.isLoadMore = false
                uiState.isComplete = true
            }
            stateLiveData.value = uiState
        }
    }

    fun requestGoodsShareSuccessData() {
        viewModelScope.launch {
            val activityId = this@GoodsShareSuccessViewModel.activityId
            if (activityId.isNullOrEmpty()) return@launch
            val shareCode = this@GoodsShareSuccessViewModel.shareCode
            if (shareCode.isNullOrEmpty()) return@launch
            val result = GoodsShareRepository.getGoodsShareSuccess(activityId, shareCode)
            if (result is BizResult.SuccessResult) {
                val entity = result.data?.data
                val todayHotSale = entity?.todayHotSale
                // The list settings are only overwritten when a non-empty goodsListId arrives;
                // otherwise earlier values remain.
                if (!todayHotSale?.goodsListId.isNullOrEmpty()) {
                    goodsListId = todayHotSale?.goodsListId
                    adCode = todayHotSale?.adCode
                    cat1stId = todayHotSale?.cat1stId
                }
                val gradeInfo = entity?.gradeInfo
                val dataList: MutableList<WrapItemData> = arrayListOf()
                // Exactly one of the grade item or the category item is added, and the category
                // item is added even when catInfo is null.
                if (gradeInfo != null && !gradeInfo.shareScore.isNullOrEmpty()) {
                    dataList.add(WrapItemData(65552, gradeInfo))
                } else {
                    dataList.add(WrapItemData(65553, entity?.catInfo))
                }

                val contentInfo = entity?.contentInfo
                contentInfo?.let {
                    var shareType = it.shareType
                    // Activity share types add a 65559 item; INSTANT reports exposure type "2" and
                    // the others "1".
                    if (TextUtils.equals(shareType, "INSTANT")
                        || TextUtils.equals(shareType, "ACT_COMMISSION_COUNT")
                        || TextUtils.equals(shareType, "ACT_ORDER_USER_COUNT")
                        || TextUtils.equals(shareType, "ACT_CPA")
                        || TextUtils.equals(shareType, "ACT_ORDER_COUNT_COMPARE")
                        || TextUtils.equals(shareType, "ACT_ORDER_COUNT")
                        || TextUtils.equals(shareType, "ACT_ORDER_COUNT")
                        || TextUtils.equals(shareType, "ACT_GMV_CIRCLE_COMPARE")
                        || TextUtils.equals(shareType, "ACT")) {
                        dataList.add(WrapItemData(65559, it))
                        val type = if (TextUtils.equals(shareType, "INSTANT")) {
                            "2"
                        } else {
                            "1"
                        }
                        reportActivityExpose(type)
                    }
                    if (TextUtils.equals(shareType, "redEnvelope")) {
                        dataList.add(WrapItemData(65560, it))
                        reportActivityExpose("3")
                    }
                    // superAllowance is shown only when it carries goods.
                    if (TextUtils.equals(shareType, "superAllowance")
                        && !it.goodsList.isNullOrEmpty()) {
                        dataList.add(WrapItemData(65561, it))
                        reportActivityExpose("5")
                    }
                    // The content coupon is added whatever the shareType is, and it reports "4",
                    // while a touch coupon uses the same item type but reports "7".
                    it.couponInfo?.let {
                        dataList.add(WrapItemData(65557, it))
                        reportActivityExpose("4")
                    }
                }
                val touchInfoEntity = entity?.touchInfo
                if (touchInfoEntity != null) {
                    touchInfoEntity.couponInfo?.let {
                        dataList.add(WrapItemData(65557, it))
                        reportActivityExpose("7")
                    }
                    touchInfoEntity.workWxInfo?.let {
                        dataList.add(WrapItemData(65558, it))
                        reportActivityExpose("6")
                    }
                }
                // The success state sets only newData, leaving the other fields at their defaults.
                val uiState = GoodsShareUiState()
                uiState.newData = dataList
                stateLiveData.value = uiState
            } else if (result is BizResult.ErrorResult) {
                val uiState = GoodsShareUiState()
                uiState.errorCode = result.errorCode
                stateLiveData.value = uiState
            } else {
                val uiState = GoodsShareUiState()
                // A fixed -101 is used for any result that is neither success nor error.
                uiState.errorCode = -101
                stateLiveData.value = uiState
            }
        }
    }

    /**
     * Sends one exposure event for each module added, tagged with shareAdCode and the given type.
     */
    private fun reportActivityExpose(activityType: String?) {
        val param = JsonObject()
        param.addProperty("ad_code", shareAdCode)
        param.addProperty("activity_type", activityType)
        EventLogger.sendEvent("active_weixiangke_share_succed_module_expose", param)
    }

    /**
     * Collects targetId of each visible goods row and sends them together in one event.
     */
    fun reportVisibleItemsExpose(recyclerView: RecyclerView) {
        val firstVisible: Int = ViewUtils.getRvFirstVisibleItem(recyclerView)
        if (firstVisible == RecyclerView.NO_POSITION) {
            return
        }
        val lastVisible: Int = ViewUtils.getRvLastVisibleItem(recyclerView)
        if (lastVisible < firstVisible) {
            return
        }
        // Children are indexed relative to firstVisible, so the span must fit the attached
        // children; with first 3 and last 7 the span is 4 and children 0 to 4 are read.
        val needInvisibleCount: Int = lastVisible - firstVisible
        if (needInvisibleCount > recyclerView.childCount) {
            return
        }
        val exposedProductIds = mutableListOf<String>()
        for (i in firstVisible..lastVisible) {
            // Each row has its own try, so one failing child does not stop the rest from being
            // read.
            try {
                val child: View = recyclerView.getChildAt(i - firstVisible)
                if (child.parent != null) {
                    val holder = recyclerView.getChildViewHolder(child)
                    // Only product rows count, so header module rows are skipped.
                    if (holder is VipProductItemHolder) {
                        val wrapData = holder.wrapItemData
                        val goodsInfo = wrapData?.data
                        if (goodsInfo is GoodsListQueryEntity.GoodsListItemVo) {
                            exposedProductIds.add(goodsInfo.targetId)
                        }
                    }
                }
            } catch (ex: Exception) {
                Log.w(UserFragment::class.java.simpleName, ex)
            }
        }
        // No event is sent when no goods row is visible.
        if (exposedProductIds.isNotEmpty()) {
            try {
                // product_id is a comma-joined list, for example "a,b" for two visible goods.
                val jsonObject = JSONObject()
                    .put("ad_code", adCode)
                    .put("product_id", TextUtils.join(",", exposedProductIds))
                val jsonStr = jsonObject.toString()
                LogUtils.debug(GoodsShareSuccessViewModel::class.java, "checkSendExpose\uff1a$jsonStr")
                EventLogger.sendJsonEvent("active_weixiangke_list_item_expose", jsonObject)
            } catch (ex: Exception) {
                Log.w(UserFragment::class.java.simpleName, ex)
            }
        }
    }

}
