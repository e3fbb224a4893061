/*
 * Retrofit interface for two suspending OCR calls, each posting to a full URL the caller gives:
 * one sends no body, the other form-encodes a key-sorted map.
 */
package com.jalsalia.vswxk.main.ui.repository

import java.util.TreeMap
import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

internal interface OcrService {
   @POST
   suspend fun getOcrInfo(@Url url: String): BizResult<OcrInfoResult>

   @FormUrlEncoded
   @POST
   suspend fun verifyOcr(
      @Url url: String,
      @FieldMap params: TreeMap<String?, String?>
   ): BizResult<OcrVerifyResult>

}
