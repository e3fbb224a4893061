/*
 * Drives a detail screen that loads a list of goods, then pages through the remaining goods on
 * demand and shares the list. startRequestQDDetail fetches the first page together with the full
 * id list, keeps the full list in mAllItemList and the count already shown in mLastPos, and posts
 * the response to one of two LiveData fields. loadNextProductData depends on that state: it slices
 * the next ids out of the stored list and asks the repository for their details. mLoading keeps
 * page requests from overlapping. Both share methods build a ShareInfoV2Param and report the
 * outcome through a caller-supplied lambda.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.PermissionConfig
import app.netresult.BizResult
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.api.VipAPIStatus
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.reponse.AdpQDListDetail
import com.jalsalia.vswxk.main.model.reponse.QDQueryDetailResultV2
import com.jalsalia.vswxk.main.model.reponse.QDVipListData
import com.jalsalia.vswxk.main.model.reponse.QDVipListResult
import com.jalsalia.vswxk.main.model.reponse.SimpleGoodsItem
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.repository.QDRepository
import share.ShareInfoV2Api
import kotlinx.coroutines.launch

class QDDetailViewModel : ViewModel() {
    val mQDQueryDetailResultData = MutableLiveData<BizResult<QDQueryDetailResultV2>>()
    val mQDVipListResultData = MutableLiveData<BizResult<QDVipListResult>>()
    /**
     * Receives each later page's goods details; the first page arrives through one of the two
     * fields above, depending on mSource.
     */
    val mNextDataResultData = MutableLiveData<BizResult<BaseResult<List<GoodsListQueryEntity.GoodsListItemVo>>>>()

    /**
     * Full item list from the last detail response; later pages are sliced from it locally instead
     * of being queried by page.
     */
    private var mAllItemList = listOf<SimpleGoodsItem>()

    /**
     * 2 selects queryListV2 by mQDId; any other value selects queryMultiList by mQDType.
     */
    var mSource = 2

    var mQDId = ""

    var mQDType = ""

    /**
     * Becomes false only when the first response holds more items than its first page; paging sets
     * it back to true at the end.
     */
    var mIsEnd = true

    /**
     * Index in mAllItemList of the first item not yet loaded.
     */
    var mLastPos = 0
    var mLoading = false
    /**
     * Page size for later pages, also used as the first page's size when mSource is 2.
     */
    private val mNextPageGoodsNum = 14

    var mDestUrl = ""


    fun startRequestQDDetail(isNext: Boolean) {
        viewModelScope.launch {
            when (mSource) {
                2 -> {
                    // Asks for page 1 with 14 items.
                    val res = QDRepository.queryListV2(mQDId, 1, mNextPageGoodsNum)
                    // A failed result yields null data, so the list empties and mLastPos becomes
                    // 0.
                    val data = (res as? BizResult.SuccessResult<QDQueryDetailResultV2>)?.data?.data
                    mAllItemList = data?.allItemList ?: listOf()
                    val firstItemList = data?.listItemList ?: listOf()
                    mLastPos = firstItemList.size
                    // Example: a first page of 14 out of 30 items leaves 16 to load, so paging is
                    // enabled.
                    if (mLastPos < mAllItemList.size) {
                        mIsEnd = false
                    }

                    // Posted after the paging state is set, so observers that load the next page
                    // see the new mLastPos.
                    mQDQueryDetailResultData.value = res
                }

                else -> {
                    val res = QDRepository.queryMultiList(listOf(mQDType))
                    // Only the first entry of the returned list is used.
                    val data = (res as? BizResult.SuccessResult<QDVipListResult>)?.data?.data?.getOrNull(0)
                    mAllItemList = data?.allItemList ?: listOf()
                    val firstItemList = data?.itemList ?: listOf()
                    mLastPos = firstItemList.size
                    mDestUrl = data?.destUrl ?: ""
                    if (mLastPos < mAllItemList.size) {
                        mIsEnd = false
                    }
                    mQDVipListResultData.value = res
                }
            }
        }
    }

    fun loadNextProductData() {
        // A second call while a page is loading is ignored.
        if (mLoading) return

        mLoading = true

        // Example with 30 items: mLastPos 14 gives a next end of 28; the following call gives 42,
        // which is at least 30, so it clamps to 30 and marks the end.
        if (mLastPos >= 0 && mLastPos < mAllItemList.size) {
            val preLastPos = mLastPos
            // end of the next page, clamped to the list size
            val nextLastPos = if (mLastPos + mNextPageGoodsNum >= mAllItemList.size) {
                mIsEnd = true
                mAllItemList.size
            } else {
                mLastPos + mNextPageGoodsNum
            }
            // Advanced before the request finishes, so a call made after mLoading clears starts
            // from the new position.
            mLastPos = nextLastPos

            // mLoading is cleared in invokeOnCompletion, which runs whether the coroutine
            // completes, fails or is cancelled.
            viewModelScope.launch {
                val gidList = mAllItemList.subList(preLastPos, nextLastPos).map {
                    it.targetId
                }
                // The ids go to the repository as one comma-separated goodsIds value.
                val gidListStr = gidList.joinToString(",")

                val requestParams = LinkedHashMap<String, String>()
                requestParams["goodsIds"] = gidListStr
                mNextDataResultData.value = QDRepository.queryTargetDetail(requestParams)
            }.invokeOnCompletion { mLoading = false }
        } else {
            // Reached when every item is loaded or the list is empty.
            mIsEnd = true
            mLoading = false
        }
    }

    /**
     * Shares the list identified by mQDId, using the share type at index 4 of channelTypes.
     */
    fun doShareMyQD(
        model: AdpQDListDetail,
        entranceInfo: String,
        onResult: ((Boolean, String?, Any?, AdpQDListDetail, ShareInfoV2Param) -> Unit)
    ) {
        val param = ShareInfoV2Param().apply {
            adCode = model.adCode
            landUrl = model.destUrl
            shareId = mQDId
            shareType = PermissionConfig.channelTypes[4]
            localShareOwner = Constants.SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString()
            this.entranceInfo = entranceInfo
        }

        // The callback carries model and param so that onResult can report both.
        ShareInfoV2Api.getInstance().requestShareInfoV2(param, DoShareMyQDCallback(onResult, model, param))
    }

    /**
     * Forwards every outcome to onResult: failures and network errors report false, and success
     * reports true only when code is 1.
     */
    private class DoShareMyQDCallback(
        private val onResult: ((Boolean, String?, Any?, AdpQDListDetail, ShareInfoV2Param) -> Unit),
        private val model: AdpQDListDetail,
        private val param: ShareInfoV2Param,
    ) : BaseApiCallback() {
        override fun onFailed(data: Any?, code: Int, msg: String?) {
            super.onFailed(data, code, msg)
            onResult.invoke(false, msg, data, model, param)
        }

        override fun onNetWorkError(status: VipAPIStatus?) {
            super.onNetWorkError(status)
            onResult.invoke(false, status?.message, null, model, param)
        }

        override fun onSuccess(data: Any?, code: Int, msg: String?) {
            super.onSuccess(data, code, msg)
            onResult.invoke(code == 1, msg, data, model, param)
        }
    }

    /**
     * Shares a recommended list, sending every item id in model joined by commas and the share
     * type at index 11.
     */
    fun doShareRecQD(
        model: QDVipListData,
        entranceInfo: String,
        onResult: ((Boolean, String?, Any?, QDVipListData, ShareInfoV2Param) -> Unit),
    ) {
        val idList = model.allItemList.map { it.targetId }
        val idListStr = idList.joinToString(",")
        val param = ShareInfoV2Param().apply {
            adCode = model.adCode
            landUrl = model.destUrl
            qdType = mQDType
            shareType = PermissionConfig.channelTypes[11]
            this.entranceInfo = entranceInfo
            multiQdType = model.type
            goodIds = idListStr
            goodsListPageId = model.goodsListPageId
            localShareOwner = Constants.SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString()
        }

        ShareInfoV2Api.getInstance().requestShareInfoV2(param, DoShareRecQDCallback(onResult, model, param))
    }

    /**
     * Maps outcomes exactly as DoShareMyQDCallback does, for QDVipListData models.
     */
    private class DoShareRecQDCallback(
        private val onResult: ((Boolean, String?, Any?, QDVipListData, ShareInfoV2Param) -> Unit),
        private val model: QDVipListData,
        private val param: ShareInfoV2Param,
    ) : BaseApiCallback() {
        override fun onFailed(data: Any?, code: Int, msg: String?) {
            super.onFailed(data, code, msg)
            onResult.invoke(false, msg, data, model, param)
        }

        override fun onNetWorkError(status: VipAPIStatus?) {
            super.onNetWorkError(status)
            onResult.invoke(false, status?.message, null, model, param)
        }

        override fun onSuccess(data: Any?, code: Int, msg: String?) {
            super.onSuccess(data, code, msg)
            onResult.invoke(code == 1, msg, data, model, param)
        }
    }
}
