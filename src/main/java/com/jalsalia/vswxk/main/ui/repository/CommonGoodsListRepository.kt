/*
 * Posts form parameters to two fixed endpoints through a shared Retrofit API interface.
 * getCommonGoodsList returns the raw result to suspend callers. The private similar-goods call is
 * reached only through getRecommendProductList, which runs it in the owner's lifecycle scope and
 * hands the nested entity to a callback.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.netresult.BizResult
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel
import kotlinx.coroutines.launch

object CommonGoodsListRepository {

    //替换同款接口
    private suspend fun fetchSimilarGoods(params: HashMap<String, String>): BizResult<CommonGoodsListResult> =
        NetCenter.getMRetrofit().create(CommonGoodsListApi::class.java).postForm("https://api.mall.example/vsp/findproduct/trans/similar",params)!!
    //通用商品列表接口
    suspend fun getCommonGoodsList(params: HashMap<String, String>): BizResult<CommonGoodsListResult> =
        NetCenter.getMRetrofit().create(CommonGoodsListApi::class.java).postForm("https://api.mall.example/vsp/goods/getCommonGoodsList",params)!!


    fun getRecommendProductList(lifecycleOwner: LifecycleOwner, params: HashMap<String, String>,onCompletion:(CommonPageGoodsListModel.Entity?)->Unit) {
        lifecycleOwner.lifecycleScope.launch{
            val result =CommonGoodsListRepository.fetchSimilarGoods(params)

            // Only a success result reaches the callback, possibly with a null entity; any other
            // result leaves the callback uncalled.
            if (result is BizResult.SuccessResult)
                onCompletion(result.data?.data)
        }
    }
}
