/*
 * Retrofit declarations where each endpoint address is passed in at call time through @Url, so one
 * interface can serve whichever endpoint the caller names. All eight calls post form fields from a
 * map and return a BizResult.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.reponse.AdpUserJingXuanListQueryResult
import com.jalsalia.vswxk.main.model.reponse.QDCreateConfigResult
import com.jalsalia.vswxk.main.model.reponse.QDMultiEunmResult
import com.jalsalia.vswxk.main.model.reponse.QDQueryDetailResultV2
import com.jalsalia.vswxk.main.model.reponse.QDVipListResult

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface QdApi {
    @FormUrlEncoded
    @POST
    suspend fun queryDetail(@Url url: String, @FieldMap map: Map<String, String>): BizResult<QDQueryDetailResultV2>

    @FormUrlEncoded
    @POST
    suspend fun queryMultiEnum(@Url url: String, @FieldMap map: Map<String, String>): BizResult<QDMultiEunmResult>

    @FormUrlEncoded
    @POST
    suspend fun createConfig(@Url url: String, @FieldMap map: Map<String, String>): BizResult<QDCreateConfigResult>

    /**
     * createRecord and saveRecord both answer with a BaseResult holding a Long.
     */
    @FormUrlEncoded
    @POST
    suspend fun createRecord(@Url url: String, @FieldMap map: Map<String, String>): BizResult<BaseResult<Long>>

    @FormUrlEncoded
    @POST
    suspend fun queryVipList(@Url url: String, @FieldMap map: Map<String, String>): BizResult<QDVipListResult>

    @FormUrlEncoded
    @POST
    suspend fun queryJingXuanList(@Url url: String, @FieldMap map: Map<String, String>): BizResult<AdpUserJingXuanListQueryResult>

    @FormUrlEncoded
    @POST
    suspend fun saveRecord(@Url url: String, @FieldMap map: Map<String, String>): BizResult<BaseResult<Long>>

    /**
     * The goods list comes back as a BaseResult around a plain list of
     * GoodsListQueryEntity.GoodsListItemVo items.
     */
    @FormUrlEncoded
    @POST
    suspend fun queryGoodsList(@Url url: String, @FieldMap map: Map<String, String>): BizResult<BaseResult<List<GoodsListQueryEntity.GoodsListItemVo>>>
}
