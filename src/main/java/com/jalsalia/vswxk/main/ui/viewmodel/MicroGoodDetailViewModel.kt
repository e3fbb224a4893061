/*
 * Requests micro goods detail pages for goodsId, 5 per page with a fixed scene value, and posts
 * each result paired with whether it was a next-page request. The loading flag stops overlapping
 * calls and is cleared when the coroutine ends, and mIsEnd follows the server's end flag.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.netresult.BizResult
import com.jalsalia.vswxk.main.ui.repository.GoodsDetailRepository
import kotlinx.coroutines.launch

/**
 *
 * @Description Micro Goods ViewModel
 */
class MicroGoodDetailViewModel : ViewModel() {

    // 基于Pair的微详情数据
    val microGoodsLiveData: MutableLiveData<Pair<Boolean, BizResult<*>>> = MutableLiveData()

    var goodsId: String = ""
    var mIsEnd: Boolean = true
    private var page: Int = 1
    var loading: Boolean = false
    var extraParam: String = ""

    fun requestMicroGoodsList(isNext: Boolean) {
        if (loading) {
            return
        }
        loading = true
        // The page is moved forward before the request and moved back if it fails, so a failed
        // next page is asked for again with the same number.
        if (isNext) {
            page++
        }
        viewModelScope.launch {
            val requestMap: MutableMap<String, String> = mutableMapOf()
            requestMap["pageSize"] = "5"
            requestMap["page"] = page.toString()
            requestMap["goodsId"] = goodsId
            requestMap["scene"] = "21"

            val result = GoodsDetailRepository.getMicroGoodsDetailList(requestMap)
            if (result is BizResult.SuccessResult) {
                // A missing end flag counts as the end of the list.
                mIsEnd = result.data?.data?.end ?: true
            } else {
                if (isNext) {
                    page--
                }
            }
            // Posted on failure too, so observers must check the BizResult type.
            microGoodsLiveData.value = Pair(isNext, result)
        }.invokeOnCompletion {
            loading = false
        }
    }

}
