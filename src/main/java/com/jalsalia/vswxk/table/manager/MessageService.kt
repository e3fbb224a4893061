/*
 * Declares Retrofit suspend endpoints for marking messages read, clearing and fetching scroll
 * notices, querying an arbitrary URL and applying for customer service. Form-encoded calls send
 * each map entry as a form field, and every result comes wrapped in BizResult.
 */
package com.jalsalia.vswxk.table.manager

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.main.model.reponse.DelNoticeResponse
import com.jalsalia.vswxk.main.model.reponse.NoticeListResponse
import com.jalsalia.vswxk.main.model.requestandresponse.IncomeSalesTeamContent
import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Internal, so only this module (RecommendApi) can create or call these endpoints.
 */
internal interface MessageService {

    /**
     * The caller's map supplies every form field, since the interface adds none itself.
     */
    @FormUrlEncoded
    @POST("message/readMessage")
    suspend fun markMessageRead(@FieldMap fieldMap: Map<String, String>): BizResult<BaseResult<String?>?>

    /**
     * 根据URL查询
     */
    @POST
    suspend fun fetchByUrl(@Url url: String): BizResult<IncomeSalesTeamContent.Result?>

    /**
     * The response payload may be null inside BizResult.
     */
    @FormUrlEncoded
    @POST("message/clearScrollNotice")
    suspend fun clearScrollNotice(@FieldMap params: Map<String, String>): BizResult<DelNoticeResponse?>

    /**
     * Unlike clearScrollNotice, the payload type here is non-null inside BizResult.
     */
    @FormUrlEncoded
    @POST("message/getScrollNotice")
    suspend fun getScrollNotice(@FieldMap params: Map<String, String>): BizResult<NoticeListResponse>

    /**
     * Posts to a commission path rather than under message/.
     */
    @FormUrlEncoded
    @POST("commission/contract/applyCustomerService")
    suspend fun applyCustomerService(@FieldMap fieldMap: Map<String, String>): BizResult<BaseResult<BaseEntity?>?>

}
