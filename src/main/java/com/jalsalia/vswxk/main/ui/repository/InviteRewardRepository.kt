/*
 * Wraps three form POSTs whose paths resolve against the base URL of the Retrofit instance from
 * NetCenter.getMRetrofit(). Each public method creates a proxy of the private interface, fills the
 * one field that endpoint needs (or none) and returns the BizResult unchanged for the caller to
 * inspect. The object holds no state, so the calls can come in any order.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.net.NetCenter
import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 推广邀请相关 Repository（邀请码校验、邀请注册奖励查询）。
 */
object InviteRewardRepository {

    /**
     * It is private, so these endpoints can be reached only through the public methods below.
     */
    private interface InviteRewardApi {
        @FormUrlEncoded
        @POST("user/join/checkReferrerCode")
        suspend fun postCheckReferrerCode(
            @FieldMap params: Map<String, String>,
        ): BizResult<BaseResult<String>>?

        @FormUrlEncoded
        @POST("user/join/getInviteRegisterReward")
        suspend fun postInviteRegisterReward(
            @FieldMap params: Map<String, String>,
        ): BizResult<BaseResult<InviteRegisterRewardConfig>>?

        /** 查询邀请注册奖励配置（不需要 infoKey 参数） */
        @FormUrlEncoded
        @POST("user/join/handoutInviteRegisterReward")
        suspend fun postHandoutInviteRegisterReward(
            @FieldMap params: Map<String, String>,
        ): BizResult<BaseResult<HandoutInviteConfig>>?
    }

    /**
     * 校验邀请码。
     */
    suspend fun checkReferrerCode(referrerCode: String): BizResult<BaseResult<String>>? {
        // The code string is sent as given, with no trimming or emptiness check.
        val api = NetCenter.getMRetrofit().create(InviteRewardApi::class.java)
        val params = mutableMapOf<String, String>()
        params["referrerCode"] = referrerCode
        return api.postCheckReferrerCode(params)
    }

    /**
     * 按 infoKey 查询邀请注册奖励配置。
     */
    suspend fun getInviteRegisterReward(infoKey: String): BizResult<BaseResult<InviteRegisterRewardConfig>>? {
        val api = NetCenter.getMRetrofit().create(InviteRewardApi::class.java)
        val params = mutableMapOf<String, String>()
        params["infoKey"] = infoKey
        return api.postInviteRegisterReward(params)
    }

    /**
     * 查询邀请注册奖励配置，不带请求参数。
     */
    suspend fun getHandoutInviteRegisterReward(): BizResult<BaseResult<HandoutInviteConfig>>? {
        val api = NetCenter.getMRetrofit().create(InviteRewardApi::class.java)
        // An empty map still yields a form-encoded POST, with no fields.
        return api.postHandoutInviteRegisterReward(mutableMapOf())
    }
}
