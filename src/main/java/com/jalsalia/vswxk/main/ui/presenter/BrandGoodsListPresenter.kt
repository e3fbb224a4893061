/*
 * Loads a short brand preview: one first page of three items for the given brandStoreSn. The fetch
 * runs in the owner's lifecycle coroutine scope, so it is cancelled when that lifecycle is
 * destroyed. A success with a non-empty list goes to onBrandGoodsLoaded; any other outcome,
 * including a null payload, goes to onBrandGoodsLoadFailed.
 */
package com.jalsalia.vswxk.main.ui.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import app.netresult.BizResult
import com.jalsalia.vswxk.main.model.requestandresponse.WxkBrandGoodsListModel
import com.jalsalia.vswxk.main.ui.repository.GoodsListRepository
import com.jalsalia.vswxk.main.ui.repository.WxkBrandGoodsListResult
import kotlinx.coroutines.launch

/**
 * 品牌商品列表
 */
object BrandGoodsListPresenter {
    fun getBrandGoodsList(
        lifecycleOwner: LifecycleOwner,
        brandStoreSn: String,
        callback: WxkBrandGoodsListView,
    ) {
        val param = HashMap<String, String>()
        param["brandStoreSn"] = brandStoreSn
        param["pageNo"] = "1"
        param["pageSize"] = "3"
        lifecycleOwner.lifecycle.coroutineScope.launch {
            GoodsListRepository.instance.fetchGoodsList(param)
                .let {
                    when (it ) {
                        is BizResult.SuccessResult -> {
                            // The payload is unwrapped twice through nullable casts, and a null at
                            // either step counts as failure.
                            val result = it.data as WxkBrandGoodsListResult?
                            val data = result?.data as WxkBrandGoodsListModel.Entity?
                            if (data == null || data.list.isNullOrEmpty()) callback.onBrandGoodsLoadFailed()
                            else callback.onBrandGoodsLoaded(data)
                        }

                        else -> {
                            callback.onBrandGoodsLoadFailed()
                        }
                    }
                }
        }

    }
}
