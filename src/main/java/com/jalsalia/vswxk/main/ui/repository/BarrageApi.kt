/*
 * Declares the form-encoded POST call that loads the goods-list barrage feed, where each map entry
 * becomes one form field.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 商品列表弹幕信息接口
 */
interface BarrageApi {
    @FormUrlEncoded
    @POST("goodslist/barrage")
    suspend fun fetchBarrage(@FieldMap params: Map<String, String>): BizResult<BaseResult<WxkBarrageResponse>>?
}
