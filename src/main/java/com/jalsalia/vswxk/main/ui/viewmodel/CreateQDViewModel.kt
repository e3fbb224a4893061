/*
 * A view model for a screen that creates a product list, or edits one when mIsEditQDId is set. In
 * edit mode, startRequestCreateConfig loads the first page of items plus the full id list
 * (allItemList). It keeps the id list in mAllItemList and mAllItemMap and sets the paging cursor
 * mLastPos and the flag mIsEnd. loadNextProductData then walks the rest of mAllItemList in chunks
 * of 14, fetching details by id, and editQD uses fillingSurplusProducts to also send items that
 * were never loaded. Results reach the UI through the LiveData fields, with a type tag marking
 * refresh or next-page data, so startRequestCreateConfig must finish before paging or editing
 * relies on the cursor.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.netresult.BizResult
import app.res2.StringRes
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.net.util.NetErrorMapper
import com.jalsalia.vswxk.main.constants.LoadState
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.reponse.AdpQDListDetail
import com.jalsalia.vswxk.main.model.reponse.EditListItem
import com.jalsalia.vswxk.main.model.reponse.QDCreateConfigData
import com.jalsalia.vswxk.main.model.reponse.QDMultiEnumData
import com.jalsalia.vswxk.main.model.reponse.SimpleGoodsItem
import com.jalsalia.vswxk.main.ui.repository.QDRepository
import java.util.Collections
import kotlinx.coroutines.launch

/**
 * 创建清单ViewModel
 */
class CreateQDViewModel : ViewModel() {

    /**
     * An empty value means a new list is being created; a non-empty value turns on the edit-mode
     * paths in startRequestCreateConfig and isProductExist.
     */
    var mIsEditQDId = ""  //编辑清单id
    var goodsListPageId = "" //清单加载id
    /**
     * Index in mAllItemList of the first item whose details are not loaded yet; set to the first
     * page size, then advanced by loadNextProductData.
     */
    var mLastPos: Int = 0
    /**
     * Starts true, so a new list never pages and fillingSurplusProducts returns nothing; only set
     * to false when the first edit page is shorter than allItemList.
     */
    var mIsEnd: Boolean = true
    /**
     * Guards loadNextProductData so only one page request runs at a time; reset when the request's
     * coroutine completes.
     */
    var mLoading: Boolean = false
    /**
     * Keyed by targetId; editQD reads the server-side id from here, and goods added on this screen
     * get a null id.
     */
    var mAllItemMap: MutableMap<String, SimpleGoodsItem> = mutableMapOf() //清单内所有标签数据
    /**
     * Default of 200, replaced by the first config entry's maxListSize when the config request
     * succeeds.
     */
    var mMaxProductSize: Int = 200

    //切换清单使用的position位置
    var mSwitchQDPos = 0
    //切换内容使用的position位置
    var mSwitchContentPos = 0

    //清单多条游选择器数据源
    val mMultiEnumData = MutableLiveData<List<QDMultiEnumData>>()
    //配置数据(清单配置数据,清单商品数据)
    val mConfigData = MutableLiveData<Pair<AdpQDListDetail?, List<QDCreateConfigData>?>>()
    //清单商品数据源
    //first = 0表示刷新数据，1表示分页数据
    val mQDProductData = MutableLiveData<Pair<Int, List<GoodsListItemVo>>>()
    //加载状态
    val mLoadState = MutableLiveData<LoadState>()

    //默认分页数量
    private val PAGE_ITEM_SIZE = 14



    //所有的标签集合
    private var mAllItemList: List<SimpleGoodsItem> = listOf()


    /**
     * The TYPE values are the first element of the mQDProductData pair: refresh is posted by
     * startRequestCreateConfig and clearAllProducts, and next-page data by loadNextProductData.
     */
    companion object {
        const val TYPE_REFRESH_DATA = 0  //刷新数据
        const val TYPE_NEXT_DATA = 1  //分页数据
        const val TYPE_ADD_TOP_DATA = 2  //添加到列表顶部数据
        const val LOADING_ERROR = "LOADING_ERROR"
        const val LOADING_SUCCESS = "LOADING_SUCCESS"
        const val LOADING_EMPTY = "LOADING_SUCCESS"
    }

    /**
     * 新建清单
     */
    fun createQD(
        context: Context,
        title: String,
        subTitle: String,
        dataList: List<GoodsListItemVo>,
        onSuccess: (Long) -> Unit

    ) {
        // The dialog is dismissed in invokeOnCompletion, so it closes whether the request
        // succeeds, fails or the coroutine is cancelled.
        ProgressDialogHelper.showDialog(context)
        val params = mutableMapOf<String, String>()
        params["goodsListPageId"] = goodsListPageId
        params["jxName"] = title
        params["listDesc"] = subTitle
        // Ids are comma-joined in the order of dataList; an empty list sends an empty string.
        params["createGoodsIds"] = dataList.joinToString(",") { it.targetId }

        viewModelScope.launch {
            val result = QDRepository.createQd(params)

            if (result is BizResult.SuccessResult) {

                if (!TextUtils.isEmpty(result.successMsg)) {
                    ToastUtils.showLongToast(result.successMsg)
                }
                (result.data?.data)?.let {
                    onSuccess(it)
                }

            } else if (result is BizResult.ErrorResult) {
                if (!TextUtils.isEmpty(result.errorMsg)) {
                    ToastUtils.showLongToast(result.errorMsg)
                }
            } else if (result is BizResult.ThrowableResult) {
                ToastUtils.showLongToastResId(StringRes.requestFailTip)

            }
        }
            .invokeOnCompletion {
                ProgressDialogHelper.dismissDialog()

            }

    }

    /**
     * 修改清单
     */
    fun editQD(
        context: Context,
        title: String,
        subTitle: String,
        dataList: List<GoodsListItemVo>,
        onSuccess: (Long) -> Unit

    ) {
        ProgressDialogHelper.showDialog(context)

        // Values are typed Any because the whole body is serialized to JSON and sent as the single
        // _params entry.
        val paramBody = mutableMapOf<String, Any>()

        // Items on screen come first, in screen order, followed by the not-yet-loaded ones, so the
        // saved order matches what the user sorted.
        val firstItems = dataList.map {
            EditListItem(id = mAllItemMap[it.targetId]?.id, targetId = it.targetId)

        }
        // Example: 30 items with mLastPos 14 and nothing removed gives lastItems for indices 14 to
        // 29, minus any of those the user already has on screen.
        val allItemList = fillingSurplusProducts(dataList)
        val lastItems = allItemList.map {
            EditListItem(id = mAllItemMap[it.targetId]?.id, targetId = it.targetId)
        }
        val listAll = mutableListOf<Any>().apply {
            addAll(firstItems)
            addAll(lastItems)
        }
        paramBody["goodsListPageId"] = goodsListPageId
        paramBody["jxName"] = title
        paramBody["qdFlowVersion"] = "V2"
        paramBody["id"] = mIsEditQDId
        paramBody["listDesc"] = subTitle
        paramBody["listItemList"] = listAll
        val params = mapOf("_params" to JsonUtils.toJson(paramBody))

        viewModelScope.launch {
            val result = QDRepository.editQd(params)
            // Stays "1" for a success with data; the error branches replace it with the server
            // error code or a mapped throwable code.
            var code = "1"

            if (result is BizResult.SuccessResult) {
                if (!TextUtils.isEmpty(result.successMsg)) {
                    ToastUtils.showLongToast(result.successMsg)
                }
                //成功但没有返回数据时不上报结果
                val data = result.data?.data ?: return@launch
                onSuccess(data)
            } else if (result is BizResult.ErrorResult) {
                if (!TextUtils.isEmpty(result.errorMsg)) {
                    ToastUtils.showLongToast(result.errorMsg)
                }
                code = "${result.errorCode}"
            } else if (result is BizResult.ThrowableResult) {
                ToastUtils.showLongToastResId(StringRes.requestFailTip)
                code = NetErrorMapper.toErrorCode(result.throwable)
            }

            val codeJson = JsonObject()
            codeJson.addProperty("code",code)
            // Logged once per finished edit request, carrying the code chosen above.
            EventTracker.logActivityWithParam("active_weixiangke_qd_create_result",codeJson)

        }
            .invokeOnCompletion {
                ProgressDialogHelper.dismissDialog()
            }


    }


    /**
     * 开始加载配置数据(1.清单详情,2.清单商品,3.清单配置数据)
     */
    fun startRequestCreateConfig() {

        viewModelScope.launch {

            //2.清单商品
            var detailResult: AdpQDListDetail? = null
            // Only in edit mode: page 1 of size PAGE_ITEM_SIZE is requested, and the response also
            // carries the full id list.
            if (!TextUtils.isEmpty(mIsEditQDId)) {
                val result = QDRepository.queryListV2(mIsEditQDId, 1, PAGE_ITEM_SIZE)
                if (result is BizResult.SuccessResult) {
                    detailResult = result.data?.data
                    val listItemList = detailResult?.listItemList ?: listOf()
                    // Example: a first page of 14 with 30 ids in allItemList gives mLastPos 14 and
                    // mIsEnd false.
                    this@CreateQDViewModel.mLastPos = listItemList.size
                    //标记是否还有未加载的数据，如果有需要继续分页
                    val allItemList = detailResult?.allItemList ?: listOf()
                    if (listItemList.size < allItemList.size) {
                        this@CreateQDViewModel.mIsEnd = false
                    }
                    // The map is not cleared first; entries with the same targetId are
                    // overwritten.
                    allItemList.forEach {
                        this@CreateQDViewModel.mAllItemMap[it.targetId] = it
                    }
                    this@CreateQDViewModel.mAllItemList = allItemList
                    mQDProductData.value = Pair(TYPE_REFRESH_DATA, listItemList)
                }
            }

            //3.清单配置数据
            var createConfigData: List<QDCreateConfigData>? = null
            // Runs after the detail request in both modes; on failure createConfigData stays null
            // and mMaxProductSize keeps its previous value.
            val createConfigResult = QDRepository.queryCreateConfig()
            if (createConfigResult is BizResult.SuccessResult) {
                createConfigData = createConfigResult.data?.data
                this@CreateQDViewModel.mMaxProductSize = createConfigData?.getOrNull(0)?.maxListSize ?: 200
            }
            //发布数据
            mConfigData.value = Pair(detailResult, createConfigData)
        }
    }


    /**
     * 获取当前选择的清单下数据
     */
    fun getCurQDMultiEnumData(): QDMultiEnumData? {
        val listData = mMultiEnumData.value
        if (listData == null || listData.isEmpty()) {
            return null
        }
        // getOrNull makes an out-of-range mSwitchQDPos return null instead of throwing.
        return listData.getOrNull(this@CreateQDViewModel.mSwitchQDPos)
    }

    /**
     * 开始请求清单下拉多条选择数据
     */
    fun startRequestMultiEnum() {
        viewModelScope.launch {
            val result = QDRepository.queryMultiEnum(listOf("1", "2", "3", "5"))
            if (result is BizResult.SuccessResult) {
                // Entries with totalNum 0 are dropped; a success without data still publishes an
                // empty list.
                var listData = result.data?.data?.filter { it.totalNum > 0 }?.toMutableList() ?: mutableListOf()
                //找到默认数据,添加到第一位
                val findItem = listData.find { it.type == "5" }
                if (findItem != null) {
                    findItem.name = "默认" + findItem.name
                    listData.remove(findItem)
                    listData.add(0, findItem)
                }
                mMultiEnumData.value = listData
            }
        }
    }

    /**
     * 刷新切换内容的position  position在0到max-1中循环切换
     */
    fun refreshSwitchContentPos(max: Int): Int {
        // Cycles through 0 to max-1; with max 3 the values go 1, 2, 0, 1. A max of 1 or less
        // always yields 0.
        if (mSwitchContentPos >= max - 1) {
            this@CreateQDViewModel.mSwitchContentPos = 0
        } else {
            this@CreateQDViewModel.mSwitchContentPos++
        }
        return this@CreateQDViewModel.mSwitchContentPos
    }

    /**
     * 更新清单商品数据
     */
    fun updateQDProductData(pair: Pair<Int, List<GoodsListItemVo>>) {
        mQDProductData.value = pair
    }

    /**
     * 加载下一页商品数据
     */
    fun loadNextProductData() {
        //当时loading == true的时候，不进行加载数据
        if (this@CreateQDViewModel.mLoading) {
            return
        }
        this@CreateQDViewModel.mLoading = true
        val start = this@CreateQDViewModel.mLastPos
        val end: Int
        val size = mAllItemList.size
        // Example with 30 ids: mLastPos 14 gives end 28; the next call gives 28+14 ≥ 30, so end is
        // 30 and mIsEnd becomes true. A further call finds 30 outside the range and returns at
        // once.
        if (this@CreateQDViewModel.mLastPos in 0 until size) {
            if (this@CreateQDViewModel.mLastPos + PAGE_ITEM_SIZE >= size) {
                end = size
                this@CreateQDViewModel.mIsEnd = true
            } else {
                end = this@CreateQDViewModel.mLastPos + PAGE_ITEM_SIZE
            }
            // The cursor moves before the request is sent, and start and end are captured for the
            // coroutine.
            this@CreateQDViewModel.mLastPos = end
        } else {
            this@CreateQDViewModel.mIsEnd = true
            this@CreateQDViewModel.mLoading = false
            return
        }
        //请求数据
        viewModelScope.launch {
            val items = mAllItemList.subList(start, end)
            val ids = items.joinToString(",") { it.targetId }
            val params = mutableMapOf<String, String>()
            params["goodsIds"] = ids
            val result = QDRepository.queryTargetDetail(params)
            if (result is BizResult.SuccessResult) {
                val listData = result.data?.data ?: emptyList()
                mQDProductData.value = Pair(TYPE_NEXT_DATA, listData)

            } else {
                //请求失败
                mLoadState.value = LoadState.Error

            }
        }.invokeOnCompletion {
            this@CreateQDViewModel.mLoading = false
        }
    }

    /**
     * 商品排序交换数据
     */
    fun reSortListAdapter(dataList: List<GoodsListItemVo>, fromPosition: Int, toPosition: Int) {
        // Moves the item at fromPosition to toPosition by adjacent swaps; from 1 to 4 swaps (1,2),
        // (2,3) and (3,4). dataList must be mutable at runtime, or Collections.swap throws.
        if (dataList.isEmpty()) {
            return
        }
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(dataList, i, i + 1)
            }
        } else if (toPosition + 1 <= fromPosition) {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(dataList, i, i - 1)
            }
        }
    }

    /**
     * 判断商品数据是否存在清单列表或者所有数据列表中
     * true表示存在，false表示不存在
     */
    fun isProductExist(targetId: String, dataList: List<GoodsListItemVo>): Boolean {
        if (dataList.any { it.targetId == targetId }) {
            return true
        }
        // In edit mode the items not yet loaded are checked too. For a new list only dataList is
        // checked.
        return !TextUtils.isEmpty(mIsEditQDId) && mAllItemList.drop(mLastPos).any { it.targetId == targetId }
    }

    /**
     * 清空清单所有的商品数据
     */
    fun clearAllProducts() {
        // After clearing, the next loadNextProductData sees size 0, sets mIsEnd to true and
        // returns without a request.
        this@CreateQDViewModel.mAllItemMap = mutableMapOf()
        this@CreateQDViewModel.mAllItemList = listOf()
        mQDProductData.value = Pair(TYPE_REFRESH_DATA, listOf())
    }

    /**
     * 计算当前列表商品之外的商品数据(幂等操作，不改变mAllItemList数据,只是数据计算)
     */
    private fun fillingSurplusProducts(productDatas: List<GoodsListItemVo>): List<SimpleGoodsItem> {
        // True for a new list or once every page is loaded, so nothing extra is sent.
        if (this@CreateQDViewModel.mIsEnd) {
            return listOf()
        }
        val unLoadItems = if (this@CreateQDViewModel.mAllItemList.isEmpty()) {
            mAllItemList
        } else {
            // Copies the tail from mLastPos, which is the items whose details were never fetched.
            mAllItemList.subList(mLastPos, mAllItemList.size).toList()
        }
        // Keeps only the unloaded items whose targetId is not already in productDatas, for example
        // when the user re-added one manually.
        return unLoadItems.filter {
            var result = true
            if (productDatas.isEmpty()) {
                result = true
            } else {
                productDatas.forEach { item ->
                    if (it.targetId == item.targetId) {
                        result = false
                    }
                }
            }
            result
        }
    }
}
