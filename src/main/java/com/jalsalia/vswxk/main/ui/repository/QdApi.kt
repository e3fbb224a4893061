package com.jalsalia.vswxk.main.ui.repository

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
    suspend fun queryDetail(@Url url: String, @FieldMap map: Map<String, String>): Result2.BizResult<QDQueryDetailResultV2>

    @FormUrlEncoded
    @POST
    suspend fun queryMultiEnum(@Url url: String, @FieldMap map: Map<String, String>): Result2.BizResult<QDMultiEunmResult>

    @FormUrlEncoded
    @POST
    suspend fun createConfig(@Url url: String, @FieldMap map: Map<String, String>): Result2.BizResult<QDCreateConfigResult>

    /**
     * createRecord and saveRecord both return a Long inside BaseResult; callers read it from data.
     */
    @FormUrlEncoded
    @POST
    suspend fun createRecord(@Url url: String, @FieldMap map: Map<String, String>): Result2.BizResult<BaseResult<Long>>

    @FormUrlEncoded
    @POST
    suspend fun queryVipList(@Url url: String, @FieldMap map: Map<String, String>): Result2.BizResult<QDVipListResult>

    @FormUrlEncoded
    @POST
    suspend fun queryJingXuanList(@Url url: String, @FieldMap map: Map<String, String>): Result2.BizResult<AdpUserJingXuanListQueryResult>

    @FormUrlEncoded
    @POST
    suspend fun saveRecord(@Url url: String, @FieldMap map: Map<String, String>): Result2.BizResult<BaseResult<Long>>

    /**
     * The list element type is the nested GoodsListItemVo, not GoodsListQueryEntity itself.
     */
    @FormUrlEncoded
    @POST
    suspend fun queryGoodsList(@Url url: String, @FieldMap map: Map<String, String>): Result2.BizResult<BaseResult<List<GoodsListQueryEntity.GoodsListItemVo>>>
}
