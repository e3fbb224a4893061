/*
 * Declares a Retrofit GET for WeChat info, sending ucode as a query parameter.
 */
package com.jalsalia.vswxk.base.repository

import com.jalsalia.vswxk.main.model.entity.WxkUserWechatInfoDTOResult
import retrofit2.http.GET
import retrofit2.http.Query

interface WechatInfoApi {

    /**
     * The relative path is resolved against the base URL's path.
     */
    @GET("personal/getWechatInfo")
    suspend fun getWechatInfo(
        @Query("ucode") ucode: String
    ):WxkUserWechatInfoDTOResult

}
