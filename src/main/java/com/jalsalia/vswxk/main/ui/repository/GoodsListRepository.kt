package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.base.net.NetCenter

object GoodsListRepository {

    /** The same object, under the name callers reach it by. */
    @JvmStatic
    val instance: GoodsListRepository
        get() = this

    /**
     * requestMap is posted as given, so callers build every form field.
     */
    suspend fun fetchGoodsList(requestMap: HashMap<String, String>) =
        NetCenter.getMRetrofit().create(WxkBrandGoodsListApi::class.java)
            .postForm("https://api.mall.example/vsp/wxkBrand/goodsList", requestMap)
}
