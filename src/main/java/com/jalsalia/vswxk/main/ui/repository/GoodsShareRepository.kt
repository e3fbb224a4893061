package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.model.reponse.GoodsListQueryResult

/**
 * 分享成功页的数据：活动分享成功信息与“今日热卖”商品列表。
 */
object GoodsShareRepository {

    suspend fun getGoodsShareSuccess(activityId: String, shareCode: String): BizResult<GoodsShareSuccessDataResult>? {
        return NetCenter.getMRetrofit().create(ShareSuccessApi::class.java)
            .postShareSuccess(linkedMapOf(
                "shareCode" to shareCode,
                "activityId" to activityId
            ))
    }

    /**
     * The first page sends actualOffset -1; a null cat1stId is left out.
     */
    suspend fun getGoodsList(goodsListId: String, pageNo: Int, actualOffset: Int, cat1stId: String?): BizResult<GoodsListQueryResult> {
        val params = LinkedHashMap<String, String>()
        params["goodsListId"] = goodsListId
        params["pageNo"] = pageNo.toString()
        params["pageSize"] = "14"
        params["actualOffset"] = actualOffset.toString()
        if (!cat1stId.isNullOrEmpty()) params["cat1stId"] = cat1stId
        return NetCenter.getMRetrofit().create(GoodsApi::class.java).queryGoodsList(params)
    }
}
