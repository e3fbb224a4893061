/*
 * Declares a Retrofit GET for goods list data whose endpoint the caller picks at call time.
 */
package com.jalsalia.vswxk.base.repository

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.net.annotation.NeedSign
import com.jalsalia.vswxk.base.net.annotation.ReadTimeoutMillis
import com.jalsalia.vswxk.main.model.entity.MixStreamResult
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface MixStreamApi {

    /**
     * 方法解释：查询商品列表数据
     */
    @ReadTimeoutMillis(value = 1 * 1000)
    @NeedSign(value = false)
    @GET
    suspend fun fetchByUrl(@Url url: String, @QueryMap map: Map<String, String>): BaseResult<MixStreamResult>


}
