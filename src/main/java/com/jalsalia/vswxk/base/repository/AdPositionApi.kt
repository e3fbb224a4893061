/*
 * Declares a Retrofit GET endpoint that reads ad position data for one position id and platform.
 */
package com.jalsalia.vswxk.base.repository

import com.jalsalia.vswxk.main.model.reponse.GetAdPositionDatasResult
import retrofit2.http.GET
import retrofit2.http.Query

interface AdPositionApi {

    /**
     * The relative path resolves against the base URL, and both arguments go out as query
     * parameters.
     */
    @GET("advert/getAdPositionDatas")
    suspend fun getAdPositionDatas(
        @Query("positionId") positionId: String,
        @Query("platform") platform: Int
    ): GetAdPositionDatasResult


}
