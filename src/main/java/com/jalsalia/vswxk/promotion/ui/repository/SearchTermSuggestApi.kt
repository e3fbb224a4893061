package com.jalsalia.vswxk.promotion.ui.repository

import app.netresult.BizResult

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 搜索词推荐接口。The path has no leading slash, so Retrofit appends it to the base URL's path.
 */
interface SearchTermSuggestApi {
    @FormUrlEncoded
    @POST("goodslist/searchTermSuggest")
    suspend fun suggestWords(
        @Field("sessionId") sessionId: String,
        @Field("renderedWords") renderedWords: String
    ): BizResult<SearchTermSuggestApiResult>
}
