package com.jalsalia.vswxk.table.ui.repository

import app.netresult.BizResult
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.manager.RequestUtils
import com.jalsalia.vswxk.main.model.requestandresponse.CommissionGoodsListModel

/**
 * The income page's goods promoted for commission: one page of the commission goods list
 * (the endpoint MainManager.getCommissionGoodsList uses), with the user's secret params.
 */
object IncomeProductRepository {

    private const val COMMISSION_GOODS_LIST_URL = "https://api.affiliate.shop.example/vsp/commission/goods/list"

    suspend fun queryProductList(actualOffset: Int, timeScope: Int): BizResult<CommissionGoodsListModel.Result?> {
        val param = CommissionGoodsListModel.Param()
        val params = HashMap<String, String>(RequestUtils.getUserSecretParams())
        params["pageSize"] = param.pageSize.toString()
        params["actualOffset"] = actualOffset.toString()
        params["timeScope"] = timeScope.toString()
        return NetCenter.getMRetrofit().create(CommissionGoodsApi::class.java)
            .fetchCommissionGoodsList(COMMISSION_GOODS_LIST_URL, params)
            ?: BizResult.ErrorResult(-1, "response body null")
    }
}
