/*
 * Loads one list of goods for the given type and then pages through it in batches of 14, fetching
 * details for each batch. The first response supplies the full list of lightweight items
 * (allItems) and the first displayed page. loadNextProductData then uses mLastPos, mIsEnd and
 * mLoading to pick the next window of allItems, so startRequestQDList must run first. Both methods
 * post to itemsLiveData, where the Boolean is false for the first page and true for appended
 * batches.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.netresult.BizResult
import com.jalsalia.vswxk.main.constants.LoadState
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.reponse.SimpleGoodsItem
import com.jalsalia.vswxk.main.ui.repository.QDRepository
import kotlinx.coroutines.launch

class ImportQDViewModel: ViewModel() {
    // 加载状态
    val mLoadState: MutableLiveData<LoadState> = MutableLiveData()

    var mLastPos = 0
    /**
     * Starts true and is cleared only when the first page is shorter than allItemList; it is set
     * back to true once the last window is taken.
     */
    var mIsEnd: Boolean = true
    var mLoading: Boolean = false
    private var allItems: List<SimpleGoodsItem> = emptyList()
    val itemsLiveData = MutableLiveData<Pair<Boolean, List<GoodsListQueryEntity.GoodsListItemVo>>>()


    fun startRequestQDList(type: String) {
        viewModelScope.launch {
            val result = QDRepository.queryMultiList(listOf(type))
            if (result is BizResult.SuccessResult) {
                // Only the first entry of the multi-list response is read.
                val data = result.data?.data?.getOrNull(0)
                mLoadState.value = LoadState.Success
                allItems = data?.allItemList.orEmpty()
                data?.itemList.orEmpty().run {
                    if (size < allItems.size) {
                        mIsEnd = false
                    }
                    mLastPos = size
                    itemsLiveData.value = Pair(false, this)
                }
            } else {
                mLoadState.value = LoadState.Error
            }
        }
    }

    fun loadNextProductData() {
        if (mLoading) {
            return
        }
        mLoading = true
        // A position past the end means nothing is left, so the flag is released right away.
        if (mLastPos < 0 || mLastPos >= allItems.size) {
            mIsEnd = true
            mLoading = false
            return
        }
        val start = mLastPos
        // 每次最多加载14个商品
        val end = if (mLastPos + 14 >= allItems.size) {
            mIsEnd = true
            allItems.size
        } else {
            mLastPos + 14
        }
        // Moved forward before the request runs, so the next call asks for the following window
        // whether or not this one succeeds.
        mLastPos = end
        viewModelScope.launch {
            val subItems = allItems.subList(start, end).toList()
            val goodsIds = subItems.joinToString(",") { it.targetId }
            val result = QDRepository.queryTargetDetail(mutableMapOf("goodsIds" to goodsIds))
            if (result is BizResult.SuccessResult) {
                val data = result.data?.data.orEmpty()
                itemsLiveData.value = Pair(true, data)
            } else {
                mLoadState.value = LoadState.Error
            }
        }.invokeOnCompletion {
            mLoading = false
        }
    }


}
