package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.base.net.NetCenter

object GoodsRecommendRepository {

    /**
     * fetchCommonGoods, fetchSimilarGoods and fetchAdGoods all use CommonGoodsListApi.postForm.
     * They differ only in endpoint and send the map as given.
     */
    suspend fun fetchCommonGoods(map: HashMap<String, String>) = NetCenter.getMRetrofit()
        .create(CommonGoodsListApi::class.java)
        .postForm("https://api.mall.example/vsp/goods/getCommonGoodsList", map)

    private suspend fun fetchSimilarGoods(hashMap: HashMap<String, String>) = NetCenter.getMRetrofit()
        .create(CommonGoodsListApi::class.java)
        .postForm("https://api.mall.example/vsp/findproduct/trans/similar", hashMap)

    suspend fun fetchAdGoods(hashMap: HashMap<String, String>) = NetCenter.getMRetrofit()
        .create(CommonGoodsListApi::class.java)
        .postForm("https://api.mall.example/vsp/advert/ad/goods", hashMap)
}
