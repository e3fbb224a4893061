/*
 * Retrofit service declaring one body-less suspend POST call that returns search-gift promoter
 * info inside BizResult and BaseResult.
 */
package com.jalsalia.vswxk.smartmate.business

import com.synerel.sdk.api.BaseResult
import app.netresult.BizResult
import retrofit2.http.POST

interface SearchGiftPromoterApi {

    @POST("marketing/getSearchGiftPromoterInfo")
    suspend fun fetchSearchGiftPromoterInfo(): @JvmSuppressWildcards BizResult<BaseResult<SearchGiftPromoterInfo>>
}
