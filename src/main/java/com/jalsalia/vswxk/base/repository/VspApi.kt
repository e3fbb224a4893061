/*
 * Declares two POST endpoints under /vsp, each returning its response wrapped in BizResult.
 */
package com.jalsalia.vswxk.base.repository

import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.SubsidyPriceResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Leading slashes make these paths resolve from the host root, dropping any path in the base URL;
 * getStateSubsidy form-encodes each map entry as a field.
 */
interface VspApi {

    /**
     * 方法解释：获取用户中心版本
     */
    @POST("/vsp/user/getNewUserCenterVersion")
    suspend fun getNewUserCenterVersion():BizResult<BaseResult<Double>>


    /**
     * 查询商品补贴信息
     */
    @FormUrlEncoded
    @POST("/vsp/goods/stateSubsidy")
    suspend fun getStateSubsidy(
        @FieldMap map: Map<String, String>
    ):BizResult<SubsidyPriceResult>



}
