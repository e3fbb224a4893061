package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.base.net.NetCenter

object GoodsListPageRepository {

    /**
     * Every id is optional: a null or empty value leaves its key out. With all four missing, an
     * empty form is posted. goodsListId defaults to "", which is therefore not sent.
     */
    suspend fun fetchGoodsListPageInfo(goodsListPageId: String?, brandId: String?,
                                       launchId: String?, goodsListId: String? = "") =
        NetCenter.getMRetrofit().create(GoodsListPageApi::class.java)
            .postForm("https://api.mall.example/vsp/goodslist/pageInfo", LinkedHashMap<String, String?>().apply {
                if (!goodsListPageId.isNullOrEmpty()) put("goodsListPageId", goodsListPageId)
                if (!brandId.isNullOrEmpty()) put("brandId", brandId)
                if (!launchId.isNullOrEmpty()) put("launchId", launchId)
                if (!goodsListId.isNullOrEmpty()) put("goodsListId", goodsListId)
            })
}
