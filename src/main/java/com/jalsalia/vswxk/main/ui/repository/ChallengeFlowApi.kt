/*
 * Declares a Retrofit form POST to the captcha challenge-flow path, sending caller-built fields
 * and returning a wrapped ChallengeFlowResult.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ChallengeFlowApi {

    @FormUrlEncoded
    @POST("captcha/join/challengeFlow")
    suspend fun submitChallengeFlow(
        @FieldMap params: Map<String, String>
    ): BizResult<BaseResult<ChallengeFlowResult>>
}
