/*
 * Loads one page of share history by posting the page number and size as form fields to a fixed
 * absolute endpoint. It returns the raw BizResult for the caller to unwrap.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult

import com.jalsalia.vswxk.base.net.NetCenter

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

object ShareHistoryRepository {
    private interface ShareHistoryApi {
        @FormUrlEncoded
        @POST
        suspend fun queryShareHistory(
            @Url url: String,
            @FieldMap map: Map<String, @JvmSuppressWildcards String>
        ): BizResult<PromoteListResult>
    }

    suspend fun queryShareHistory(pageNo: Int, pageSize: Int): BizResult<PromoteListResult> {
        val shareHistoryApi = NetCenter.getMRetrofit().create(ShareHistoryApi::class.java)
        val params = linkedMapOf<String, String>().apply {
            // Numbers go out as decimal text, so pageNo 2 and pageSize 20 send "2" and "20".
            put("pageNo", pageNo.toString())
            put("pageSize", pageSize.toString())
        }
        return shareHistoryApi.queryShareHistory("https://api.union.example/vsp/share/history/goodsList", params)
    }
}
