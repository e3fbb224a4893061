/*
 * Fetches one page of recommended goods for an ad code in one of two ways. The suspend call
 * returns the raw BizResult. The callback wrapper runs that call in a new main-dispatcher
 * coroutine and passes on only the inner entity.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.netresult.BizResult

object SelectedRecommendRepository {
    suspend fun fetchGoodsList(adCode: String,
                               pageNo: Int,
                               pageSize: Int,
                               actualOffset: Int):BizResult<CommonPageGoodsListModel.Result> {
        val api = NetCenter.getMRetrofit().create(CommonPageGoodsListApi::class.java)
        val map = mutableMapOf<String, String>()
        map["adCode"] = adCode
        // The paging numbers are sent as their decimal strings without any derivation. For
        // example, pageNo 2, pageSize 10 and actualOffset 17 go out as "2", "10" and "17".
        map["pageNo"] = pageNo.toString()
        map["pageSize"] = pageSize.toString()
        map["actualOffset"] = actualOffset.toString()
        return api.queryCommonPageGoodsList("https://api.mall.example/vsp/selectedRecommend/goodsList", map)
    }

    fun getRecommendProductList(adCode: String,
                                pageNo: Int,
                                pageSize: Int,
                                actualOffset: Int,
                                onCompletion:(CommonPageGoodsListModel.Entity?) -> (Unit)
                                ){

        // Each call creates its own MainScope, so the request and the callback run on the main
        // dispatcher and are not tied to any caller's lifecycle.
        MainScope().launch {
            val bizResult = fetchGoodsList(adCode,pageNo,pageSize,actualOffset)
            // onCompletion receives null on failure, and on success it may also receive null.
            if(bizResult is BizResult.SuccessResult){
                // The outer data is the Result and the inner data is its entity. A null at either
                // level passes null.
                onCompletion.invoke(bizResult.data?.data)
            } else {
                onCompletion.invoke(null)
            }
        }

    }

}
