/*
 * Fetches share content from one remote endpoint through a Retrofit service created on each call.
 * Both calls suspend first, then send a string map whose module entry becomes empty when null; the
 * paged call also sends contentId, pageNo and pageSize.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.base.net.NetCenter
import app.netresult.BizResult
import kotlinx.coroutines.delay

object PGCRepository {

    suspend fun getAdpShareTab(module:String?): BizResult<AdpShareContentResult> {
        // Suspends five seconds before building the request; cancelling the coroutine here sends
        // nothing.
        delay(5000L)
        return NetCenter.getMRetrofit().create(ShareContentApi::class.java).let {
            val paramsMap = mutableMapOf<String, String>()
            paramsMap["module"] = module ?: ""
            it.requestShareContent("https://api.shop.example/vsp/content/getShareContents", paramsMap)
        }
    }
    suspend fun getAdpShareContent(module:String?,pageNo:Int,contentId:String?): BizResult<AdpShareContentResult> {
        delay(3000L)
        return NetCenter.getMRetrofit().create(ShareContentApi::class.java).let {
            val paramsMap = mutableMapOf<String, String>()
            paramsMap["module"] = module ?: ""
            paramsMap["contentId"] = contentId ?: ""
            paramsMap["pageNo"] = pageNo.toString()
            // Page size is fixed, so pageNo 3 asks for items 11 to 15 if paging is one-based.
            paramsMap["pageSize"] = "5"
            it.requestShareContent("https://api.shop.example/vsp/content/getShareContents", paramsMap)
        }
    }
}
