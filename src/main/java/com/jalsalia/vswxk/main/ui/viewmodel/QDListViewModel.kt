/*
 * Loads the user's own paged list and, on first-page loads, a recommended list, then flattens both
 * into WrapItemData rows. The rows are published through mRequestResultData as (isNext, rows),
 * where null rows mean the load failed. startRequestData and startSimpleRequestData share the
 * mIsLoading guard, the pageNo counter and mIsLast, so a call made while a load is running is
 * dropped rather than queued. setData publishes entries the caller supplies, with no request.
 * Delete and share requests go through callback classes that report back through the lambdas
 * passed in.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synerel.sdk.base.utils.CoroutineExt
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.main.controller.QDController
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.reponse.QDVipListData
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.repository.QDRepository
import com.jalsalia.vswxk.productitem.model.WrapItemData
import kotlinx.coroutines.launch
import app.netresult.BizResult
import share.ShareInfoV2Api
import app.config.PermissionConfig

class QDListViewModel : ViewModel() {
    private var mIsLoading = false
    private var pageNo = 1
    /**
     * Starts as true and is overwritten only by setData or a successful load. A failed load leaves
     * the previous value.
     */
    var mIsLast = true
    val mRequestResultData = MutableLiveData<Pair<Boolean, List<WrapItemData>?>>()

    /**
     * Rows are told apart by the integer given to WrapItemData. Kinds 1 and 3 carry an empty
     * string, kind 2 carries the whole recommended list as a single row, and kind 4 carries one
     * own entry.
     */
    private fun createRecTitleData(): WrapItemData {
        return WrapItemData(1, "")
    }

    private fun createRecItemData(dataList: List<QDVipListData>): WrapItemData {
        return WrapItemData(2, dataList)
    }

    private fun createMyTitleData(): WrapItemData {
        return WrapItemData(3, "")
    }

    /**
     * Adds rows to itemList in place and returns that same list. The callers here ignore the
     * returned value.
     */
    private fun appendMyItemData(
        pageResult: List<AdpUserJingXuanListQueryResultItem>,
        itemList: MutableList<WrapItemData>
    ): List<WrapItemData> {
        for (item in pageResult) {
            itemList.add(WrapItemData(4, item))
            // A goods list that is empty, but not null, is replaced by one placeholder item
            // flagged _isEmpty, so afterwards it holds one element. A null list is left as it is.
            // This mutates the caller's entry objects.
            if (item.listItemList != null && item.listItemList.isEmpty()) {
                val vo = GoodsListQueryEntity.GoodsListItemVo()
                vo._isEmpty = true
                val tempList = arrayListOf<GoodsListQueryEntity.GoodsListItemVo>()
                tempList.add(vo)
                item.listItemList = tempList
            }
        }
        return itemList
    }

    /**
     * 设置数据
     */
    fun setData(
        dataList: List<AdpUserJingXuanListQueryResultItem>,
        isLast: Boolean
    ) {
        // Publishes with false as the flag, the same flag a first-page load uses.
        mIsLast = isLast
        val itemList = arrayListOf<WrapItemData>()
        appendMyItemData(dataList, itemList)
        mRequestResultData.value = Pair(false, itemList)
    }

    /**
     * 我的精选列表
     */
    internal suspend fun startRequestMyQDList(isNext: Boolean): AdpUserJingXuanListQueryEntity? {
        // pageNo changes before the request is sent. A failed next-page request steps it back.
        if (isNext) {
            pageNo++
        } else {
            // A refresh resets to page 1, and pageNo stays at 1 even if that request fails.
            pageNo = 1
        }
        val paramMap = LinkedHashMap<String, String>()
        paramMap["queryGoods"] = "false"
        paramMap["pageNo"] = pageNo.toString()
        paramMap["pageSize"] = "5"
        var entity: AdpUserJingXuanListQueryEntity? = null
        val result = QDRepository.queryQdList(paramMap)
        if (result is BizResult.SuccessResult) {
            // A non-success result, or a success with no nested data, leaves entity null.
            entity = result.data?.data
        }
        if (entity == null && isNext) {
            pageNo--
        }
        return entity
    }

    /**
     * 精选推荐列表
     */
    internal suspend fun startRequestRecommendQDList(isNext: Boolean): List<QDVipListData>? {
        // Next-page loads never fetch recommendations, so that section appears only with the first
        // page.
        if (isNext) {
            return null
        }
        var list: List<QDVipListData>? = null
        val types = listOf("1", "2", "3", "4")
        val result = QDRepository.queryMultiList(types)
        if (result is BizResult.SuccessResult) {
            list = result.data?.data
        }
        return list
    }

    /**
     * 获取数据
     */
    fun startRequestData(isNext: Boolean) {
        if (mIsLoading) {
            return
        }
        mIsLoading = true
        viewModelScope.launch {
            // Both jobs are created before either is awaited, and the recommended result is
            // awaited first.
            val recQDListJob = CoroutineExt.async {
                startRequestRecommendQDList(isNext)
            }
            val myQDListJob = CoroutineExt.async {
                startRequestMyQDList(isNext)
            }
            val recQDList = recQDListJob.await()
            val myQDList = myQDListJob.await()
            // If the own list fails, null is published and any recommendations that arrived are
            // discarded.
            if (myQDList == null) {
                mRequestResultData.setValue(Pair(isNext, null))
                return@launch
            }

            mIsLast = myQDList.isLast
            val itemList = arrayListOf<WrapItemData>()
            // On a first-page success the row order is: rec title, rec list row, own title, then
            // one row per entry. For example, three entries give six rows. If the recommendations
            // failed, the first two rows are absent.
            recQDList?.run {
                itemList.add(createRecTitleData())
                itemList.add(createRecItemData(this))
            }
            if (!isNext) {
                itemList.add(createMyTitleData())
            }
            appendMyItemData(myQDList.pageResult, itemList)
            mRequestResultData.value = Pair(isNext, itemList)
        }.invokeOnCompletion {
            // Runs however the coroutine ends, including the early return and cancellation, so the
            // next load is not blocked.
            mIsLoading = false
        }
    }

    /**
     * 只请求我的精选列表数据
     */
    fun startSimpleRequestData(isNext: Boolean) {
        if (mIsLoading) {
            return
        }
        mIsLoading = true
        viewModelScope.launch {
            // Same paging as startRequestData, but with no recommendations and no own-title row,
            // even on the first page.
            val myQDList = startRequestMyQDList(isNext)
            if (myQDList == null) {
                mRequestResultData.value = Pair(isNext, null)
                return@launch
            }
            mIsLast = myQDList.isLast
            val itemList = arrayListOf<WrapItemData>()
            appendMyItemData(myQDList.pageResult, itemList)
            mRequestResultData.value = Pair(isNext, itemList)
        }.invokeOnCompletion {
                mIsLoading = false
            }
    }

    /**
     * 删除精选
     */
    fun deleteQD(
        model: AdpUserJingXuanListQueryEntity.AdpUserJingXuanListModel,
        position: Int,
        onSuccess: ()->Unit
    ) {
        // onSuccess runs only when the server answers with code 1 and Boolean true.
        val callback = DeleteQDCallback(onSuccess)
        QDController.getInstance().delQD(model.id, callback)
    }

    /**
     * 分享我的精选
     */
    fun doShareMyQD(
        model: AdpUserJingXuanListQueryResultItem,
        entranceInfo: String,
        onResult: (Boolean, String?, Any?, AdpUserJingXuanListQueryResultItem, ShareInfoV2Param) -> Unit
    ) {
        // The share parameters come from the entry's listModel, and shareId is that model's id as
        // a string.
        val param = ShareInfoV2Param().also {
            it.adCode = model.listModel.adCode
            it.landUrl = model.listModel.destUrl
            it.shareType = PermissionConfig.channelTypes[4]
            it.shareId = model.listModel.id.toString()
            it.entranceInfo = entranceInfo
            it.localShareOwner = Constants.SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString()
        }
        val callback = ShareQDItemCallback(onResult, model, param)
        ShareInfoV2Api.getInstance().requestShareInfoV2(param, callback)
    }

    /**
     * 分享推荐精选
     */
    fun doShareRecQD(
        model: QDVipListData,
        entranceInfo: String,
        onResult: (Boolean, String?, Any?, QDVipListData, ShareInfoV2Param) -> Unit
    ) {
        // Joins the targetId of every goods item with commas. For example, targets 7 and 9 give
        // "7,9".
        val goodsIds = model.allItemList.map { it.targetId }.toList().joinToString(",")
        val param = ShareInfoV2Param().also {
            it.adCode = model.adCode
            it.landUrl = model.destUrl
            it.shareType = PermissionConfig.channelTypes[11]
            it.entranceInfo = entranceInfo
            // The type is sent twice: as-is in multiQdType and as a string in qdType.
            it.multiQdType = model.type
            it.qdType = model.type.toString()
            it.goodsListPageId = model.goodsListPageId
            it.goodIds = goodsIds
            it.localShareOwner = Constants.SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString()
        }
        val callback = ShareRecQDCallback(onResult, model, param)
        ShareInfoV2Api.getInstance().requestShareInfoV2(param, callback)
    }
}
